/*
 * Feeds a RecyclerView a seemingly endless strip of avatar images by reporting a huge item count
 * and folding each position back onto a fixed URL list kept in the companion object.
 * onCreateViewHolder inflates a new row binding, and onBindViewHolder maps the position into the
 * list and hands the URL to the holder.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemFreeLearnVtAvatarBinding

class FreeLearnVTAvatarAdapter : RecyclerView.Adapter<FreeLearnVTAvatarAdapter.VH>() {
    override fun getItemCount(): Int {
        // Integer.MAX_VALUE makes scrolling look unbounded; onBindViewHolder folds positions back
        // into the list's range.
        return Integer.MAX_VALUE
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Wraps the position into the list, e.g. position 45 with 20 URLs gives index 5, the sixth
        // image.
        val p = position % imageUrls.size
        holder.bindImage(imageUrls[p])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The binding is a default constructor argument, so callers pass only the parent; attachToRoot
     * is false so the RecyclerView attaches the row itself.
     */
    class VH(
        parent: ViewGroup,
        private val binding: ItemFreeLearnVtAvatarBinding = ItemFreeLearnVtAvatarBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindImage(url: String) {
            binding.avatar.setImageURI(url)
        }
    }

    companion object {
        private val imageUrls = arrayListOf(
            "https://avatar.example/img/01.png",
            "https://avatar.example/img/02.png",
            "https://avatar.example/img/03.png",
            "https://avatar.example/img/04.png",
            "https://avatar.example/img/05.png",
            "https://avatar.example/img/06.png",
            "https://avatar.example/img/07.png",
            "https://avatar.example/img/08.png",
            "https://avatar.example/img/09.png",
            "https://avatar.example/img/10.png",
            "https://avatar.example/img/11.png",
            "https://avatar.example/img/12.png",
            "https://avatar.example/img/13.png",
            "https://avatar.example/img/14.png",
            "https://avatar.example/img/15.png",
            "https://avatar.example/img/16.png",
            "https://avatar.example/img/17.png",
            "https://avatar.example/img/18.png",
            "https://avatar.example/img/19.png",
            "https://avatar.example/img/20.png"
        )
    }
}
