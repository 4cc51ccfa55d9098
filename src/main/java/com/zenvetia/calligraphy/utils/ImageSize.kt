package com.zenvetia.calligraphy.utils

/** The pixel size of an image file, as the image compressors read it from its header. */
data class ImageSize(val width: Int, val height: Int)
