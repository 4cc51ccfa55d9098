/*
 * Packs SendItems three to a row, where each adapter position is one row and row i shows items 3i
 * to 3i+2. Only the last row may hold fewer items, and its view type picks a one-, two- or
 * three-item holder. A tap on any cell passes that cell's SendItem to the OnClickTypeListener.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerViewAdapter

class ChooseSendTypeAdapter : BaseNoHeadRecyclerViewAdapter<SendItem>() {

    private var typeOneValue = 0
    private val typeTwoValue = 1

    private val typeThreeValue = 2

    private var itemClickListener: OnClickTypeListener? = null

    fun setOnItemClickListener(listener: OnClickTypeListener?) {
        itemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // The remainder of the list size decides the last row. For example, with 7 items, 7 % 3 =
        // 1, so row 2 gets the one-item type and rows 0 and 1 get the three-item type.
        val type = when (originList.size % 3) {
            0 -> typeThreeValue
            1 -> {
                if (position == itemCount - 1) {
                    typeOneValue
                } else {
                    typeThreeValue
                }
            }
            2 -> {
                if (position == itemCount - 1) {
                    typeTwoValue
                } else {
                    typeThreeValue
                }
            }
            else -> typeThreeValue
        }
        return type
    }

    override fun getItemCount(): Int {
        // Rounds up to whole rows: 7 items give 7 / 3 + 1 = 3 rows, 6 items give 2, and an empty
        // list gives 0.
        return if (originList.size % 3 > 0) {
            originList.size / 3 + 1
        } else {
            originList.size / 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Each holder type reads exactly as many items as getItemViewType assigned to its row, so
        // the indices stay inside the list while it is unchanged.
        if (holder is SendTypeViewThreeHolder) {
            holder.bind(originList[position * 3], originList[position * 3 + 1], originList[position * 3 + 2])

            holder.binding.layoutItemOne.root.setOnClickListener {
                itemClickListener?.onSendTypeClick(
                    originList[position * 3]
                )
            }
            holder.binding.layoutItemTwo.root.setOnClickListener {
                itemClickListener?.onSendTypeClick(
                    originList[position * 3 + 1]
                )
            }
            holder.binding.layoutItemThree.root.setOnClickListener {
                itemClickListener?.onSendTypeClick(
                    originList[position * 3 + 2]
                )
            }
        } else if (holder is SendTypeViewTwoHolder) {
            holder.bind(originList[position * 3], originList[position * 3 + 1])
            holder.binding.layoutItemOne.root.setOnClickListener {
                itemClickListener?.onSendTypeClick(
                    originList[position * 3]
                )
            }
            holder.binding.layoutItemTwo.root.setOnClickListener {
                itemClickListener?.onSendTypeClick(
                    originList[position * 3 + 1]
                )
            }
        } else if (holder is SendTypeViewOneHolder) {
            holder.bind(originList[position * 3])
            holder.binding.root.setOnClickListener {
                itemClickListener?.onSendTypeClick(
                    originList[position * 3]
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the three- and two-item values falls through to the one-item
        // holder.
        return if (viewType == typeThreeValue) {
            SendTypeViewThreeHolder.create(parent)
        } else if (viewType == typeTwoValue) {
            SendTypeViewTwoHolder.create(parent);
        } else SendTypeViewOneHolder.create(parent)

    }

}
