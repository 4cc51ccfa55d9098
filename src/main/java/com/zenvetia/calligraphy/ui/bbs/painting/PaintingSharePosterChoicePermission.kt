/*
 * Gates a poster choice in PaintingSharePosterChoiceDialog behind either the media-images
 * permission or the storage permissions. Each show function calls the dialog's handler at once
 * when the permission is already held. Otherwise it stores a request object carrying the choice
 * and asks through the dialog with code 8 for images or 9 for storage. onRequestPermissionsResult
 * matches the code to its slot and runs the stored grant on success. On denial it shows the
 * matching notice only when no rationale is due, and in both cases it empties that slot.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Each request code has its own slot, so an image request and a storage request can wait at the
 * same time without overwriting each other.
 */
private var imageAction: GrantableRequest? = null
private var storageAction: GrantableRequest? = null
private var imageRetryAction: GrantableRequest? = null
private var storageRetryAction: GrantableRequest? = null

private val imagePermissions = arrayOf(
    Manifest.permission.READ_MEDIA_IMAGES
)

private val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

private val imageRetryPermissions = arrayOf(
    Manifest.permission.READ_MEDIA_IMAGES
)

private val storageRetryPermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

internal fun getImagePermissions(): Array<String> = imagePermissions

internal fun getStoragePermissions(): Array<String> = storagePermissions

internal fun onRequestPermissionsResult(dialog: PaintingSharePosterChoiceDialog, requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // 8 and 10 request image permissions, 9 and 11 request storage permissions
        8 -> {
            // Success means every returned result is granted; the choice saved in the request
            // object is then handed back to the dialog.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                imageAction?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(dialog, *imagePermissions)) {
                dialog.showImagePermissionDenied()
            }
            // Emptied after either outcome, so a repeated code-8 result cannot apply an old choice
            // twice.
            imageAction = null
        }

        9 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                storageAction?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(dialog, *storagePermissions)) {
                dialog.showStoragePermissionDenied()
            }
            storageAction = null
        }

        10 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                imageRetryAction?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(dialog, *imageRetryPermissions)) {
                dialog.showImagePermissionDenied()
            }
            imageRetryAction = null
        }

        11 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                storageRetryAction?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(dialog, *storageRetryPermissions)) {
                dialog.showStoragePermissionDenied()
            }
            storageRetryAction = null
        }
    }
}

internal fun showPosterChoiceWithImagePermission(dialog: PaintingSharePosterChoiceDialog, choice: Int) {
    val activity = dialog.requireActivity()
    // The check uses the host activity. The request below goes through the dialog itself, so the
    // result is delivered to the dialog's own callback.
    if (PermissionUtils.hasSelfPermissions(activity, *imagePermissions)) {
        dialog.onImagePosterChosen(choice)
    } else {
        // Stored before asking, so the code-8 grant branch finds the choice when the result
        // arrives.
        imageAction = PosterChoiceImageRequest(dialog, choice)
        dialog.requestPermissions(imagePermissions, 8)
    }
}

internal fun showPosterChoiceWithStoragePermission(dialog: PaintingSharePosterChoiceDialog, choice: Int) {
    val activity = dialog.requireActivity()
    if (PermissionUtils.hasSelfPermissions(activity, *storagePermissions)) {
        dialog.onStoragePosterChosen(choice)
    } else {
        // Same as the image path, but with the storage slot and code 9.
        storageAction = PosterChoiceStorageRequest(dialog, choice)
        dialog.requestPermissions(storagePermissions, 9)
    }
}
