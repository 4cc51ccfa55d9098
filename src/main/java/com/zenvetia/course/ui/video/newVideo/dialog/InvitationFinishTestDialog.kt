/*
 * Shows an undimmed, non-focusable panel at the end edge of the screen that slides in, fades its
 * controls in, and on close slides out before dismissing. updateWindowLayout places the window and
 * runs both in onStart and after each configuration change. The panel's position depends on the
 * orientation and on the isPoint argument read in onCreate. The travelTo button dismisses at once
 * and then notifies the DismissListener, while the close button only plays the exit animation,
 * whose end dismisses the dialog without notifying the listener.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenvetia.course.databinding.DialogInvitationFinishTestBinding
import app.util.DensityUtils
import base.res.R

class InvitationFinishTestDialog : DialogFragment() {

    interface DismissListener {
        fun onDismiss()
    }

    private lateinit var binding: DialogInvitationFinishTestBinding
    /**
     * Used only by the enter animation; the exit animation builds its own set.
     */
    private val animatorSet = AnimatorSet()
    private var dismissListener: DismissListener? = null
    private var isPoint = false

    fun setDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWindowLayout()
    }

    private fun updateWindowLayout() {
        val dialog = dialog
        val window = dialog?.window
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the window behind, and the zero
        // dimAmount leaves that window undimmed.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0f
        // Landscape or isPoint centers the panel vertically on the end edge; portrait without
        // isPoint pins it to the top end, 70 dp down.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || isPoint) {
            layoutParams?.y = 0
            layoutParams?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            layoutParams?.y = DensityUtils.dpToPx(context, 70f).toInt()
            layoutParams?.gravity = Gravity.END or Gravity.TOP
        }
        window?.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.InvitationDialog)
        // A missing arguments bundle or a missing key both give false, and the value must be set
        // before onStart calls updateWindowLayout.
        isPoint = arguments?.getBoolean("isPoint", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogInvitationFinishTestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        updateWindowLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        playEnterAnimation(view)
        binding.btnClose.setOnClickListener {
            try {
                playExitAnimation(view)
            } catch (e: Exception) {
            }
        }
        binding.travelTo.setOnClickListener {
            try {
                // The listener is notified even when dismissal throws, because that exception is
                // caught before the call.
                dismissAllowingStateLoss()
            } catch (e: Exception) {
            }
            dismissListener?.onDismiss()
        }
    }

    private fun playEnterAnimation(view: View) {
        // A positive translationX starts the root view 250 dp toward the right, so it slides in
        // from that side to its resting place at 0.
        val vm = ObjectAnimator.ofFloat(
            view,
            "translationX",
            DensityUtils.dpToPx(context, 250f),
            0f
        ).apply {
            duration = 300
        }
        val ta = ObjectAnimator.ofFloat(binding.titleBar, "alpha", 0f, 1f).apply {
            duration = 250
        }
        val la = ObjectAnimator.ofFloat(binding.line, "alpha", 0f, 1f).apply {
            duration = 250
        }
        val tt = ObjectAnimator.ofFloat(binding.travelTo, "alpha", 0f, 1f).apply {
            duration = 250
        }
        val ba = ObjectAnimator.ofFloat(binding.btnClose, "alpha", 0f, 1f).apply {
            duration = 400
        }
        animatorSet.apply {
            play(vm)
            // Timing example: the panel slides in over 0–300 ms, the title, line and travelTo fade
            // in over 250–500 ms, and the close button fades in over 250–650 ms.
            play(ta).with(la).with(tt).with(ba).after(250)
            start()
        }
    }

    private fun playExitAnimation(view: View) {
        // A fresh local set shadows the field, so the enter set is never restarted here.
        val animatorSet = AnimatorSet()
        val vm = ObjectAnimator.ofFloat(
            view,
            "translationX",
            0f,
            DensityUtils.dpToPx(context, 250f)
        ).apply {
            duration = 500
        }
        val ta = ObjectAnimator.ofFloat(binding.titleBar, "alpha", 1f, 0f).apply {
            duration = 100
        }
        val la = ObjectAnimator.ofFloat(binding.line, "alpha", 1f, 0f).apply {
            duration = 100
        }
        val tt = ObjectAnimator.ofFloat(binding.travelTo, "alpha", 1f, 0f).apply {
            duration = 100
        }
        val ba = ObjectAnimator.ofFloat(binding.btnClose, "alpha", 1f, 0f).apply {
            duration = 100
        }
        animatorSet.apply {
            play(vm)
            // Timing example: the slide-out runs over 0–500 ms and the fades over 400–500 ms, so
            // the set ends at 500 ms, when onAnimationEnd dismisses the dialog.
            play(ta).with(la).with(tt).with(ba).after(400)
            start()
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Any exception from showing is printed rather than passed on, so the caller gets neither a
     * dialog nor an error.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
