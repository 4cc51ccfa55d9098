package com.zenvetia.core.bean

/** Where a pro replay's VOD file is: the VOD app, the file and its play signature. */
data class ZenvetiaProDownloadUrlBean(
    var appId: Long? = null,
    var fileId: String? = null,
    var psign: String? = null
)
