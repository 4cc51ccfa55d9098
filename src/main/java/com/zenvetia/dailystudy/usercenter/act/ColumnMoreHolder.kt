/*
 * ViewHolder for one column tile. bind sets the topic and the picture, and shows the liked-users
 * strip only when userList has entries. In that case it gives the strip a fresh UserLikeAdapter
 * and starts its auto-scroll, which ColumnMoreAdapter stops on recycle.
 */
package com.zenvetia.dailystudy.usercenter.act

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ColumnListItemViewBinding
import com.zenvetia.calligraphy.ui.bbs.column.UserLikeAdapter
import com.zenvetia.calligraphy.ui.bbs.column.bean.RecommendColumnBean
import com.zenvetia.calligraphy.utils.getInflater

class ColumnMoreHolder(
    val binding: ColumnListItemViewBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: RecommendColumnBean) {
        binding.tvColumnTopic.text = item.columnTopic
        binding.ivColumnPic.setImageURI(item.pic)
        binding.userLikes.visibility =
            if (item.userList.isNullOrEmpty()) View.GONE else View.VISIBLE

        // For a null or empty list the strip is only hidden, and the adapter it had before stays
        // attached.
        if (!item.userList.isNullOrEmpty()) {
            val userLikeAdapter = UserLikeAdapter()
            binding.userLikes.adapter = userLikeAdapter
            userLikeAdapter.setUserList(item.userList)
            userLikeAdapter.notifyDataSetChanged()
            binding.userLikes.startAutoScroll()
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): ColumnMoreHolder {
            // attachToRoot is false because RecyclerView adds the item view itself.
            val binding = ColumnListItemViewBinding.inflate(
                parent.getInflater(), parent, false)
            return ColumnMoreHolder(binding)
        }
    }

}
