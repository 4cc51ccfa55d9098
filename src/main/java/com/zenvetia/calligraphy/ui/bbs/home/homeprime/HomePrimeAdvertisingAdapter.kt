/*
 * Shows a list of advertisement images and passes each tap to an optional
 * OnAdvertisingClickListener. Assigning advertisements redraws the whole list, and a null list
 * counts as empty.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.module.bbs.databinding.AdapterHomePrimeAdvisorBinding

class HomePrimeAdvertisingAdapter : RecyclerView.Adapter<HomePrimeAdvertisingAdapter.ViewHolder>() {
  private var inflater: LayoutInflater? = null
  var advertisements: List<AdvertisingViewObject>? = null
    set(value) { field = value; notifyDataSetChanged() }
  var clickListener: OnAdvertisingClickListener? = null

  /**
   * The inflater is the list's own, taken when the first view holder is created.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding =
        AdapterHomePrimeAdvisorBinding.inflate(inflater ?: LayoutInflater.from(parent.context).also { inflater = it }, parent, false)
    return ViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // advertisements is a var with a custom setter, so Kotlin cannot smart-cast it and it is
    // reread with !!; a null list yields no rows.
    val advertisement =
        if (advertisements == null) null else advertisements!![position]
    advertisement?.let { holder.bind(it) }
  }

  override fun getItemCount(): Int = if (advertisements == null) 0 else advertisements!!.size

  inner class ViewHolder(private val binding: AdapterHomePrimeAdvisorBinding) :
      RecyclerView.ViewHolder(binding.root) {
    fun bind(advertisement: AdvertisingViewObject) {
      binding.ivAdvertising.setImageURI(advertisement.imageUrl)
      // Rebinding replaces the listener, so a recycled view reports the advertisement it now
      // shows.
      binding.ivAdvertising.setOnClickListener { onItemClick(advertisement, it) }
    }

    private fun onItemClick(advertisement: AdvertisingViewObject, view: View) {
      // clickListener is read at tap time, so it can be set or cleared after binding; with none
      // set, the tap does nothing.
      if (clickListener != null) {
        clickListener!!.onAdvertisingClick(advertisement)
      }
    }
  }

  interface OnAdvertisingClickListener {
    fun onAdvertisingClick(advertisement: AdvertisingViewObject)
  }
}
