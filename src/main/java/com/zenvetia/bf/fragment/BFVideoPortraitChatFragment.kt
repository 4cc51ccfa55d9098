/*
 * Builds the room's chat tab. onCreateView inflates the layout, asks the subclass for a
 * BaseChatHolder that makes and binds the rows, routes the sale buttons' taps to onClick and hides
 * the sale views. onViewCreated then copies each list from the host room's chatMessages LiveData
 * into messages and calls refreshChat. refreshChat redraws, scrolls to the newest message and lets
 * the subclass place its views through updateChatViews. Sending trims the typed text and hands it
 * to the room's control, and the view getters give subclasses the binding's views while the view
 * exists.
 */
package com.zenvetia.bf.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.isLiveNow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.item.BaseChatHolder
import com.zenvetia.bf.activity.BFFragmentVideoLandActivity
import com.zenvetia.bf.databinding.BfFragVideoPortraitChatBinding
import com.zenvetia.bf.utils.BFViewHelper
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.core.greendao.entity.GenseeChatEntity
import net.ellazo.CourseVideoView

/**
 * The chat tab of a room: the room's messages and an input to send to it, the action ticker, and the sale
 * views around them (goods entry and card, deposit banner, teacher WeChat, share and clock-in buttons) that
 * subclasses show and hide. Taps on those views reach [onClick].
 */
abstract class BFVideoPortraitChatFragment : Fragment(), View.OnClickListener {
    private var _binding: BfFragVideoPortraitChatBinding? = null
    private val binding get() = _binding!!
    /**
     * Local copy of the room's chat that the adapter reads; it is replaced whole on every LiveData
     * update.
     */
    private val messages = ArrayList<GenseeChatEntity>()
    private var chatHolder: BaseChatHolder? = null

    /**
     * Null here; subclasses that need the room's view model override it.
     */
    open val fragmentViewModel: BFFragmentVideoViewModel? = null

    /** Top hints show for live lessons; isHintEnabled until the user has seen them. */
    var showTopHints = false
    var isHintEnabled = true

    /**
     * Each getter goes through binding, so it throws before onCreateView or after onDestroyView.
     */
    val goodsListView get() = binding.goodsListView
    val controlView get() = binding.controlView
    val hintImage get() = binding.hintImage
    val shadowImage get() = binding.shadowImage
    val headerImage get() = binding.headerImage
    val topRightView get() = binding.ivAddTeacherWx
    val topLeftView get() = binding.ivAddTeacherWxPoint
    val sideTipView get() = binding.layoutSideTip
    val sideTipIconView get() = binding.ivCoupon
    val viewAllCourseView get() = binding.ivViewAllCourse
    val tipsView get() = binding.tipsView
    val placeholderView get() = binding.placeholderView
    val depositLayout get() = binding.depositLayout
    val depositLottie get() = binding.depositLottie
    val depositPriceView get() = binding.depositPriceView
    val buyDepositLayout get() = binding.buyDepositLayout
    val buyDepositLottie get() = binding.buyDepositLottie
    val buyDepositView get() = binding.buyDepositView
    val liveDepositView get() = binding.liveDepositView
    val normalDepositView get() = binding.normalDepositView
    val goodsCard get() = binding.goodsCard
    val quotaView get() = binding.quotaView
    val xImage get() = binding.xImage
    val yImage get() = binding.yImage
    val zImage get() = binding.zImage

    /** Makes the row views of the chat list. */
    abstract fun createChatHolder(): BaseChatHolder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = BfFragVideoPortraitChatBinding.inflate(inflater, container, false)
        val holder = createChatHolder().also { chatHolder = it }
        // stackFromEnd keeps a short chat at the bottom, next to the input, instead of at the top.
        binding.rvChat.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        binding.rvChat.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The message's type picks which row layout the holder creates.
            override fun getItemViewType(position: Int) = messages[position].type
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = holder.create(parent, viewType)
            override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) =
                holder.bind(vh, messages[position], position, position == messages.size - 1)
            override fun getItemCount() = messages.size
        }
        // Hints turn on only when the host is the land activity and its course is live now; any
        // other host or a missing course leaves them off.
        showTopHints = (activity as? BFFragmentVideoLandActivity)?.getCourseEntityOrNull()?.isLiveNow == true
        // All ten views go to the same onClick, which does nothing here; subclasses tell them
        // apart by the view passed in.
        listOf(binding.tvShoppingCart, binding.tvPointShoppingCart, binding.btnShare, binding.btnPointShare, binding.ivAddTeacherWx,
            binding.ivAddTeacherWxPoint, binding.ivCoupon, binding.ivViewAllCourse, binding.btnLearnClockIn, binding.btnLearnClockInReplay)
            .forEach { it.setOnClickListener(this) }
        binding.btnSend.setOnClickListener { send() }
        // Runs while the view is still being built, before onViewCreated, so overrides run before
        // any chat has arrived.
        hideAllViews()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With any other host the chat is never observed and the list stays empty.
        val room = activity as? BFFragmentVideoLandActivity ?: return
        room.control.roomData.chatMessages.observe(viewLifecycleOwner) {
            // Clearing before adding replaces the list, so repeated emissions do not pile up
            // duplicates.
            messages.clear()
            messages.addAll(it)
            refreshChat()
        }
        (this as? CourseVideoView)?.let { BFViewHelper.bind(it, viewLifecycleOwner) }
    }

    private fun send() {
        val text = binding.etChat.text?.toString()?.trim()
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        if (text.isNullOrEmpty()) return
        (activity as? BFFragmentVideoLandActivity)?.control?.sendMessage(text)
        binding.etChat.setText("")
    }

    /**
     * No-op; subclasses override it to act on the buttons wired in onCreateView.
     */
    override fun onClick(view: View?) {}

    /** Hides the sale views; subclasses show what their room has. */
    open fun hideAllViews() {
        // The chat list and its input are not in this set, so they stay as they are.
        listOf(binding.goodsCard, binding.depositLayout, binding.buyDepositLayout, binding.quotaView, binding.controlView,
            binding.placeholderView, binding.xImage, binding.yImage, binding.zImage, binding.tipsView).forEach { it.visibility = View.GONE }
    }

    /** Shows the latest messages, then lets subclasses lay the views around them out again. */
    fun refreshChat() {
        // Lets late calls after onDestroyView return without touching the binding.
        if (_binding == null) return
        binding.rvChat.adapter?.notifyDataSetChanged()
        // An empty list has no last position, so scrolling is skipped.
        if (messages.isNotEmpty()) binding.rvChat.scrollToPosition(messages.size - 1)
        updateChatViews()
    }

    open fun updateChatViews() {
        // The base rule always shows the input; overrides may hide it.
        binding.layoutChatInput.visibility = View.VISIBLE
    }

    fun hideContent() {
        // INVISIBLE keeps the list's space, so the views laid out around it do not move.
        binding.rvChat.visibility = View.INVISIBLE
    }

    fun showContent() {
        binding.rvChat.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
