package permission;

/**
 * A permission request waiting for the user: go on with the request after the rationale, act once
 * it is granted, or give up. Implementations override the steps they have; the others do nothing.
 */
public interface PermissionCallback {

    /** Goes on asking for the permission. */
    default void proceed() {
        requestPermission();
    }

    default void requestPermission() {
    }

    /** The permission was granted: do what it was asked for. */
    default void grant() {
        onGranted();
    }

    default void onGranted() {
        saveBitmap();
    }

    default void saveBitmap() {
    }

    default void cancel() {
    }
}
