package com.zenvetia.calligraphy.utils

import java.io.File

/** The compressor ImageCompressor.Builder picks for JPEG sources: decodes and re-encodes through Bitmap. */
class AlternateImageCompressor(sourceFile: File) : JpegImageCompressor(sourceFile) {
    override fun compressImage(srcImg: File, targetImg: File, imageSize: ImageSize): Boolean =
        compressByBitmap(srcImg, targetImg, imageSize)
}
