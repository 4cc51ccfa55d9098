package com.zenvetia.bf.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** The share poster of a live room: the poster picture and the QR code that leads to the room. */
data class PosterInfoEntity(
    var posterUrl: String? = null,
    var qrCode: String? = null
) : IKeepEntity
