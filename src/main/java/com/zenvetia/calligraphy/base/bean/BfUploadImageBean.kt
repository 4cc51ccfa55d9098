package com.zenvetia.calligraphy.base.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** A file uploaded for a post: where it can be fetched ([url]) and its id on the file store. */
data class BfUploadImageBean(
    var url: String? = null,
    var fileId: String? = null
) : IKeepEntity
