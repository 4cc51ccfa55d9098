package tags

/**
 * Tags that course list rows put on their views. A sub-view carries an "active" tag while it can
 * be used; when it is clicked the row's itemView gets the matching "clicked" tag, which the screen
 * reads to pick the action. Names differ between lists; the values below are what ties them:
 * course data (detail/record), homework (task), evaluation (comment), download (review, replay),
 * and a plain item click (learn).
 */
object ViewTags {
    private const val COURSE_DATA = "course_data"
    private const val HOMEWORK = "homework"
    private const val EVALUATION = "evaluation"
    private const val DOWNLOAD = "download"
    private const val LEARN = "learn"
    private const val ACTIVE = "_active"

    // What the screens compare the clicked row's tag with.
    val detail: String = COURSE_DATA
    val task: String = HOMEWORK
    val evaluation: String = EVALUATION
    val download: String = DOWNLOAD

    @JvmStatic fun courseDataTag(): String = COURSE_DATA
    @JvmStatic fun homeworkTag(): String = HOMEWORK
    @JvmStatic fun evaluationTag(): String = EVALUATION
    @JvmStatic fun downloadTag(): String = DOWNLOAD

    // Put on the row when one of its parts was clicked.
    @JvmStatic fun courseDataClickedTag(): String = COURSE_DATA
    @JvmStatic fun homeWorkClickedTag(): String = HOMEWORK
    @JvmStatic fun evaluationClickedTag(): String = EVALUATION
    @JvmStatic fun downloadClickedTag(): String = DOWNLOAD
    @JvmStatic fun learnClickedTag(): String = LEARN
    @JvmStatic fun recordClick(): String = COURSE_DATA
    @JvmStatic fun homeworkClick(): String = HOMEWORK
    @JvmStatic fun commentClick(): String = EVALUATION
    @JvmStatic fun reviewClick(): String = DOWNLOAD
    @JvmStatic fun itemClick(): String = LEARN

    // Put on a part while it can be clicked.
    @JvmStatic fun courseDataClickableTag(): String = COURSE_DATA + ACTIVE
    @JvmStatic fun homeWorkClickableTag(): String = HOMEWORK + ACTIVE
    @JvmStatic fun evaluationClickableTag(): String = EVALUATION + ACTIVE
    @JvmStatic fun downloadClickableTag(): String = DOWNLOAD + ACTIVE
    @JvmStatic fun dataReady(): String = COURSE_DATA + ACTIVE
    @JvmStatic fun taskTag(): String = HOMEWORK + ACTIVE
    @JvmStatic fun evaluated(): String = EVALUATION + ACTIVE
    @JvmStatic fun ended(): String = DOWNLOAD + ACTIVE
    @JvmStatic fun recordActive(): String = COURSE_DATA + ACTIVE
    @JvmStatic fun homeworkActive(): String = HOMEWORK + ACTIVE
    @JvmStatic fun commentActive(): String = EVALUATION + ACTIVE
    @JvmStatic fun reviewActive(): String = DOWNLOAD + ACTIVE

    /** A part that cannot be clicked now. */
    @JvmStatic fun empty(): String = ""
}
