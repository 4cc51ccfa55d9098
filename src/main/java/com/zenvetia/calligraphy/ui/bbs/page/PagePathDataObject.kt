package com.zenvetia.calligraphy.ui.bbs.page

import com.zenvetia.calligraphy.base.IKeepEntity

/** The mini-program page of a post: its path and the QR code image ([imageUrl]) that opens it. */
data class PagePathDataObject(
    var pagePath: String? = null,
    var imageUrl: String? = null,
    var pageId: String? = null,
    var pageLink: String? = null
) : IKeepEntity
