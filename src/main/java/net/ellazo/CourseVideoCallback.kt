/*
 * Callback for refreshing and reporting an optional course count.
 */
package net.ellazo

interface CourseVideoCallback {
    fun refresh()
    fun showCount(courseCount: Int?)
}
