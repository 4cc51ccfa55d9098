/*
 * Resizes a Fresco image view once its final image is set, fixing the width at targetWidth and
 * scaling the height to the picture's aspect ratio. It writes into the layout params it was given
 * and assigns them back to the view. Intermediate and failure callbacks do nothing, so the view
 * keeps its earlier size.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.graphics.drawable.Animatable
import android.view.ViewGroup
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * 自动调整高度，保持图片宽高比
 * @param layoutParams imageView.layoutParams
 * @param targetWidth 图片显示宽度
 * @param view imageView
 */
class ResizeListener(
    private val layoutParams: ViewGroup.LayoutParams,
    private val targetWidth: Int,
    private val view: SimpleDraweeView
) : BaseControllerListener<ImageInfo?>() {

    override fun onFinalImageSet(id: String, image: ImageInfo?, animatable: Animatable?) {
        // With no image info the view keeps its current size.
        if (image == null) {
            return
        }
        val imageHeight = image.getHeight()
        val imageWidth = image.getWidth()

        layoutParams.width = targetWidth
        // Height = targetWidth × imageHeight / imageWidth, cut to a whole number, e.g. 990 × 1200
        // / 800 = 1485 px.
        layoutParams.height = (targetWidth * imageHeight).toFloat().div(imageWidth).toInt()
        // Assigning the params back to the view makes it lay out again at the new size.
        view.layoutParams = layoutParams
    }

    override fun onIntermediateImageSet(id: String, image: ImageInfo?) {}

    override fun onFailure(id: String, throwable: Throwable) {}
}
