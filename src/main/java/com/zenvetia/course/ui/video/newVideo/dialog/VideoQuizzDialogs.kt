/*
 * Two chained dialogs. The list dialog reads its papers and ids from its arguments and adds one
 * text row per paper. A tap builds that paper's page URL from the arguments, shows the web dialog
 * with it and closes the list. The web dialog only loads the URL it was given, in a WebView with
 * JavaScript on.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.course.entity.QuizzesPaperEntity
import com.zenvetia.appttstudy.R

/** The lesson's quiz papers; a tap opens the paper to answer (finished ones to review). */
class VideoQuizzNewDialog : VideoBaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.video_quiz_dialog, container, false)
        val list = view.findViewById<LinearLayout>(R.id.ll_quiz_list)
        val args = requireArguments()
        // Missing papers give an empty list, so the dialog shows no rows rather than failing.
        val papers = args.getParcelableArrayList<QuizzesPaperEntity>("papers").orEmpty()
        papers.forEach { paper ->
            list.addView(TextView(requireContext()).apply {
                text = "${paper.paperName}  ${paper.quizzesPaperStatusCode}"
                // 12 dp in pixels; at density 2 this is 24 px.
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    // teachUnitId is read with getInt, matching the Int stored by newInstance.
                    // extra is appended as it is, so it must carry its own leading "&", as the
                    // string from extraQuizzInfo does.
                    val url = UrlConfig.getTkwsUrl() + "/tiku-war-ws/quizzesInterface/readyQuizzes.action?field1=" + args.getInt("teachUnitId") +
                        "&groupId=" + args.getString("groupId") + "&paperId=" + paper.paperId + "&recordId=" + paper.recordId +
                        args.getString("extra").orEmpty()
                    // Shown on the parent's fragment manager, so the page dialog stays up after
                    // this one is dismissed.
                    VideoQuizzNewHtmlDialog.newInstance(url).show(parentFragmentManager, "VideoQuizzNewHtmlDialog")
                    dismissAllowingStateLoss()
                }
            })
        }
        return view
    }

    companion object {
        fun newInstance(teachUnitId: Int, groupId: String?, isLive: Boolean, papers: ArrayList<QuizzesPaperEntity>, extra: String?) =
            VideoQuizzNewDialog().apply {
                arguments = bundleOf("teachUnitId" to teachUnitId, "groupId" to groupId, "isLive" to isLive, "papers" to papers, "extra" to extra)
            }
    }
}

/** A quiz page of the question bank, answered in the dialog. */
class VideoQuizzNewHtmlDialog : VideoBaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.video_quiz_html_dialog, container, false)
        view.findViewById<WebView>(R.id.wv_quiz).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to another app.
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString("url").orEmpty())
        }
        return view
    }

    companion object {
        fun newInstance(url: String) = VideoQuizzNewHtmlDialog().apply { arguments = bundleOf("url" to url) }
    }
}
