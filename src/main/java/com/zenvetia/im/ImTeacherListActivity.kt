/*
 * Shows the user's head teachers in a list and adds each row's IM conversation state: last
 * message, unread count, do-not-disturb flag and last message time. ImViewModel supplies three
 * LiveData streams, which initView observes. The teacher list replaces the adapter rows. The
 * session list is merged once, when it first arrives non-empty. Session snapshots change existing
 * rows in place. A row is matched to a conversation when the teacher's imUserId equals the
 * conversation id.
 */
package com.zenvetia.im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActiityGroupListBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.im.adapter.ImTeacherListAdapter
import com.zenvetia.im.entity.TeacherListEntity
import com.zenvetia.im.service.ImServiceManager
import com.zenvetia.calligraphy.im.ImViewModel
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import cache.CacheStore
import app.util.ToastUtils
import viewbinding.ViewBindingDelegate

/**
 * im班主任列表
 */
@Route(path = "/applogic/ImTeacherListActivity")
class ImTeacherListActivity : BaseActivity() {
    val mViewBinding by ViewBindingDelegate(ActiityGroupListBinding::class.java, this)
    var adapter: ImTeacherListAdapter? = null
        private set
    /**
     * Created on first use, which happens in initView.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(ImViewModel::class.java)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ImTeacherListActivity::class.java))
        }
    }


    private fun initView() {
        mViewBinding.titleText.setText("我的班主任")
        mViewBinding.emptyText.setText("暂未分配班主任")

        // 设置返回按钮点击事件
        mViewBinding.backButton.setOnClickListener { view -> onBackClick(view) }

        //设置adapter
        adapter = ImTeacherListAdapter(this@ImTeacherListActivity)
        mViewBinding.recyclerView.setLayoutManager(LinearLayoutManager(this@ImTeacherListActivity))
        mViewBinding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener ( object : ItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                // A chat cannot open without an IM login, so in that case the tap only shows a
                // toast.
                if (!TUILogin.isUserLogined()) {
                    ToastUtils.showToast(this@ImTeacherListActivity, "im未登录，请退出app重新进入")
                    return
                }
                // If there is no entity at this position, the tap ends silently.
                val data = adapter?.getItem(i) as TeacherListEntity? ?: return
                EventTracker.trackEvent("click_teacher_card", "myteachers_page")
                // roundId is cached under IM_SKIP_ROUND_ID before the chat starts. A null imUserId
                // or rosterName is passed on as an empty string.
                CacheStore.getInstance().put("IM_SKIP_ROUND_ID", data.roundId)
                ImServiceManager.instance.startChat(data.imUserId?:"",data.rosterName?:"")
            }

            // Returning true consumes long presses, so they have no other effect.
            override fun onItemLongClick(view: View, i: Int): Boolean {
                return true
            }
        })


        // Each new teacher list replaces the adapter rows after it is merged with the sessions the
        // view model already holds.
        viewModel.teacherList.observe(this) {

            updateEmptyState(it)
        }
        viewModel.getSessions().observe(this){
            applyCachedData(it)
        }

        viewModel.getSessionSnapshots().observe(this) {
            fetchC2CChatList(it)
        }
    }


    private fun onBackClick(view: View) {
        finish()
    }


    /**
     * The empty placeholder shows for a null or empty list. finishRefresh runs on every emission,
     * even an empty one.
     */
    private fun updateEmptyState(it: MutableList<TeacherListEntity>?) {
        mViewBinding.emptyLayout.visibility =
            if (it == null || it.isEmpty()) View.VISIBLE else View.GONE
        //更新单聊列表消息
        updateC2CChatList(it)
        mViewBinding.refreshLayout.finishRefresh()
    }

    /**
     * Merges once when sessions first arrive non-empty, which covers a teacher list that loaded
     * before the sessions did. The observer is removed only after that, so empty emissions leave
     * it attached.
     */
    private fun applyCachedData(sessions: List<ConversationInfo>?) {
        if (sessions.isNullOrEmpty()) return
        viewModel.teacherList.value?.let {
            updateC2CChatList(it)
        }

        viewModel.getSessions().removeObservers(this@ImTeacherListActivity)
    }

    /**
     * Patches rows already in the adapter instead of rebuilding the list. Null or empty snapshots
     * are ignored.
     */
    private fun fetchC2CChatList(dataList: List<ConversationInfo>?) {
        if (!dataList.isNullOrEmpty()) {
            lifecycleScope.launch {
                val needUpdateIndex = mutableListOf<Int>()
                // Row entities are changed in place on the main thread, and only row indexes are
                // carried back out.
                withContext(Dispatchers.Main) {
                    // Keyed by conversation id. If two conversations share an id, the later one
                    // wins.
                    val convDataMap = dataList.associateBy { it.id }
                    adapter?.getData()?.let { groupList ->
                        for ((index, data) in groupList.withIndex()) {
                            convDataMap[data.imUserId]?.let { imItem ->
                                val listBean = adapter?.getItem(index) as TeacherListEntity?
                                    ?: return@withContext
                                listBean.showDisturb = imItem.isShowDisturbIcon
                                // Example: nickname A with text hi gives "A：hi". A missing text
                                // gives "A：". An empty nickname gives an empty string.
                                listBean.lastMsg =
                                    if (!imItem.lastMessage?.nickName.isNullOrEmpty())
                                        imItem.lastMessage.nickName + "：" + (imItem.lastMessage?.textElem?.text ?: "")
                                    else ""
                                listBean.unread = imItem.unRead
                                listBean.lasMsgTime = imItem.lastMessageTime
                            }
                            // This runs whether or not the row matched, so every visited row is
                            // redrawn.
                            needUpdateIndex.add(index)
                        }
                    }
                }
                needUpdateIndex.forEach {
                    adapter?.notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * Fills each teacher row from viewModel.getSessionByUserId and skips rows with no imUserId. It
     * then gives the list to the adapter and redraws every row. A null list is still passed to
     * setData.
     */
    private fun updateC2CChatList(imDatas: MutableList<TeacherListEntity>?) {
        lifecycleScope.launch {
            imDatas?.let {
                for (imData in imDatas) {
                    val imUserId = imData.imUserId
                    if (imUserId.isNullOrEmpty()) {
                        continue
                    }
                    val imItem = viewModel.getSessionByUserId(imUserId)
                    if (imItem != null) {
                        "找到${imUserId}对应的数据"
                        imData.lastMsg =
                            if (!imItem.lastMessage?.nickName.isNullOrEmpty())
                                imItem.lastMessage.nickName + "：" + (imItem.lastMessage?.textElem?.text
                                    ?: "") else ""
                        imData.unread = imItem.unRead
                        imData.showDisturb = imItem.isShowDisturbIcon
                        imData.lasMsgTime = imItem.lastMessageTime
                    }
                }
            }

            adapter?.setData(imDatas)
            adapter?.notifyDataSetChanged()
        }

    }


    /**
     * initView registers the observers before loadTeachers requests data, so the first result
     * reaches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(mViewBinding.root)
        super.onCreate(savedInstanceState)
        mViewBinding
        //埋点
        EventTracker.trackEvent("myteachers_show", "myteachers_page")
        // 初始化视图
        initView()
        // 加载老师列表数据
        loadTeachers()
    }


    private fun loadTeachers() {
        viewModel.loadTeacherList()
    }
}
