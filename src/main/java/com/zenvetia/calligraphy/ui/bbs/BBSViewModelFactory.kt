/*
 * Builds the BBS screen view models for the AndroidX ViewModelProvider. The provider calls create
 * with the requested class. A when chain checks that class against each known model in order and
 * constructs the first match. Most branches pass the single BBSRepository held by the factory, so
 * all models built by one factory share that repository. One branch fetches a different repository
 * from AppComponentProvider, one takes no arguments, and an unlisted class raises
 * IllegalArgumentException instead of returning anything.
 */
package com.zenvetia.calligraphy.ui.bbs

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.checkin.DailyCheckInViewModel
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkViewModel
import com.zenvetia.calligraphy.ui.bbs.classwork.HomeWorkDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.clock.ClockInTopicPostViewModel
import com.zenvetia.calligraphy.ui.bbs.column.ColumnViewModel
import com.zenvetia.calligraphy.ui.bbs.home.homefocus.HomeFocusViewModel
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomePrimePostViewModel
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomeRecommendPostViewModel
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainViewModel
import com.zenvetia.calligraphy.ui.bbs.mycomment.MyCommentViewModel
import com.zenvetia.calligraphy.ui.bbs.mycomment.receive.MyCommentMeViewModel
import com.zenvetia.calligraphy.ui.bbs.mypraise.MyPraiseViewModel
import com.zenvetia.calligraphy.ui.bbs.mypraise.receive.MyPraiseMeViewModel
import com.zenvetia.calligraphy.ui.bbs.mywork.MyHomeWorkViewModel
import com.zenvetia.calligraphy.ui.bbs.mywork.MyNoteCourseListViewModel
import com.zenvetia.calligraphy.ui.bbs.mywork.MyWorkTabViewModel
import com.zenvetia.calligraphy.ui.bbs.note.CourseNoteListViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailFragmentViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingCategoryViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingDetailMateCopyViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingFootprintViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingMainViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchInputViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.StudentPaintingListViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizDetailItemViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizMainViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizResultViewModel
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewSharePosterViewModel
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.send.SendSkuCategoryViewModel
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.topic.TopicPostListViewModel
import com.zenvetia.calligraphy.ui.bbs.user.TeacherIntroViewModel
import com.zenvetia.calligraphy.ui.bbs.user.UserPageViewModel
import com.zenvetia.calligraphy.ui.vip.PaintingGiftCourseViewModel

/**
 * The superclass uses the owner's saved-state registry to build the SavedStateHandle it hands to
 * create, seeding it from defaultArgs when nothing was saved. repo is the only value this class
 * keeps for itself.
 */
