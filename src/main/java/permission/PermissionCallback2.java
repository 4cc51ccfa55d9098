package permission;

/** A permission request shown with a rationale: ask again, or give up. */
public interface PermissionCallback2 {

    /** Asks for the permission again. */
    default void proceed() {
        retry();
    }

    default void retry() {
    }

    default void cancel() {
    }
}
