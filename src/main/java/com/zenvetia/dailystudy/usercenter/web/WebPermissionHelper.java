/*
 * Gates two web-page actions behind runtime permissions: media images, which resume through
 * requestPayAlt, and file storage, which resume through requestPay. When the permission is already
 * held the action runs at once. Otherwise its arguments are saved in a callback held in a static
 * slot, and either the activity's rationale dialog receives the callback or the system request is
 * issued directly. The activity forwards the system result to onRequestPermissionsResult, which
 * resumes the saved callback on success, may open a denied dialog on failure and empties the slot
 * either way. The slots are static, so every activity instance in the process shares them.
 */
package com.zenvetia.dailystudy.usercenter.web;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import permission.PermissionCallback;
import permission.PermissionChecker;

/**
 * Static permission flow for ZenvetiaWebActivity. Request codes 5 (file) and 6 (media) link each
 * system request to its branch in onRequestPermissionsResult, so a code must match on both sides.
 */
final class WebPermissionHelper {

    private static final String[] writeStoragePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String[] fileStoragePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Single-permission set behind request code 6 and the media rationale check.
     */
    private static final String[] mediaImagePermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * One pending callback per request code; a new request for the same code replaces the stored
     * one before the result arrives.
     */
    private static PermissionCallback pendingStorageCallback;
    private static PermissionCallback pendingFileCallback;
    private static PermissionCallback pendingMediaCallback;

    // ================= 权限结果回调分发 =================

    static void onRequestPermissionsResult(@NonNull ZenvetiaWebActivity activity,
                                           int requestCode,
                                           int[] grantResults) {
        // Codes must match those passed to requestPermissions, including the re-requests in each
        // callback's proceed; an unknown code falls through the switch and is ignored.
        switch (requestCode) {
            case 4:
                if (PermissionChecker.verifyPermissions(grantResults)) {
                    // The slot is read into a local before use, and grant is skipped if no
                    // callback is stored.
                    PermissionCallback callback = pendingStorageCallback;
                    if (callback != null) {
                        callback.grant();
                    }
                } else if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, writeStoragePermissions)) {
                    activity.showSaveDeniedDialog();
                }
                // The slot is emptied whatever the outcome, so a later result with this code
                // cannot rerun a stale callback.
                pendingStorageCallback = null;
                break;
            case 5:
                if (PermissionChecker.verifyPermissions(grantResults)) {
                    PermissionCallback callback = pendingFileCallback;
                    if (callback != null) {
                        callback.grant();
                    }
                } else if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, fileStoragePermissions)) {
                    activity.showSaveDeniedDialog();
                }
                pendingFileCallback = null;
                break;
            case 6:
                if (PermissionChecker.verifyPermissions(grantResults)) {
                    PermissionCallback callback = pendingMediaCallback;
                    if (callback != null) {
                        callback.grant();
                    }
                } else if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, mediaImagePermissions)) {
                    // Media denial uses the second variant of the denied dialog, unlike codes 4
                    // and 5.
                    activity.showSaveDeniedDialogAgain();
                }
                pendingMediaCallback = null;
                break;
        }
    }

    // ================= 相册权限 =================

    static void requestMediaImages(@NonNull ZenvetiaWebActivity activity,
                                   JSONObject requestJson,
                                   String callbackName,
                                   String callbackData) {
        // Fast path: with the permission held, the action runs immediately and no callback is
        // stored.
        if (PermissionChecker.hasSelfPermissions(activity, mediaImagePermissions)) {
            activity.requestPayAlt(requestJson, callbackName, callbackData);
            return;
        }
        // Stored before asking, because the outcome arrives later through
        // onRequestPermissionsResult, which reads this slot.
        pendingMediaCallback = new MediaPermissionCallback(activity, requestJson, callbackName, callbackData);
        // If the rationale check passes, the activity's dialog gets the callback, whose proceed
        // issues the system request with code 6.
        if (PermissionChecker.shouldShowRequestPermissionRationale(activity, mediaImagePermissions)) {
            activity.requestSavePermissionAlt(pendingMediaCallback);
        } else {
            ActivityCompat.requestPermissions(activity, mediaImagePermissions, 6);
        }
    }

    // ================= 文件读写权限 =================

    static void requestFileStorage(@NonNull ZenvetiaWebActivity activity,
                                   JSONObject requestJson,
                                   String callbackName,
                                   String callbackData) {
        // Same flow as requestMediaImages, resuming through requestPay and using request code 5.
        if (PermissionChecker.hasSelfPermissions(activity, fileStoragePermissions)) {
            activity.requestPay(requestJson, callbackName, callbackData);
            return;
        }
        pendingFileCallback = new FilePermissionCallback(activity, requestJson, callbackName, callbackData);
        if (PermissionChecker.shouldShowRequestPermissionRationale(activity, fileStoragePermissions)) {
            activity.requestSavePermission(pendingFileCallback);
        } else {
            ActivityCompat.requestPermissions(activity, fileStoragePermissions, 5);
        }
    }

    /**
     * Holds the web request's arguments until permission is granted. The activity is weakly
     * referenced so the static slot does not keep it alive, and a collected activity turns proceed
     * and grant into no-ops.
     */
    private static final class FilePermissionCallback implements PermissionCallback {

        private final WeakReference<ZenvetiaWebActivity> activityRef;
        private final JSONObject requestJson;
        private final String callbackName;
        private final String callbackData;

        private FilePermissionCallback(@NonNull ZenvetiaWebActivity activity,
                                       JSONObject requestJson,
                                       String callbackName,
                                       String callbackData) {
            this.activityRef = new WeakReference<>(activity);
            this.requestJson = requestJson;
            this.callbackName = callbackName;
            this.callbackData = callbackData;
        }

        @Override
        public void proceed() {
            ZenvetiaWebActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Code 5 routes the result to the file branch of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, WebPermissionHelper.getFileStoragePermissions(), 5);
        }

        @Override
        public void grant() {
            ZenvetiaWebActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.requestPay(requestJson, callbackName, callbackData);
        }

        /**
         * cancel does nothing, so the callback stays in its slot until a later request for the
         * same code replaces it or a result clears it.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Same shape as FilePermissionCallback, but it re-requests with code 6 and resumes through
     * requestPayAlt.
     */
    private static final class MediaPermissionCallback implements PermissionCallback {

        private final WeakReference<ZenvetiaWebActivity> activityRef;
        private final JSONObject requestJson;
        private final String callbackName;
        private final String callbackData;

        private MediaPermissionCallback(@NonNull ZenvetiaWebActivity activity,
                                        JSONObject requestJson,
                                        String callbackName,
                                        String callbackData) {
            this.activityRef = new WeakReference<>(activity);
            this.requestJson = requestJson;
            this.callbackName = callbackName;
            this.callbackData = callbackData;
        }

        @Override
        public void proceed() {
            ZenvetiaWebActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, WebPermissionHelper.getMediaImagePermissions(), 6);
        }

        @Override
        public void grant() {
            ZenvetiaWebActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.requestPayAlt(requestJson, callbackName, callbackData);
        }

        @Override
        public void cancel() {
        }
    }


    /**
     * Returns the shared array itself, so a caller that changes its elements changes the set for
     * all later requests.
     */
    static String[] getFileStoragePermissions() {
        return fileStoragePermissions;
    }

    static String[] getMediaImagePermissions() {
        return mediaImagePermissions;
    }
}
