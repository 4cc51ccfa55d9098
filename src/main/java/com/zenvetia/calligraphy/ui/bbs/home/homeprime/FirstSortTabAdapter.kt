/*
 * Lists sort tabs as data-bound rows, each drawn against the current selected tab, and a tap
 * pushes that tab into the view model's selectedSortTab and scrolls the list to it. Assigning tabs
 * or selectedTab redraws every row through notifyDataSetChanged, so a change from outside shows at
 * once. A tap only sets the view model value; selectedTab here changes only when a caller assigns
 * it.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.module.bbs.databinding.AdapterFirstSortTabBinding

class FirstSortTabAdapter : RecyclerView.Adapter<FirstSortTabAdapter.ViewHolder>() {
  private var inflater: LayoutInflater? = null
  var viewModel: HomePrimePostViewModel? = null
  var tabs: List<SortTabDataObject>? = null
    set(value) { field = value; notifyDataSetChanged() }
  var selectedTab: SortTabDataObject? = null
    set(value) { field = value; notifyDataSetChanged() }

  /**
   * viewModel is read with !!, so it must be set before the first view holder is created, or this
   * throws. The inflater is the list's own.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding =
        AdapterFirstSortTabBinding.inflate(
            inflater ?: LayoutInflater.from(parent.context).also { inflater = it },
            parent,
            false)
    return ViewHolder(binding, viewModel!!)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // With tabs null, getItemCount is 0, so this runs only with a list and position stays within
    // its size.
    val tab = tabs?.get(position)
    holder.bind(tab, selectedTab, position)
  }

  override fun getItemCount(): Int = tabs?.size ?: 0

  inner class ViewHolder(
      private val binding: AdapterFirstSortTabBinding,
      private val viewModel: HomePrimePostViewModel
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(tab: SortTabDataObject?, selectedTab: SortTabDataObject?, position: Int) {
      binding.setTab(tab)
      binding.setSelectedTab(selectedTab)
      binding.executePendingBindings()
      // The listener is replaced on every bind, so a recycled row reports the tab and position it
      // now shows.
      binding.root.setOnClickListener { onTabClick(tab, position, it) }
    }

    private fun onTabClick(
        tab: SortTabDataObject?,
        position: Int,
        view: View
    ) {
      viewModel.selectedSortTab.value = tab
      if (binding.root.parent is RecyclerView) {
        (binding.root.parent as RecyclerView).smoothScrollToPosition(position)
      }
    }
  }
}
