/*
 * Shows the title of every OneForOneType value as a row in a list, reusing the prize-list screen
 * layout and its item layout. The rows are fixed by the enum: the adapter reads
 * OneForOneType.values() on each count and bind, nothing is loaded, and rows have no click
 * handling here.
 */
package com.zenvetia.dailystudy.ofo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ActivityMyPrizeBinding
import com.zenvetia.appblogic.databinding.ItemMyPrizeBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.OneForOneType

/** The one-to-one online forecast services. */
class OfoForecastListActivity : BaseActivity() {
    private lateinit var binding: ActivityMyPrizeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate is called, so it is already in place
        // during the base class's onCreate.
        binding = ActivityMyPrizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.find_one_for_one))
        // The shared layout's empty-state text is hidden, since this list loads no data that could
        // come back empty.
        binding.tvEmpty.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ItemMyPrizeBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

            // values() builds a new array on each call; rows follow the enum's declaration order.
            override fun getItemCount() = OneForOneType.values().size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The holder keeps no binding, so the item binding is looked up again from
                // itemView on each bind.
                ItemMyPrizeBinding.bind(holder.itemView).tvName.text = OneForOneType.values()[position].title
            }
        }
    }
}
