/*
 * Shows the user's message categories in a pull-to-refresh list and opens a matching screen when a
 * row is tapped. The activity asks MessageListViewModel for data on every resume, on
 * pull-to-refresh and from the empty view's action. It observes the view model's LiveData to
 * switch between the list and the empty view and to end the refresh animation. A tap dispatches on
 * the entry's msgType string: some types open their own screens, and others open a shared screen
 * with the type and a title passed as extras.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import viewbinding.ViewBindingDelegate
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityMessageListBinding
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.ui.bbs.mine.AttentionType
import com.zenvetia.calligraphy.ui.bbs.mine.MyAttentionActivity
import com.zenvetia.calligraphy.ui.bbs.mycomment.MyCommentActivity
import com.zenvetia.calligraphy.ui.bbs.mypraise.MyPraiseActivity
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.NoneState
import com.zenvetia.calligraphy.utils.ValueResult
import com.zenvetia.calligraphy.utils.dp2px
import com.zenvetia.core.ui.base.BaseActivity

/**
 * 消息页面
 */
class MessageListActivity : BaseActivity() {
    private val binding by ViewBindingDelegate(ActivityMessageListBinding::class.java, this)

    /**
     * Scoped to this activity, so the same view model and its last posted list survive a
     * configuration change.
     */
    private val viewModel by viewModels<MessageListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Create the binding before the base class's onCreate runs
        binding
        super.onCreate(savedInstanceState)

