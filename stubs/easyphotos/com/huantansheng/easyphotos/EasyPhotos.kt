// Stand-in for EasyPhotos (com.huantansheng.easyphotos): entry points of the album and camera pickers.
package com.huantansheng.easyphotos

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.builder.AlbumBuilder
import com.huantansheng.easyphotos.engine.ImageEngine

object EasyPhotos {
    /** Result-intent key of the ArrayList<Photo> picked. */
    const val RESULT_PHOTOS = "keyOfEasyPhotosResult"
    const val RESULT_SELECTED_ORIGINAL = "keyOfEasyPhotosResultSelectedOriginal"

    /** [useWidth] is accepted for the library's signature; widths and heights are always filled in. */
    @JvmStatic
    fun createAlbum(activity: FragmentActivity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine) =
        AlbumBuilder(activity, null, false, isShowCamera, imageEngine)

    @JvmStatic
    fun createAlbum(fragment: Fragment, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine) =
        AlbumBuilder(null, fragment, false, isShowCamera, imageEngine)

    @JvmStatic
    fun createCamera(activity: FragmentActivity, useWidth: Boolean) = AlbumBuilder(activity, null, true, false, null)

    @JvmStatic
    fun createCamera(fragment: Fragment, useWidth: Boolean) = AlbumBuilder(null, fragment, true, false, null)
}
