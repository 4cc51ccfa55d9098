/*
 * Carries a poster choice across the image-permission request. proceed asks again with code 8
 * through the dialog, and grant hands the choice to onImagePosterChosen. Both do nothing once the
 * weakly held dialog is gone.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class PosterChoiceImageRequest(
    dialog: PaintingSharePosterChoiceDialog,
    private val choice: Int
) : GrantableRequest {

    private val dialogRef = WeakReference(dialog)

    override fun proceed() {
        dialogRef.get()?.requestPermissions(getImagePermissions(), 8)
    }

    override fun grant() {
        dialogRef.get()?.onImagePosterChosen(choice)
    }

    override fun cancel() {}
}
