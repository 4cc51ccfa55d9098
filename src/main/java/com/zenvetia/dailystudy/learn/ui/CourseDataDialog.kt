/*
 * Shows a list of CourseDataEntity items from the arguments, along with an extra integer, in a
 * full-width dialog pinned to the bottom of the screen. onCreateView inflates the binding, wires
 * the close icon and passes both argument values to a vertical CourseDataRvAdapter. onStart then
 * reshapes the window.
 */
package com.zenvetia.dailystudy.learn.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.core.databinding.DialogCourseDataBinding
import com.zenvetia.dailystudy.learn.adapter.CourseDataRvAdapter
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity

class CourseDataDialog : DialogFragment() {

    private lateinit var mViewBinding: DialogCourseDataBinding

    /**
     * This is null when there are no arguments or no list under the key, and the adapter receives
     * that null as it is.
     */
    private val bundleData: List<CourseDataEntity>? by lazy { arguments?.getParcelableArrayList<CourseDataEntity>(
        "bundleData"
    )
    }

    /**
     * This is null only when there are no arguments; if arguments exist but the key is missing,
     * getInt returns 0.
     */
    private val extValue by lazy { arguments?.getInt("bundleDataExt") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = DialogCourseDataBinding.inflate(LayoutInflater.from(context),container,false)
        setupListeners()
        setupRecyclerView()
        return mViewBinding.root
    }

    private fun setupListeners(){
        mViewBinding.ivClose.setOnClickListener(::onCloseClick)
    }

    private fun setupRecyclerView(){
        mViewBinding.rvCourseData.layoutManager = LinearLayoutManager(requireActivity()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val adapter = CourseDataRvAdapter(requireContext()).also { mViewBinding.rvCourseData.adapter =it }
        adapter.setData(bundleData,extValue)
    }

    override fun onStart() {
        super.onStart()
        getDialog()?.also {
            val window = it.window
            window?.also {win ->
                val params = win.attributes
                params.gravity = Gravity.BOTTOM
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                win.attributes = params
                win.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.transparent)))
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View?){
        // Allowing state loss lets the close tap dismiss the dialog even after the host has saved
        // its state, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

}
