/*
 * Lists MineFuncType entries in three row layouts that share the MineFuncBaseHolder type.
 * getItemViewType maps UPDATE to 2, CLASS_GROUP and TEACHER to 3 and every other entry to 1;
 * onCreateViewHolder turns those numbers into the update, unread-count or plain holder, and
 * onBindViewHolder passes the entry to that holder's bind and wires clicks to the base class
 * listener.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.ViewGroup
import com.zenvetia.appblogic.databinding.ItemMainMineBinding
import com.zenvetia.appblogic.databinding.ItemMessageUnreadMineBinding
import com.zenvetia.appblogic.databinding.ItemUpdateMainMineBinding
import com.zenvetia.calligraphy.utils.inflater
import com.zenvetia.core.ui.BaseNoHeadRecyclerAdapter

class MineFuncAdapter : BaseNoHeadRecyclerAdapter<MineFuncType, MineFuncBaseHolder>() {
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            MineFuncType.UPDATE -> 2
            MineFuncType.CLASS_GROUP, MineFuncType.TEACHER -> 3
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: MineFuncBaseHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            getListener()?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineFuncBaseHolder {
        val baseHolder: MineFuncBaseHolder
        // These numbers must stay in step with getItemViewType; an unknown type falls through to
        // the plain row.
        when (viewType) {
            2 -> {
                val binding = ItemUpdateMainMineBinding.inflate(parent.inflater(), parent, false)
                baseHolder = MineFuncUpdateHolder(binding)
            }

            3 -> {
                val binding =
                    ItemMessageUnreadMineBinding.inflate(parent.inflater(), parent, false)
                baseHolder = MineFuncMessageUnreadHolder(binding)
            }

            else -> {
                val binding = ItemMainMineBinding.inflate(parent.inflater(), parent, false)
                baseHolder = MineFuncHolder(binding)
            }
        }
        return baseHolder
    }
}
