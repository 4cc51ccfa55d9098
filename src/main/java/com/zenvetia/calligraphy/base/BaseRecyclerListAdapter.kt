/*
 * ListAdapter base that remembers the last list passed to submitList, including null, after
 * handing it to the diffing machinery.
 */
package com.zenvetia.calligraphy.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerListAdapter<T : Any, Q : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, Q>(diffCallback) {

    private var submittedList: List<T>? = null

    override fun submitList(list: List<T>?) {
        super.submitList(list)
        submittedList = list
    }

}
