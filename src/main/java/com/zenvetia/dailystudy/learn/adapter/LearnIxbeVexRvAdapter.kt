/*
 * Binds LivePlay items into rows and turns taps on the row and its four sub-views into calls on
 * the inherited listener. Before each call it writes a ViewTags value into the row's itemView tag,
 * so the single onItemClick callback can tell which part was tapped by reading that tag. A
 * sub-view tap passes through only when that sub-view's own tag equals its matching "active" tag,
 * which the holder's bind sets. A homework tap on an item whose SKU is listed by BrandManager
 * skips the listener and queries BBSRepository on a coroutine to pick which screen to open.
 * displayMode goes to every bind, so setDisplayMode affects rows bound after it.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.view.ViewGroup
import account.BrandManager
import com.zenvetia.appblogic.databinding.LearnIxbeVexItemBinding
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkActivity
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkEntityObject
import com.zenvetia.calligraphy.ui.bbs.classwork.HomeWorkDetailActivity
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.learn.entity.LivePlay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tags.ViewTags

open class LearnIxbeVexRvAdapter: BaseNoHeadRecyclerAdapter<LivePlay, LearnIxbeVexHolder>() {

    /**
     * Passed unchanged to LearnIxbeVexHolder.bind; rows already on screen keep their old mode
     * until they are bound again.
     */
    private var displayMode = 0;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnIxbeVexHolder {
        val mBinding: LearnIxbeVexItemBinding =
            LearnIxbeVexItemBinding.inflate(InflaterUtils.getInflater(parent), parent, false)
        return LearnIxbeVexHolder(mBinding)
    }

    fun setDisplayMode(mode: Int) {
        this.displayMode = mode
    }

    /**
     * Full bind: fills the row and reinstalls every click listener, each capturing this livePlay
     * and position until the holder is fully bound again.
     */
    override fun onBindViewHolder(holder: LearnIxbeVexHolder, position: Int) {
        val livePlay: LivePlay = getItem(position)
        holder.bind(livePlay, position, displayMode)
        holder.binding.homeworkView.setOnClickListener {
            // SKU 在集合中时，先查询作业，再按结果跳转
            BrandManager.skuIds().get()?.takeIf { it.contains(livePlay.skuId) }?.let {
                val context = holder.binding.root.context
                // Missing ids fall back to 0 and are still sent to the repository and the intents.
                val classId = livePlay.id ?: 0
                val roundDetailId = livePlay.taskId ?: 0
                val skuId = livePlay.skuId ?: 0
                // A failed result or a null value ends the coroutine without any feedback to the
                // user.
                GlobalScope.launch {
                    val repository = BBSRepository()
                    val entity = repository.getClassWork(classId)
                    if (entity.isSuccess() && entity.value != null) {
                        // The value is cast to ClassWorkEntityObject; only hasClassWork()
                        // returning true opens the paid homework screen with the class, round and
                        // SKU ids.
                        if ((entity.value as ClassWorkEntityObject?)?.hasClassWork() == true) {
                            context?.startActivity(
                                ClassHomeWorkActivity.createPaidIntent(
                                    context, classId, roundDetailId, skuId
                                )
                            );
                        } else if (BrandManager.homeworkMode().current() == 1) {
                            // With no class work, homework mode 1 opens the detail screen, which
                            // takes no SKU id; any other mode shows a toast.
                            context?.startActivity(
                                HomeWorkDetailActivity.factory.newPaidIntent(
                                    context, classId, roundDetailId
                                )
                            );
                        } else {
                            ToastUtils2.show(context, "您暂时没有作业可提交")
                        }
                    }
                }
                // Returning here keeps a listed SKU from also reaching the listener branch below.
                return@setOnClickListener;
            }
            // For SKUs that are not listed, the tap is reported only when bind marked the homework
            // view active.
            if (holder.binding.homeworkView.tag == ViewTags.homeworkActive()) {
                holder.itemView.tag = ViewTags.homeworkClick()
                listener?.onItemClick(holder.itemView, position)
            }
        }

        // Record and comment taps follow the same pattern: the sub-view's tag must be active, then
        // the row tag names the click.
        holder.binding.recordView.setOnClickListener {
            if (holder.binding.recordView.tag == ViewTags.recordActive()) {
                holder.itemView.tag = ViewTags.recordClick()
                listener?.onItemClick(holder.itemView, position)
            }
        }

        holder.binding.commentView.setOnClickListener {
            if (holder.binding.commentView.tag == ViewTags.commentActive() ) {
                holder.itemView.tag = ViewTags.commentClick()
                listener?.onItemClick(holder.itemView, position)
            }
        }

        holder.binding.reviewView.setOnClickListener {
            val roomStatus = livePlay.liveRoomStatus?.roomStatus
            if (roomStatus == 1 || roomStatus == 2 || roomStatus == 3){
                //这些状态下不可点击
            } else {
                // A null locked value counts as unlocked.
                if (livePlay.locked == true) {
                    //锁课不可点击
                } else {
                    if (holder.binding.reviewView.tag == ViewTags.reviewActive() ) {
                        holder.itemView.tag = ViewTags.reviewClick()
                        listener?.onItemClick(holder.itemView, position)
                    }
                }
            }
        }

        // Whole-row taps always reach the listener, tagged itemClick, with no status check.
        holder.binding.root.setOnClickListener {
            holder.itemView.tag = ViewTags.itemClick()
            listener?.onItemClick(holder.itemView, position)

        }

    }

    override fun onBindViewHolder(
        holder: LearnIxbeVexHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Empty payloads mean a full bind with listeners. Otherwise only the first payload is
        // used, and only if it is a LivePlay. That refreshes the content but keeps the listeners,
        // and the item they captured, from the last full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            (payloads[0] as? LivePlay)?.let {
                holder.bind(it, position, displayMode)
            }
        }
    }


}
