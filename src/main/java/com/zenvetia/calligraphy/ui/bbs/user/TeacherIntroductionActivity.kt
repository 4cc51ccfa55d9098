/*
 * Shows a teacher's introduction, using the shared info-header layout as the whole screen. The
 * activity reads the teacher id from its extra, asks TeacherIntroViewModel to load it, and fills
 * the header whenever the teacher LiveData changes. The view model fetches through the repository
 * and sends failures to messageEvent; after a failure the screen stays unfilled.
 */
package com.zenvetia.calligraphy.ui.bbs.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.module.bbs.databinding.LayoutBbsInfoHeaderBinding
import kotlinx.coroutines.launch

/** A teacher: avatar, name, the class they teach and their introduction. */
class TeacherIntroductionActivity : BaseActivity() {
    private val viewModel: TeacherIntroViewModel by viewModels { ViewModelFactories.createFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = LayoutBbsInfoHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageTitle("老师介绍")
        ViewModelFactories.bindViewModel(this, viewModel)
        viewModel.teacher.observe(this) { t ->
            Glide.with(binding.ivImage).load(t.lecturerAvatar).circleCrop().into(binding.ivImage)
            binding.tvName.text = t.lecturerName
            binding.tvSub.text = t.courseName
            // A null or empty introduction shows a placeholder text instead.
            binding.tvDesc.text = t.lecturerIntro?.takeIf { it.isNotEmpty() } ?: "老师暂未填写介绍"
        }
        // A missing extra loads id 0.
        viewModel.load(intent.getIntExtra("bundleDataExt", 0))
    }

    companion object {
        fun newIntent(context: Context, teacherId: Int) = Intent(context, TeacherIntroductionActivity::class.java).putExtra("bundleDataExt", teacherId)
    }
}

/** The introduction of one teacher. */
class TeacherIntroViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    /**
     * Holds the course info the repository returns; its lecturer fields and course name fill the
     * header.
     */
    val teacher = MutableLiveData<TaskDetailDataObject>()

    fun load(teacherId: Int) {
        viewModelScope.launch {
            val resp = repo.getTeacherInfo(teacherId)
            if (resp.isSuccess && resp.value != null) teacher.value = resp.value else messageEvent.value = resp.error
        }
    }
}
