package download

/** The download state of a replay as the course lists show it; broadcasts carry its ordinal. */
enum class DownloadStatus {
    CAN_DOWNLOAD, WAIT_DOWN, PAUSE_DOWN, ON_DOWN, FINISH_DOWN, DOWN_ERROR
}
