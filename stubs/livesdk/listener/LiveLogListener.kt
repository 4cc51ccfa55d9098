// Stand-in for the live-class SDK's room log listener.
package listener

interface LiveLogListener {
    fun onInfo(info: String?)
    fun onError(error: String?)
}
