/*
 * Shows a bottom sheet of the comments or praises of a post, with a text input to comment or
 * reply. It shares the activity's PostDetailViewModel, so it sees the same lists and reply target
 * as the detail screen. Observers feed the adapter, the title and the input hint, and the send
 * button passes the text to sendComment. The host then calls onSendCommentResult or onCommentSent
 * to clear the input. Both use views set in onViewCreated, so they must not be called before it.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.module.bbs.databinding.DialogPostDetailCommentBinding

/**
 * All comments (or praises) of the post on the detail screen, with an input to comment or reply.
 * The detail screen hands it the result of a send through [onSendCommentResult] / [onCommentSent].
 */
class PostDetailCommentDialog : BottomSheetDialogFragment() {
    private lateinit var binding: DialogPostDetailCommentBinding
    /**
     * Shared with the host activity, which must be an AppCompatActivity for this cast.
     */
    private val viewModel: PostDetailViewModel by activityViewModels { ViewModelFactories.createFactory(requireActivity() as AppCompatActivity) }
    private lateinit var adapter: PostDetailAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPostDetailCommentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Given the activity as context, so user taps reach it when it is a PostUserClickListener.
        adapter = PostDetailAdapter(requireActivity(), viewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Opened for a post the host screen has not loaded (the video player): load it here.
        arguments?.getInt(ARG_POST_ID)?.takeIf { it > 0 && viewModel.postDetail.value?.postId != it }
            ?.let { viewModel.loadPostDetail(it) }
        viewModel.displayTab.observe(viewLifecycleOwner) { tab ->
            adapter.setTabType(tab)
            // The input exists only on the comment tab.
            binding.layoutInput.visibility = if (tab == PostDetailTabType.TYPE_COMMENT) View.VISIBLE else View.GONE
            updateTitle()
        }
        // The adapter keeps the list object it gets, so it gets its own copy.
        viewModel.commentList.observe(viewLifecycleOwner) { adapter.setCommentData(ArrayList(it)); updateTitle() }
        viewModel.praiseList.observe(viewLifecycleOwner) { adapter.setPraiseData(it); updateTitle() }
        // Null is ignored, so the reply hint stays until clearInput resets it.
        viewModel.replyComment.observe(viewLifecycleOwner) { if (it != null) binding.etInput.hint = "回复 ${it.nickName}" }
        viewModel.replySubComment.observe(viewLifecycleOwner) { if (it != null) binding.etInput.hint = "回复 ${it.second.replyNickName}" }
        binding.btnSend.setOnClickListener {
            val text = binding.etInput.text.toString()
            // Blank text is not sent, and the input is left as typed.
            if (text.isBlank()) return@setOnClickListener
            // The input is not cleared here but only once the host reports the result.
            viewModel.sendComment(text)
        }
    }

    private fun updateTitle() {
        // Counts come from the view model's lists, with null counted as 0.
        binding.tvTitle.text = if (viewModel.displayTab.value == PostDetailTabType.TYPE_PRAISE)
            "${viewModel.praiseList.value.orEmpty().size}人点赞" else "${viewModel.commentList.value.orEmpty().size}条评论"
    }

    /** A new comment was sent (true) or failed. */
    fun onSendCommentResult(success: Boolean) {
        // A failed send leaves the text in place for another try.
        if (success) clearInput()
    }

    /** A reply was added under [comment]. */
    fun onCommentSent(comment: CommentListEntityObject?) {
        val index = comment?.let { adapter.getCommentData().indexOf(it) } ?: -1
        // When the comment is in the list only its row is redrawn; otherwise, or on null, the
        // whole list is redrawn.
        if (index >= 0) adapter.notifyItemChanged(index) else adapter.notifyDataSetChanged()
        clearInput()
    }

    private fun clearInput() {
        binding.etInput.text.clear()
        // Also drops any reply hint, so the next text is a plain comment again.
        binding.etInput.hint = "说点什么吧"
    }

    companion object {
        private const val ARG_POST_ID = "postId"

        /**
         * With no id, the dialog shows whatever post the host has already loaded.
         */
        fun newInstance() = PostDetailCommentDialog()

        /**
         * The id is loaded only when above 0 and different from the loaded post.
         */
        fun newInstance(postId: Int) = PostDetailCommentDialog().apply {
            arguments = Bundle().apply { putInt(ARG_POST_ID, postId) }
        }
    }
}
