/*
 * A category entry read through Moshi, with three nullable strings that default to empty.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class PaintingMainRecommendCategoryDataObject(
    var displayValue: String? = "",
    var value: String? = "",
    var searchTxt: String? = ""
): IKeepEntity
