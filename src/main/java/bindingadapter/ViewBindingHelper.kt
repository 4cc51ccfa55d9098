package bindingadapter

import android.graphics.drawable.Drawable
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView

/** The binding adapters the data-binding layouts call: visibility, height and image loading. */
object ViewBindingHelper {
    /** VISIBLE or GONE. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** VISIBLE or GONE, for a view inside a container that keeps its place. */
    @JvmStatic
    fun showHideInChildView(view: View, show: Boolean) = setVisible(view, show)

    @JvmStatic
    fun changeViewHeight(view: View, height: Float) {
        val params = view.layoutParams ?: return
        params.height = height.toInt()
        view.layoutParams = params
    }

    /** Loads [url] into [view]; a width/height above 0 resizes the view, [placeholder] shows until it loads. */
    @JvmStatic
    fun loadImage(view: SimpleDraweeView, url: String?, width: Float, height: Float, placeholder: Drawable?) {
        if (width > 0 && height > 0) view.layoutParams?.let { it.width = width.toInt(); it.height = height.toInt(); view.layoutParams = it }
        placeholder?.let { view.hierarchy.setPlaceholderImage(it) }
        view.setImageURI(url)
    }
}
