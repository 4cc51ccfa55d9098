/*
 * Lists complaint reasons as rows with one selection, kept as an adapter position rather than in
 * the views. A click moves the selection, rebinds the old and new rows and reports the chosen
 * entity to onSelect. Every row's text box writes into the one shared input field, so
 * getInputContent returns the last edited text, trimmed, whichever row it came from.
 */
package com.zenvetia.dailystudy.im.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.databinding.ItemComplaintBinding
import com.zenvetia.im.entity.ComplaintItemEntity

/**
 * The reasons of a complaint, one checked at a time ([onSelect] is told); the reason with id 7
 * ("other") shows a text box, read by getInputContent.
 */
class ComplaintAdapter(
    items: List<ComplaintItemEntity>,
    private val onSelect: (ComplaintItemEntity) -> Unit
) : RecyclerView.Adapter<ComplaintAdapter.Holder>() {

    class Holder(val binding: ItemComplaintBinding) : RecyclerView.ViewHolder(binding.root)

    private val data = ArrayList(items)
    /**
     * -1 means nothing is selected; updateData resets to it, but input keeps its old text.
     */
    private var selected = -1
    private var input = ""

    fun updateData(items: List<ComplaintItemEntity>) {
        data.clear()
        data.addAll(items)
        selected = -1
        notifyDataSetChanged()
    }

    fun getInputContent(): String = input.trim()

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(ItemComplaintBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // Registered once per holder rather than on every bind, so recycled rows do not pile up
        // watchers.
        holder.binding.etComplaint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                input = s?.toString().orEmpty()
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.binding.rbComplaint.text = item.name
        holder.binding.rbComplaint.isChecked = position == selected
        holder.binding.etComplaint.visibility = if (position == selected && item.id == 7) View.VISIBLE else View.GONE
        holder.binding.rbComplaint.setOnClickListener {
            val previous = selected
            // Read from the holder at click time because the position captured at bind can be
            // stale; e.g. clicking row 2 while row 0 is selected rebinds rows 0 and 2.
            selected = holder.bindingAdapterPosition
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(selected)
            onSelect(data[selected])
        }
    }
}
