package com.zenvetia.calligraphy.ui.bbs.painting.frame

import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.module.bbs.databinding.ItemImageFeatureBinding

/** The tabs of the crop screen. */
enum class ImageCropTab(val title: String) {
    CROP("裁剪"),
    ROTATE("旋转")
}

/** What a crop / rotate tool does to the picture. */
enum class CropFeature(val label: String, val icon: Int) {
    ORIGIN("原图", android.R.drawable.ic_menu_gallery),
    CIRCLE("圆形", android.R.drawable.radiobutton_off_background),
    SQUARE("1:1", android.R.drawable.ic_menu_crop),
    OVAL("椭圆", android.R.drawable.radiobutton_off_background),
    RECTANGLE("自由", android.R.drawable.ic_menu_crop),
    ROTATE_LEFT90("左转", android.R.drawable.ic_menu_rotate),
    ROTATE_RIGHT90("右转", android.R.drawable.ic_menu_rotate),
    ROTATE_HORIZONTAL("水平翻转", android.R.drawable.ic_menu_sort_by_size),
    ROTATE_VERTICAL("垂直翻转", android.R.drawable.ic_menu_sort_by_size)
}

/** The screen that applies the tool picked in a tab. */
interface AudioPlayerManager {
    fun onFeatureSelected(imageFeature: ImageCropTab, itemFeature: CropFeature)
}

/** One tool of a tab: its icon and name. */
class FeatureViewHolder(val binding: ItemImageFeatureBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(feature: CropFeature) {
        binding.featureIcon.setImageResource(feature.icon)
        binding.featureName.text = feature.label
    }
}
