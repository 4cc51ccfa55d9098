/*
 * Callback that receives a float progress value and a text message.
 */
package chat.item

interface PlayerListener {
    fun onProgressChanged(t: Float)

    fun onMessage(message: String)
}
