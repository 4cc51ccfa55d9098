package com.zenvetia.calligraphy.ui.bbs.photopreview

/** Saves a picture once the permissions it needs (storage, or media images on newer systems) are granted. */
object PhotoPreviewActivityPermissionsDispatcher {
    fun retrySavePictureWithPermissionCheck(activity: PhotoPreviewActivity, url: String) = activity.requestStorageAndSave(url)

    fun retrySavePictureAgainWithPermissionCheck(activity: PhotoPreviewActivity, url: String) = activity.requestMediaAndSave(url)

    fun onRequestPermissionsResult(activity: PhotoPreviewActivity, requestCode: Int, grantResults: IntArray) =
        activity.handlePermissionResult(requestCode, grantResults)
}
