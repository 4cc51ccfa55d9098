/*
 * The crop tab lists the shape features ORIGIN, CIRCLE, SQUARE, OVAL and RECTANGLE. Each tap is
 * forwarded to the hosting activity when it implements AudioPlayerManager. When the view is
 * created, the tab highlights SQUARE and applies it at once, so the crop view starts at 1:1.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.os.Bundle
import android.view.View
import com.zenvetia.calligraphy.base.ExtendedItemClickListener

class ImageCropFragment : ImageCropTabBaseFragment() {
    override fun bindFeatures(adapter: ImageCropFeatureAdapter) {
        adapter.replaceAll(
            arrayListOf(
                CropFeature.ORIGIN,
                CropFeature.CIRCLE,
                CropFeature.SQUARE,
                CropFeature.OVAL,
                CropFeature.RECTANGLE
            )
        )
        adapter.featureListener = object : ExtendedItemClickListener {
            override fun onPositionSelected(position: Int) {
                (getAttachedActivity() as? AudioPlayerManager)?.onFeatureSelected(
                    ImageCropTab.CROP, adapter.getItem(position)
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 2 is SQUARE in the list above; the index and the feature passed on the next line
        // must change together.
        adapter.setSelectedPosition(2)
        (getAttachedActivity() as? AudioPlayerManager)?.onFeatureSelected(ImageCropTab.CROP, CropFeature.SQUARE)
    }
}
