package com.zenvetia.calligraphy.ui.bbs.checkin

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories

/** The card of one day of the daily check-in pager; tapping it offers to share it. */
class DailyCheckInItemFragment : Fragment() {
    private val viewModel: DailyCheckInViewModel by activityViewModels { ViewModelFactories.createFactory(requireActivity() as AppCompatActivity) }
    private val position by lazy { arguments?.getInt("position") ?: DailyCheckInViewModel.CENTER }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val picture = ImageView(context).apply { adjustViewBounds = true; scaleType = ImageView.ScaleType.CENTER_CROP }
        val date = TextView(context).apply { textSize = 20f; setTextColor(Color.parseColor("#333333")) }
        val sentence = TextView(context).apply { textSize = 16f; setTextColor(Color.parseColor("#333333")); setPadding(0, pad, 0, pad / 2) }
        val explanation = TextView(context).apply { setTextColor(Color.parseColor("#666666")) }
        viewModel.card(position).observe(viewLifecycleOwner) { card ->
            Glide.with(picture).load(card.picUrl).into(picture)
            date.text = "${card.year ?: ""} ${card.date ?: ""}"
            sentence.text = card.sentence
            explanation.text = card.explanation
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(picture, LinearLayout.LayoutParams(-1, pad * 18))
            addView(date)
            addView(sentence)
            addView(explanation)
            setOnClickListener {
                val card = viewModel.card(position).value ?: return@setOnClickListener
                DailyCheckInShareDialog().apply { arguments = Bundle().apply { putParcelable("bundleDataExt", card) } }.show(childFragmentManager, "DailyCheckInShareDialog")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? DailyCheckInActivity)?.itemFragment = this
        viewModel.onPageShown(position)
    }

    /** 1 the day before, 2 the day after, 3 today. */
    fun switchPage(which: Int) {
        val pager = (view?.parent as? ViewPager) ?: return
        when (which) {
            1 -> pager.currentItem = position - 1
            2 -> if (!viewModel.isToday(position)) pager.currentItem = position + 1
            3 -> pager.currentItem = position + daysToToday()
        }
    }

    private fun daysToToday(): Int {
        var p = position
        while (!viewModel.isToday(p)) p++
        return p - position
    }

    companion object {
        fun newInstance(position: Int) = DailyCheckInItemFragment().apply { arguments = Bundle().apply { putInt("position", position) } }
    }
}
