/*
 * The rotate tab lists ORIGIN and four rotate/flip features, forwarding each tap to the hosting
 * activity when it implements AudioPlayerManager. No initial selection is set, so the adapter
 * highlights position 0 (ORIGIN) although nothing is applied until a tap.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import com.zenvetia.calligraphy.base.ExtendedItemClickListener

class ImageRotateFragment : ImageCropTabBaseFragment() {
    override fun bindFeatures(adapter: ImageCropFeatureAdapter) {
        adapter.replaceAll(
            arrayListOf(
                CropFeature.ORIGIN,
                CropFeature.ROTATE_LEFT90,
                CropFeature.ROTATE_RIGHT90,
                CropFeature.ROTATE_HORIZONTAL,
                CropFeature.ROTATE_VERTICAL
            )
        )
        adapter.featureListener = object : ExtendedItemClickListener {
            override fun onPositionSelected(position: Int) {
                (getAttachedActivity() as? AudioPlayerManager)?.onFeatureSelected(
                    ImageCropTab.ROTATE,
                    adapter.getItem(position)
                )
            }
        }
    }
}