class BBSViewModelFactory(private val repo: BBSRepository,
                          owner: SavedStateRegistryOwner,
                          defaultArgs: Bundle? = null) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * Each branch builds a class that modelClass was just checked to be assignable from, so the
     * object built is an instance of modelClass, and the unchecked cast of the when result to T
     * holds.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // Branches are tested from top to bottom and the first true one wins. isAssignableFrom is
        // true when modelClass is the listed class or one of its supertypes. So if a shared base
        // class were requested and both HomePrimePostViewModel and MyPraiseViewModel extended it,
        // the earlier branch would build a HomePrimePostViewModel. Requests for an exact listed
        // class do not depend on order, but moving branches can change what a broader request
        // receives.
        return when {
            // Being first, this branch is chosen for any broader type HomePrimePostViewModel
            // extends, before any later candidate is tried.
            modelClass.isAssignableFrom(HomePrimePostViewModel::class.java) ->
                HomePrimePostViewModel(repo)
            modelClass.isAssignableFrom(MyPraiseViewModel::class.java) ->
                MyPraiseViewModel(repo)
            modelClass.isAssignableFrom(MyCommentViewModel::class.java) ->
                MyCommentViewModel(repo)
            modelClass.isAssignableFrom(HomeFocusViewModel::class.java) ->
                HomeFocusViewModel(repo)
            modelClass.isAssignableFrom(UserPageViewModel::class.java) ->
                UserPageViewModel(repo)
            modelClass.isAssignableFrom(ClassHomeWorkViewModel::class.java) ->
                ClassHomeWorkViewModel(repo)
            modelClass.isAssignableFrom(MyHomeWorkViewModel::class.java) ->
                MyHomeWorkViewModel(repo)
            modelClass.isAssignableFrom(PostDetailViewModel::class.java) ->
                PostDetailViewModel(repo)
            modelClass.isAssignableFrom(TeacherIntroViewModel::class.java) ->
                TeacherIntroViewModel(repo)
            modelClass.isAssignableFrom(MyCommentMeViewModel::class.java) ->
                MyCommentMeViewModel(repo)
            modelClass.isAssignableFrom(MyPraiseMeViewModel::class.java) ->
                MyPraiseMeViewModel(repo)
            modelClass.isAssignableFrom(TopicDetailViewModel::class.java) ->
                TopicDetailViewModel(repo)
            modelClass.isAssignableFrom(TopicPostListViewModel::class.java) ->
                TopicPostListViewModel(repo)
            // This is the only branch that ignores repo. It asks the AppComponentProvider
            // singleton for getSendSkuRepository at creation time, so this model does not share
            // the factory's BBSRepository.
            modelClass.isAssignableFrom(SendSkuCategoryViewModel::class.java) ->
                SendSkuCategoryViewModel(AppComponentProvider.getInstance().getSendSkuRepository())
            modelClass.isAssignableFrom(MyWorkTabViewModel::class.java) ->
                MyWorkTabViewModel(repo)
            modelClass.isAssignableFrom(CourseNoteListViewModel::class.java) ->
                CourseNoteListViewModel(repo)
            modelClass.isAssignableFrom(PaintingMainViewModel::class.java) ->
                PaintingMainViewModel(repo)
            modelClass.isAssignableFrom(NewPaintingMainViewModel::class.java) ->
                NewPaintingMainViewModel(repo)
            modelClass.isAssignableFrom(PaintingSearchViewModel::class.java) ->
                PaintingSearchViewModel(repo)
            modelClass.isAssignableFrom(PaintingDetailViewModel::class.java) ->
                PaintingDetailViewModel(repo)
            modelClass.isAssignableFrom(PaintingFootprintViewModel::class.java) ->
                PaintingFootprintViewModel(repo)
            modelClass.isAssignableFrom(NewPaintingDetailViewModel::class.java) ->
                NewPaintingDetailViewModel(repo)
            modelClass.isAssignableFrom(NewPaintingDetailFragmentViewModel::class.java) ->
                NewPaintingDetailFragmentViewModel(repo)
            modelClass.isAssignableFrom(MakePicMainViewModel::class.java) ->
                MakePicMainViewModel(repo)
            modelClass.isAssignableFrom(MyNoteCourseListViewModel::class.java) ->
                MyNoteCourseListViewModel(repo)
            modelClass.isAssignableFrom(PaintingSearchInputViewModel::class.java) ->
                PaintingSearchInputViewModel(repo)
            modelClass.isAssignableFrom(PaintingCategoryViewModel::class.java) ->
                PaintingCategoryViewModel(repo)
            modelClass.isAssignableFrom(PaintingDetailMateCopyViewModel::class.java) ->
                PaintingDetailMateCopyViewModel(repo)
            modelClass.isAssignableFrom(StudentPaintingListViewModel::class.java) ->
                StudentPaintingListViewModel(repo)
            // This model is built with no arguments, so unlike the other branches it receives
            // neither repo nor any other value from this factory.
            modelClass.isAssignableFrom(PaintingGiftCourseViewModel::class.java) ->
                PaintingGiftCourseViewModel()
            // create constructs a new object on every call. Keeping one instance per screen across
            // configuration changes is done by the ViewModelStore that invokes the factory, keyed
            // by key, not by anything stored here.
            modelClass.isAssignableFrom(QuizMainViewModel::class.java) ->
                QuizMainViewModel(repo)
            modelClass.isAssignableFrom(QuizDetailItemViewModel::class.java) ->
                QuizDetailItemViewModel(repo)
            modelClass.isAssignableFrom(QuizResultViewModel::class.java) ->
                QuizResultViewModel(repo)
            modelClass.isAssignableFrom(DailyCheckInViewModel::class.java) ->
                DailyCheckInViewModel(repo)
            modelClass.isAssignableFrom(HomeWorkDetailViewModel::class.java) ->
                HomeWorkDetailViewModel(repo)
            modelClass.isAssignableFrom(PhotoPreviewSharePosterViewModel::class.java) ->
                PhotoPreviewSharePosterViewModel(repo)
            modelClass.isAssignableFrom(ColumnViewModel::class.java) ->
                ColumnViewModel(repo)
            modelClass.isAssignableFrom(HomeRecommendPostViewModel::class.java) ->
                HomeRecommendPostViewModel(repo)
            // This is the last listed model. A class that matches none of the checks reaches the
            // else branch and throws IllegalArgumentException naming that class, so a new BBS view
            // model needs its own branch here before it can be obtained through this factory.
            modelClass.isAssignableFrom(ClockInTopicPostViewModel::class.java) ->
                ClockInTopicPostViewModel(repo)
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")

        } as T
    }

}
