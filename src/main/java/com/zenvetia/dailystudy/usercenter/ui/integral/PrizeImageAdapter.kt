/*
 * Feeds the bitmaps of the given list to a wheel, one ImageView per position, and inflates a new
 * item only when no recycled view is passed in.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenvetia.appttstudy.R
import wheeladapter.BaseListAdapter

class PrizeImageAdapter(private val context: Context, private val images: List<Bitmap>) :
    BaseListAdapter() {
    private val layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )

    override fun getCount(): Int {
        return images.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val convertView = convertView
            ?: View.inflate(context, R.layout.layout_slot_machine_item, null)
        (convertView as ImageView).setImageBitmap(images[position])
        return convertView
    }
}
