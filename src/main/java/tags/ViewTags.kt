package tags

/**
 * Tags the learn rows put on their buttons (the "clickable" ones, set when binding) and on the row
 * (the "clicked" ones, set by a button's click before the row's listener reads which button it was).
 * One value per button, whatever name the list uses for it.
 */
object ViewTags {
    private const val DATA = "course_data"
    private const val TASK = "course_task"
    private const val EVALUATION = "course_evaluation"
    private const val DOWNLOAD = "course_download"
    private const val LEARN = "course_learn"
    private const val EMPTY = ""

    val detail: String = DATA
    val task: String = TASK
    val evaluation: String = EVALUATION
    val download: String = DOWNLOAD

    fun empty() = EMPTY
    fun dataReady() = DATA
    fun evaluated() = EVALUATION
    fun taskTag() = TASK
    fun ended() = DOWNLOAD

    fun recordActive() = DATA
    fun recordClick() = DATA
    fun commentActive() = EVALUATION
    fun commentClick() = EVALUATION
    fun homeworkActive() = TASK
    fun homeworkClick() = TASK
    fun reviewActive() = DOWNLOAD
    fun reviewClick() = DOWNLOAD
    fun itemClick() = LEARN

    fun courseDataTag() = DATA
    fun homeworkTag() = TASK
    fun evaluationTag() = EVALUATION
    fun downloadTag() = DOWNLOAD

    fun homeWorkClickableTag() = TASK
    fun homeWorkClickedTag() = TASK
    fun courseDataClickableTag() = DATA
    fun courseDataClickedTag() = DATA
    fun evaluationClickableTag() = EVALUATION
    fun evaluationClickedTag() = EVALUATION
    fun downloadClickableTag() = DOWNLOAD
    fun downloadClickedTag() = DOWNLOAD
    fun learnClickedTag() = LEARN
}
