/*
 * Supplies the retry action for the storage rationale. It holds the dialog weakly and asks for the
 * permissions again with code 0 if the dialog still exists.
 */
package com.zenvetia.bf.view

import java.lang.ref.WeakReference

import permission.PermissionCallback2

internal class StoragePermissionCallback(target: BFShareCourseCreateImgDialog) : PermissionCallback2 {
    private val targetRef = WeakReference(target)

    override fun retry() {
        targetRef.get()?.requestPermissions(storagePermissions, 0) ?: return
    }

    override fun cancel() {
    }
}
