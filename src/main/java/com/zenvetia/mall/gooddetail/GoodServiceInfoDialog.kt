/*
 * Shows a dialog built entirely in code. newInstance stores the service attributes in the
 * arguments, and onCreateView reads them back to stack a centred heading above a title line and a
 * smaller content line for each attribute.
 */
package com.zenvetia.mall.gooddetail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenvetia.mall.product.ProductDetailDataObject
import com.zenvetia.appttstudy.R

/** The product's service promises, one per line (title, then what it means). */
class GoodServiceInfoDialog : DialogFragment() {

    companion object {
        fun newInstance(attrs: ArrayList<ProductDetailDataObject.ServiceAttr>) = GoodServiceInfoDialog().apply {
            // The list is stored as a Serializable under "attrs", so ServiceAttr values must be
            // serializable for the arguments to be saved and restored.
            arguments = Bundle().apply { putSerializable("attrs", attrs) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 40, 48, 40) }
        root.addView(TextView(context).apply { setText(R.string.mall_service_info); textSize = 16f; gravity = Gravity.CENTER })
        // If the argument is missing or has another type, the cast gives null and only the heading
        // is shown. Padding values are in pixels.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (arguments?.getSerializable("attrs") as? ArrayList<ProductDetailDataObject.ServiceAttr>)?.forEach { a ->
            root.addView(TextView(context).apply { text = a.title; textSize = 14f; setPadding(0, 24, 0, 0) })
            root.addView(TextView(context).apply { text = a.content; textSize = 12f })
        }
        return root
    }
}
