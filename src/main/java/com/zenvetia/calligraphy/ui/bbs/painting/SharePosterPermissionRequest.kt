/*
 * Lets a rationale prompt ask again, with code 12, for the share-poster storage permissions
 * through the dialog. It keeps no action of its own; on grant, the code-12 result handler saves
 * the poster.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class SharePosterPermissionRequest(target: PaintingSharePosterDialog) : PermissionRequest {

    private val dialogRef = WeakReference(target)

    override fun proceed() {
        dialogRef.get()?.requestPermissions(getSharePosterPermissions(), 12)
    }

    override fun cancel() {}
}
