/*
 * Puts a consent dialog before media access: each request method shows a two-button dialog with
 * its own title and explanation, runs agree on the positive button and the optional cancel on the
 * negative. ensureMediaPermissions checks the Android 13+ media permissions or the older check,
 * runs the matching callback at once when access is already held, and otherwise shows the storage
 * dialog with that callback as agree. Nothing here asks the system for a permission; that is left
 * to the agree callbacks.
 */
package com.zenvetia.calligraphy.utils

import android.Manifest
import android.content.Context
import android.os.Build
import com.afollestad.materialdialogs.MaterialDialog
import permission.PermissionChecker

object PermissionHelper {
    fun ensureMediaPermissions(
        context: Context,
        cb32: () -> Unit,
        cb33: () -> Unit
    ) {
        // cb33 serves API 33 and above, where READ_MEDIA_VIDEO and READ_MEDIA_IMAGES must both be
        // held; cb32 serves older releases.
        if (AndroidUtils.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            if (!PermissionChecker.hasPermissions(
                    context,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            ) {
                PermissionHelper.requestStoragePermission(
                    context,
                    agree = cb33
                )
            } else {
                cb33()
            }
        } else {
            if (!PermissionChecker.hasPermissions(context)) {
                PermissionHelper.requestStoragePermission(
                    context,
                    agree = cb32
                )
            } else {
                cb32()
            }
        }

    }

    /**
     * Cancel defaults to null, so callers can pass only agree as a trailing lambda.
     */
    fun requestCameraPermission(
        context: Context, cancel: (() -> Unit)? = null, agree: () -> Unit
    ) {
        showPermissionDialog(
            context, "获取相机权限", "${AndroidUtils.getAppName(context)}申请获取相机权限，为方便您将所拍摄的照片或视频发送给朋友，以及进行视频通话，请允许我们访问摄像头进行拍摄照片和" +
                    "视频", agree, cancel
        )
    }

    fun requestStoragePermission(
        context: Context, cancel: (() -> Unit)? = null, agree: () -> Unit
    ) {
        showPermissionDialog(
            context,
            "获取存储权限",
            "${AndroidUtils.getAppName(context)}申请获取存储权限，为方便您查看和选择相册里的图片视频发送给朋友，以及保存内容到设备，请允许我们访问您设备上的照片、" +
                    "媒体内容。",
            agree,
            cancel
        )
    }

    fun requestFilePermissions(
        context: Context, cancel: (() -> Unit)? = null, agree: () -> Unit
    ) {
        showPermissionDialog(
            context,
            "${AndroidUtils.getAppName(context)}申请获取以下权限",
            "1、申请相册权限，上传作品照片，视频\n2、申请相机权限，拍摄提交作业照片\n3、申请存储权限，保存照片、" +
                    "媒体内容到设备",
            agree,
            cancel
        )
    }

    /**
     * A null cancel makes the negative button run no callback.
     */
    fun showPermissionDialog(
        context: Context,
        title: String,
        desc: String,
        agree: () -> Unit,
        cancel: (() -> Unit)?
    ) {
        MaterialDialog(context).show {
            title(text = title)
            message(text = desc)
            positiveButton(text = "同意") { agree.invoke() }
            negativeButton(text = "取消") { cancel?.invoke() }
            show()
        }
    }
}