        // All listeners and the LiveData observer are attached once here, while fetching starts
        // later in onResume.
        setupViews()


    }

    override fun onResume() {
        super.onResume()

        // Fetches on first display as well, because onResume follows onCreate, and again each time
        // the user comes back from a screen opened by a row tap.
        viewModel.getMessageList()
    }

    private fun setupViews() {
        setTitleText(getString(R.string.message))

        // Pull-to-refresh reuses the same fetch, and the spinner is stopped in the observer once a
        // list is posted.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.getMessageList()
        }
        // Load-more is turned off because getMessageList requests the whole list in one call,
        // sending only a userId and no paging values.
        binding.refreshLayout.setEnableLoadMore(false)

        // The empty view's action button retries the same fetch.
        binding.emptyView.setAction(viewModel::getMessageList)

        // The adapter holds the displayed entries, and the click handler reads them back by
        // position.
        binding.recyclerView.adapter = MessageAdapter(this).also { adapter ->
            adapter.setOnItemClickListener { _, position ->
                EventTracker.track("xiaoxilist_show", "xiaoxi")
                // position indexes the adapter's current items, which are the list last passed to
                // setData in the observer below.
                val entry = adapter.getItems()[position]
                // msgType picks the destination. A type not listed here matches no branch, so the
                // tap only records the tracking event above.
                when (entry.msgType) {
                    "THUMBSUP" -> {
                        // Likes and comments open their screens directly, with no extras.
                        val intent = Intent(this, MyPraiseActivity::class.java)
                        startActivity(intent)
                    }
                    "CLASS_REMIND" -> {
                        // CLASS_REMIND goes to CourseTipActivity. Like the other branches that
                        // carry extras, it passes the type string under bundleData and a localized
                        // title under bundleDataExt1.
                        EventTracker.track("click_xiaoxilist_ke", "xiaoxilist")

                        Intent()
                            .putExtra("bundleData", "CLASS_REMIND")
                            .putExtra("bundleDataExt1", getString(R.string.al_class_warn))
                            .let {
                                if (it == null) {
                                    startActivity(
                                        Intent(
                                            this@MessageListActivity,
                                            CourseTipActivity::class.java
                                        )
                                    )
                                } else {
                                    // setClass points the Intent, already filled with extras, at
                                    // the target activity before it is started.
                                    it.setClass(
                                        this@MessageListActivity,
                                        CourseTipActivity::class.java
                                    )
                                    startActivity(it)
                                }
                            }
                    }

                    "TOPIC" -> {
                        // TOPIC, SYSTEM_MESSAGE and TASK_NEWS all open SystemMessageActivity and
                        // differ only in the bundleData value, the title passed in bundleDataExt1
                        // and the tracking event.
                        EventTracker.track("click_xiaoxilist_huodong", "xiaoxilist")
                        Intent()
                            .putExtra("bundleData", "TOPIC")
                            .putExtra("bundleDataExt1", getString(R.string.al_activity_inv))
                            .let {
                                if (it == null) {
                                    startActivity(
                                        Intent(
                                            this@MessageListActivity,
                                            SystemMessageActivity::class.java
                                        )
                                    )
                                } else {
                                    it.setClass(
                                        this@MessageListActivity,
                                        SystemMessageActivity::class.java
                                    )
                                    startActivity(it)
                                }
                            }
                    }

                    "SYSTEM_MESSAGE" -> {
                        EventTracker.track("click_xiaoxilist_xitong", "xiaoxilist")

                        Intent()
                            .putExtra("bundleData", "SYSTEM_MESSAGE")
                            .putExtra("bundleDataExt1", getString(R.string.al_system_noti))
                            .let {
                                if (it == null) {
                                    startActivity(
                                        Intent(
                                            this@MessageListActivity,
                                            SystemMessageActivity::class.java
                                        )
                                    )
                                } else {
                                    it.setClass(
                                        this@MessageListActivity,
                                        SystemMessageActivity::class.java
                                    )
                                    startActivity(it)
                                }
                            }
                    }

                    "FANS_AND_CONCERN" -> {
                        // The Intent comes from MyAttentionActivity.newIntent with
                        // AttentionType.FANS rather than a plain Intent.
                        val intent = MyAttentionActivity.newIntent(this, AttentionType.FANS)
                        startActivity(intent)
                    }
                    "COMMENT_AND_MARKWORK" -> {
                        val intent = Intent(this, MyCommentActivity::class.java)
                        startActivity(intent)
                    }
                    "TASK_NEWS" -> {
                        EventTracker.track("click_xiaoxilist_zixun", "xiaoxilist")
                        Intent()
                            .putExtra("bundleData", "TASK_NEWS")
                            .putExtra("bundleDataExt1", getString(R.string.al_knowledge_paper))
                            .let {
                                if (it == null) {
                                    startActivity(
                                        Intent(
                                            this@MessageListActivity,
                                            SystemMessageActivity::class.java
                                        )
                                    )
                                } else {
                                    it.setClass(
                                        this@MessageListActivity,
                                        SystemMessageActivity::class.java
                                    )
                                    startActivity(it)
                                }
                            }
                    }
                    "DAILYRECALL" -> {
                        // DAILYRECALL opens RecallMessageActivity with the same two extras but
                        // records no tracking event of its own.
                        Intent()
                            .putExtra("bundleData", "DAILYRECALL")
                            .putExtra("bundleDataExt1", getString(R.string.al_daily_recommend))
                            .let {
                                if (it == null) {
                                    startActivity(
                                        Intent(
                                            this@MessageListActivity,
                                            RecallMessageActivity::class.java
                                        )
                                    )
                                } else {
                                    it.setClass(
                                        this@MessageListActivity,
                                        RecallMessageActivity::class.java
                                    )
                                    startActivity(it)
                                }
                            }
                    }
                }
            }
        }

        // Draws a 1dp light grey divider between rows, inset 70dp from the left and 4dp from the
        // right. dp2px converts to pixels and toInt truncates the result.
        binding.recyclerView.addItemDecoration(
            SimpleItemDecoration.Builder()
                .setDividerHeight(1.dp2px().toInt())
                .setDividerColor(Color.parseColor("#F5F5F5"))
                .setMarginLeft(70.dp2px().toInt())
                .setMarginRight(4.dp2px().toInt())
                .build()
        )

        // The observer is tied to this activity's lifecycle, so a list posted while the activity
        // is stopped is delivered when it becomes active again.
        viewModel.getMessageListData().observe(this) { list ->
            (if (list.isEmpty()) ValueResult(Unit) else NoneState).let {
                when (it) {
                    is NoneState -> {
                        // In the non-empty case the refresh layout holding the list is shown and
                        // the entries are handed to the adapter.
                        binding.emptyView.setVisibility(View.GONE)
                        binding.refreshLayout.setVisibility(View.VISIBLE)

                        (binding.recyclerView.adapter as MessageAdapter).setData(list)
                    }

                    is ValueResult<*> -> {
                        // In the empty case the whole refresh layout is hidden, so pull-to-refresh
                        // is unavailable and retries come from the empty view's action or from
                        // resuming.
                        binding.emptyView.setVisibility(View.VISIBLE)
                        binding.refreshLayout.setVisibility(View.GONE)

                        it.value
                    }
                }
            }

            // Runs in both cases and ends the refresh animation, whether the fetch was started by
            // a pull, by onResume or by the empty view.
            binding.refreshLayout.finishRefresh()
        }
    }
}
