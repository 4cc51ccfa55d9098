/*
 * Loads the user's valid formal orders, selects the first one, and lets the user switch when there
 * are two or more. select() stores the order, fills the package header with its name and a state
 * line, and asks CoursePackageViewModel to load the label config and course list for the order's
 * taskId. The view model's courseTypeMediator then drives the pager adapter and the tab titles.
 * The lesson lists read the chosen order through getValidOrder(), and the calendar button passes
 * on the order and the current course types.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.FormalCourseFragmentBinding
import com.zenvetia.dailystudy.learn.adapter.LearnLabelVpAdapter
import com.zenvetia.dailystudy.learn.entity.ValidOrderEntity
import com.zenvetia.dailystudy.learn.vm.CoursePackageViewModel
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/**
 * The user's formal course packages: the chosen package's state, its course type tabs (one lesson
 * list each) and its calendar. A package that is over due, frozen or paused keeps its lessons shut
 * (the lesson lists check it).
 */
open class FormalCourseFragment : Fragment() {

    lateinit var mViewBinding: FormalCourseFragmentBinding
    private var orders: List<ValidOrderEntity> = emptyList()
    private var selected: ValidOrderEntity? = null
    private lateinit var labelAdapter: LearnLabelVpAdapter

    /** Read by the lesson lists (LearnLabelFragment) through their parent fragment. */
    private val packageViewModel: CoursePackageViewModel by lazy {
        // ViewModelProvider(this) ties the model to the fragment, not its view. The custom factory
        // is needed because the model's constructor takes the Application.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CoursePackageViewModel(requireActivity().application) as T
        })[CoursePackageViewModel::class.java]
    }

    /**
     * Stays null until an order is selected, which means it stays null after a failed or empty
     * load.
     */
    fun getValidOrder(): ValidOrderEntity? = selected

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = FormalCourseFragmentBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes the lesson-list pages children of this fragment.
        labelAdapter = LearnLabelVpAdapter(childFragmentManager)
        mViewBinding.viewPager.adapter = labelAdapter
        // Each emission replaces the adapter's course types and rebinds the tab titles. A null
        // list gives no tabs, and null names give empty titles.
        packageViewModel.courseTypeMediator.observe(viewLifecycleOwner) { types ->
            labelAdapter.updateCourseTypes(types)
            mViewBinding.tabLayout.bind(mViewBinding.viewPager, types.orEmpty().map { it.name.orEmpty() })
        }
        mViewBinding.packageLayout.changeBtn.setOnClickListener { choosePackage() }
        mViewBinding.packageLayout.calendarBtn.setOnClickListener {
            // selected may still be null when the button is tapped before loading finishes.
            LearnCourseCalendarActivity.start(requireContext(), selected, packageViewModel.courseTypeMediator.value)
        }
        loadPackages()
    }

    private fun loadPackages() {
        viewLifecycleOwner.lifecycleScope.launch {
            // On failure the header shows the network error and the coroutine returns early.
            // orders keeps its earlier value, and changeBtn keeps its layout visibility.
            orders = try {
                ApiServiceFactory.create(StudyApi::class.java).getFormalClasses(JsonObject())
                    .data?.formalClasses?.validOrderList.orEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
                mViewBinding.packageLayout.packageName.setText(R.string.bf_network_error)
                return@launch
            }
            // The switch button appears only with at least two orders.
            mViewBinding.packageLayout.changeBtn.visibility = if (orders.size > 1) View.VISIBLE else View.GONE
            // An empty list shows learn_empty_course and selects nothing, so the view model is not
            // asked to load anything.
            orders.firstOrNull()?.let { select(it) }
                ?: run { mViewBinding.packageLayout.packageName.text = getString(R.string.learn_empty_course) }
        }
    }

    private fun choosePackage() {
        // The items are built from orders in the same order, so which indexes orders directly.
        AlertDialog.Builder(requireContext())
            .setItems(orders.map { it.className.orEmpty() }.toTypedArray()) { _, which -> select(orders[which]) }
            .show()
    }

    private fun select(order: ValidOrderEntity) {
        selected = order
        mViewBinding.packageLayout.packageName.text = order.className
        // The first match wins, so an over-due order (countDown null or at most 0) shows the
        // over-due tip even when it is frozen or paused. Freezing is read as freezingOperationDate
        // set while freezingDate is null. Example: countDown 12, not frozen and not paused, gives
        // the days-left text with 12.
        mViewBinding.packageLayout.packageState.text = when {
            (order.countDown ?: 0) <= 0 -> getString(R.string.course_package_over_due_tips)
            order.freezingDate == null && order.freezingOperationDate != null -> getString(R.string.course_package_freezing_tips)
            order.paused == true -> getString(R.string.course_package_paused_tips)
            else -> getString(R.string.learn_package_days_left, order.countDown ?: 0)
        }
        // Both loads are keyed by taskId. loadCourseList gets the same defaults as the header
        // above: paused false, countDown 0.
        packageViewModel.loadLabelConfig(order.taskId)
        packageViewModel.loadCourseList(
            order.paused ?: false, order.countDown ?: 0, order.freezingDate, order.freezingOperationDate,
            order.taskId, order.className
        )
    }
}
