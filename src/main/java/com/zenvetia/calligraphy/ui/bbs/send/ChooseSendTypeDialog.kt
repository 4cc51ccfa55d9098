/*
 * Shows a full-screen chooser where the user picks what kind of post to send, over a blurred copy
 * of a cached background bitmap and with their avatar and nickname. The host assigns the public
 * callbacks before showing it; a null callback means that choice only closes the dialog, or does
 * nothing for noTopicCallback. Clicks on the adapter's items are checked here against the user's
 * course types or against the topic list loaded through skuViewModel. Each choice then either
 * calls the matching callback, starts SendTopicActivity or shows a toast. The dialog closes after
 * every choice except a class choice that fails its check.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import bbs.R
import cache.MemoryCache
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.DialogChooseSendTypeBinding
import core.R as CoreR
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.launch
import user.UserManager

class ChooseSendTypeDialog : DialogFragment() {
    private lateinit var binding: DialogChooseSendTypeBinding

    /**
     * Only the TRIAL_CLASS choice reads this. If it is null or returns false, the result is the
     * same as lacking course type 2: a toast is shown and the dialog stays open.
     */
    var trialCheck: (() -> Boolean)? = null
    var normalClassCallback: (() -> Unit)? = null
    var infoCallback: (() -> Unit)? = null
    var noTopicCallback: (() -> Unit)? = null

    private val skuViewModel by viewModels<SendSkuCategoryViewModel> { ViewModelFactories.createFactory(this) }

    /**
     * Read once, on first use. If nothing is cached under this key, or the value is not a Bitmap,
     * it is null and no blurred background is drawn.
     */
    private val backPic by lazy {
        MemoryCache.getInstance().get("back_pic_key") as? Bitmap
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogChooseSendType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogChooseSendTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then, so the window can be stretched
        // to fill the screen in both directions.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Queued on binding.d so the blur runs after the current layout pass, when the target view
        // is attached.
        binding.d.post {
            backPic?.let {
                Blurry.with(requireContext())
                    .radius(10)
                    .from(it).into(binding.d)
            }
        }

        // 头像
        Glide.with(binding.c)
            .load(UserManager.avatar().get())
            .placeholder(CoreR.drawable.icon_placeholder)
            .circleCrop()
            .into(binding.c)
        // 姓名
        binding.g.text = UserManager.nickname().get()

        binding.e.setOnClickListener {
            dismiss()
        }

        // This list alone sets which choices appear and in what order. The when block below needs
        // one branch for each SendItem shown.
        val adapter = ChooseSendTypeAdapter()
        adapter.setList(
            listOf(
                SendItem.TRIAL_CLASS,
                SendItem.NORMAL_CLASS,
                SendItem.ASK,
                SendItem.INFO,
                SendItem.TOPIC
            )
        )

        binding.f.setAdapter(adapter)
        // The 20 dp gap is turned into pixels: at density 3.0 it is 60 px. No space is added at
        // the outer edges.
        binding.f.addItemDecoration(
            SimpleItemDecoration.Builder().setSpace((20 * DensityUtils.ScreenInfo.getDensity()).toInt()).setEdgeSpace(0)
                .setIncludeEdge(false).build()
        )

        adapter.setOnItemClickListener(object : OnClickTypeListener {
            override fun clickType(type: SendItem) {
                when (type) {
                    SendItem.TRIAL_CLASS -> {
                        // Both checks must pass. A user with course type 2 whose trialCheck
                        // returns false still gets the "no work" toast.
                        if (UserManager.courseTypes().value()?.contains(2) == true && trialCheck?.invoke() == true) {
                            dismiss()
                        } else {
                            ToastUtils2.showToast(requireContext(), R.string.ChooseSendTypeDialog_string_you_have_no_work_to_submit)
                        }
                    }
                    SendItem.NORMAL_CLASS -> {
                        // Course type 1 is required. Without it the dialog stays open and shows a
                        // toast.
                        if (UserManager.courseTypes().value()?.contains(1) == true) {
                            normalClassCallback?.invoke()
                            dismiss()
                        } else {
                            ToastUtils2.showToast(requireContext(), R.string.ChooseSendTypeDialog_string_you_have_no_work_to_submit)
                        }
                    }
                    SendItem.ASK -> {
                        EventTracker.onEvent("homepage_tiwen_click", "homepage")
                        // Opens the topic editor with no course-type check. The analytics event is
                        // logged first.
                        startActivity(SendTopicActivity.newIntent(requireContext(), null, 0, null))
                        dismiss()
                    }
                    SendItem.INFO -> {
                        infoCallback?.invoke()
                        dismiss()
                    }
                    SendItem.TOPIC -> {
                        lifecycleScope.launch {
                            // This suspends on the dialog's lifecycleScope, so the dialog stays
                            // visible until the load returns. Afterwards every branch reaches the
                            // dismiss at the end.
                            val bean = skuViewModel.loadSkuCategory(3)
                            if (bean.isSuccessDataNotNull()) {
                                var data = bean.value?.filter {
                                    // If onlyShowSku is 2, only categories whose skuType is "2"
                                    // are kept. If it is 0 or below, every category is kept.
                                    if (AppConfig2.onlyShowSku > 0) {
                                        it.skuType == AppConfig2.onlyShowSku.toString()
                                    } else true
                                }
                                // Each category's list is merged into one list, and a null list
                                // adds nothing. So no categories, or only empty ones, lead to the
                                // "no topic" toast.
                                val topics = data?.flatMapTo(arrayListOf()) {
                                    it.list ?: emptyList()
                                }
                                if (topics.isNullOrEmpty()) {
                                    ToastUtils2.showToast(
                                        requireContext(),
                                        R.string.ChooseSendTypeDialog_string_you_have_no_topic_to_send
                                    )
                                } else {
                                    // Called only when at least one topic was found.
                                    noTopicCallback?.invoke()
                                }
                            } else {
                                ToastUtils2.showToast(
                                    requireContext(),
                                    R.string.ChooseSendTypeDialog_string_network_error_try_later
                                )
                            }
                            dismiss()
                        }
                    }
                }
            }
        })
    }
}
