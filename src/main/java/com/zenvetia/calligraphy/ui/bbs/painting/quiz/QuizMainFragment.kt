/*
 * Builds the quiz screen in code and wires it to three view models. QuizMainViewModel holds the
 * questions and the current index, QuizDetailItemViewModel judges one answer, and
 * QuizResultViewModel supplies the correct rate and reward message. A tapped option goes to
 * item.answer. The judgement observer toasts, clears the judgement and calls quiz.answered, which
 * either moves `current` (redrawn by show) or sets `finished`. That triggers result.refresh, and
 * the rate observer then swaps the options for share and replay buttons.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.quiz

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.utils.ToastUtils2

/**
 * The painting quiz: one painting at a time with the answers to pick from; after the last one the
 * share of the right answers, and sharing claims the reward.
 */
class QuizMainFragment : Fragment() {
    /**
     * Scoped to the fragment rather than its view, so progress survives a rebuilt view.
     */
    private val quiz: QuizMainViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val item: QuizDetailItemViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val result: QuizResultViewModel by viewModels { ViewModelFactories.createFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val image = ImageView(context).apply { adjustViewBounds = true }
        val question = TextView(context).apply { textSize = 16f; setTextColor(Color.parseColor("#333333")); setPadding(0, pad, 0, pad) }
        val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(image, LinearLayout.LayoutParams(-1, pad * 14))
            addView(question)
            addView(options)
        }
        // Captures the views built above and is rerun whenever the questions or the current index
        // change. It returns early when the index has no question, for example on an empty list.
        fun show() {
            val q = quiz.questions.value?.getOrNull(quiz.current.value ?: 0) ?: return
            Glide.with(image).load(q.imageUrl).into(image)
            // Shows the number of the question being answered out of the total. The third of five
            // reads "3/5".
            question.text = "${(quiz.current.value ?: 0) + 1}/${quiz.questions.value?.size}  ${q.question ?: ""}"
            options.removeAllViews()
            q.options.orEmpty().forEach { option ->
                options.addView(TextView(context).apply {
                    text = option
                    gravity = Gravity.CENTER
                    setBackgroundColor(Color.parseColor("#F6F7FA"))
                    // A question with a null id is sent as 0.
                    setOnClickListener { item.answer(q.questionId ?: 0, option) }
                }, LinearLayout.LayoutParams(-1, pad * 3).apply { topMargin = pad / 2 })
            }
        }
        quiz.questions.observe(viewLifecycleOwner) { show() }
        quiz.current.observe(viewLifecycleOwner) { show() }
        item.judgement.observe(viewLifecycleOwner) { j ->
            if (j == null) return@observe
            ToastUtils2.showToast(context, if (j.isCorrect == true) "回答正确" else "回答错误，正确答案：${j.rightAnswer ?: ""}")
            // Clearing the judgement keeps LiveData from delivering it again to a new view's
            // observer and counting the answer twice.
            item.judgement.value = null
            quiz.answered(j.isCorrect == true)
        }
        // Finishing starts the result request. The options are only replaced once a rate arrives.
        quiz.finished.observe(viewLifecycleOwner) { done -> if (done) result.refresh() }
        result.correctRateText.observe(viewLifecycleOwner) { rate ->
            if (quiz.finished.value != true || rate.isNullOrEmpty()) return@observe
            options.removeAllViews()
            // The rate arrives as text, and the percent sign is added here.
            question.text = "本轮正确率 $rate%"
            options.addView(TextView(context).apply {
                text = "分享领取奖励"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                // The share dialog gets the same result view model, which posts the reward message
                // observed below.
                setOnClickListener { QuizResultShareDialog.newInstance(result).show(childFragmentManager, "QuizResultShareDialog") }
            }, LinearLayout.LayoutParams(-1, pad * 3))
            options.addView(TextView(context).apply {
                text = "再来一轮"
                gravity = Gravity.CENTER
                // Reloading resets `current` and `finished`, so show() draws the first question
                // over these buttons.
                setOnClickListener { quiz.load() }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        }
        result.rewardMessage.observe(viewLifecycleOwner) { if (!it.isNullOrEmpty()) ToastUtils2.showToast(context, it) }
        ViewModelFactories.bindViewModel(this, quiz)
        ViewModelFactories.bindViewModel(this, item)
        // Loads only when no questions are held, so a view rebuilt after a configuration change
        // keeps the round.
        if (quiz.questions.value.isNullOrEmpty()) quiz.load()
        return root
    }

    companion object {
        fun newInstance() = QuizMainFragment()
    }
}
