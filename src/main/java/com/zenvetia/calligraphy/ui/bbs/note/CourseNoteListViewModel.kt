/*
 * Loads the notes of one course page by page as post view objects. setCourse chooses the course
 * and starts a load, and fetch reads that course on each page request.
 */
package com.zenvetia.calligraphy.ui.bbs.note

import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.mywork.NoteCourseDataObject

/** The notes posted for one course ([setCourse]); [editNote] names the note being edited. */
class CourseNoteListViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    /**
     * notes is just another name for the inherited posts list.
     */
    val notes get() = posts
    val editingNote = MutableLiveData<PostListViewObject?>()
    private var course: NoteCourseDataObject? = null

    /**
     * Setting the course reloads from page 1. loadPage cancels any load in progress and clears the
     * old notes first.
     */
    fun setCourse(course: NoteCourseDataObject?) {
        this.course = course
        loadPage()
    }

    fun editNote(note: PostListViewObject) {
        editingNote.value = note
    }

    /**
     * With no course set, the request asks for course id 0.
     */
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getCourseNotes(course?.courseId ?: 0, page, pageSize)
}
