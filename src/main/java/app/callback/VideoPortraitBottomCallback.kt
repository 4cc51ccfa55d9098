package app.callback

/** What the room tells the area below its video: the promotion image to show, or that it is gone. */
interface VideoPortraitBottomCallback {
    fun setPromoteImage(url: String)
    fun hidePromoteView()
}
