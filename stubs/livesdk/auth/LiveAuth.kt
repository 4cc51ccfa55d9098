// Stand-in for the live-class SDK's room authorisation.
package auth

object LiveAuth {
    /** Told about the authorisation of a room login; the stand-in has nothing to tell it. */
    interface Callback
}
