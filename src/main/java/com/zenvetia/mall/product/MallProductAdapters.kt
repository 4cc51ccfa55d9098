/*
 * Adapters and a layout manager for the product detail page. The banner adapter re-reads the view
 * model's productData on every count and bind, and redraws all pages whenever that LiveData
 * changes. The chip adapters share one base: one TextView per entry of a public items list. Only
 * the label adapter replaces that list and notifies by itself. The flexbox manager caps how many
 * lines of chips are laid out.
 */
package com.zenvetia.mall.product

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenvetia.calligraphy.base.banner.BannerV

/** The product's pictures as banner pages; follows the product the view model loads. */
class MallProductDetailBannerAdapter(
    activity: AppCompatActivity,
    private val viewModel: MallProductDetailViewModel,
) : BannerV.BaseBannerAdapter<BannerV.ViewHolder>() {

    /**
     * The activity is the lifecycle owner, so updates only arrive while it is active. Any change
     * may alter how many pages there are, so every page is redrawn.
     */
    init {
        viewModel.productData.observe(activity) { notifyDataSetChanged() }
    }

    /**
     * A non-null images list wins, even when it is empty. If images is null, the thumbnail alone
     * is used, else nothing. For example, images=null with thumbnail "a.jpg" gives one page, and
     * no product gives zero pages.
     */
    private fun images() = viewModel.productData.value?.let { it.images ?: listOfNotNull(it.thumbnail) }.orEmpty()

    override fun getItemCount() = images().size

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int) = BannerV.ViewHolder(
        ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    )

    override fun onBindViewHolder(holder: BannerV.ViewHolder, position: Int) {
        val image = holder.itemView as ImageView
        // getOrNull means a position past a shrunken list loads null instead of throwing.
        Glide.with(image).load(images().getOrNull(position)).into(image)
    }
}

/** A small text chip row: coupons ("满99减10") or labels. */
abstract class ChipAdapter<T>(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Writers other than setData must call a notify method themselves.
     */
    val items = ArrayList<T>()
    abstract fun text(item: T): String

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(context).apply {
            setTextColor(Color.parseColor("#FF7767"))
            textSize = 12f
            // setPadding takes pixels, while textSize is in sp.
            setPadding(12, 4, 12, 4)
        }
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text(items[position])
    }
}

/** The product's coupons as chips. */
class MallProductCouponAdapter(context: Context) : ChipAdapter<CouponDataObject>(context) {
    /**
     * A coupon name is shown as is. Without a name, the amount is shown after "¥", and a missing
     * amount counts as 0.0.
     */
    override fun text(item: CouponDataObject) = item.couponName ?: "¥${PriceFormatter.format(item.couponAmount ?: 0.0)}"
}

/** The product's labels as chips. */
class MallProductLabelAdapter(context: Context) : ChipAdapter<String>(context) {
    override fun text(item: String) = item

    /**
     * Replaces the list rather than appending to it; null leaves it empty.
     */
    fun setData(labels: List<String>?) {
        items.clear()
        labels?.let { items.addAll(it) }
        notifyDataSetChanged()
    }
}

/** A flexbox layout manager that lays out at most [setMaxLines] lines. */
class FlexBoxLayoutManagerMaxLines(context: Context) : FlexboxLayoutManager(context) {
    fun setMaxLines(lines: Int) {
        maxLine = lines
    }
}
