package com.zenvetia.calligraphy.ui.bbs.makepic

import com.zenvetia.calligraphy.base.IKeepEntity

/** A banner of the picture-frame home: its picture, and the frame or scene it starts with. */
data class MakePicMainBannerDataObject(
    var id: Int? = null,
    var showImageUrl: String? = null,
    var frameId: Int? = null,
    var sceneId: Int? = null
) : IKeepEntity
