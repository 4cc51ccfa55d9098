/*
 * Shows notification settings as switch rows, one per message type the server returns. The view
 * model's config list fills each row, keeps its bean in the switch's tag and only then hooks up
 * listeners. A user toggle sends the tagged bean for update, and the bean that comes back through
 * updatedBean resets just that row. Tracking events fire when the page opens and when a returned
 * bean is disabled.
 */
package com.zenvetia.dailystudy.usercenter.ui.setting

import viewbinding.ViewBindingDelegate
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.zenvetia.appttstudy.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityNotificationSettingBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.mine.NotificationBean

@Route(path = "/app/NotificationSettingActivity")
class NotificationSettingActivity : BaseActivity() {

    private val binding by ViewBindingDelegate(ActivityNotificationSettingBinding::class.java, this)
    private val viewModel by viewModels<NotificationSettingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // initialize the binding before super.onCreate
        binding
        super.onCreate(savedInstanceState)

        setTitleText(getString(R.string.al_notify_setting))

        // Rows are applied before the listeners attach, so the first isChecked writes send no
        // update.
        viewModel.configList.observe(this) { list ->
            applyNotificationConfig(list)
            attachSwitchListeners()
        }

        // isFromUser marks this as the answer to a toggle, so a disabled result is tracked; a null
        // post is skipped.
        viewModel.updatedBean.observe(this) { bean ->
            bean?.let { applyNotificationConfig(arrayListOf(it), isFromUser = true) }
        }

        EventTracker.trackEvent("show_tongzhishezhi_page", "tongzhishezhi")

        // A failed load posts nothing, so no row gets a bean or is made visible.
        viewModel.loadNotificationConfig()
    }

    /**
     * Each listener reads the bean from its switch's tag at the moment of the change, so it
     * compares against and sends whatever bean was applied last.
     */
    private fun attachSwitchListeners() {
        arrayListOf(
            binding.commentSwitch, binding.thumbsUpSwitch, binding.fansSwitch,
            binding.classRemindSwitch, binding.taskNewsSwitch, binding.topicSwitch, binding.systemMessageSwitch
        ).forEach { switch ->
            switch.setOnCheckedChangeListener { _, isChecked ->
                // A switch turned back to its bean's state (a refused toggle) sends nothing.
                if (isChecked != ((switch.tag as? NotificationBean)?.enabled == 1))
                    viewModel.updateNotificationConfig(switch.tag as? NotificationBean)
            }
        }
    }

    /**
     * Picks the row by msgType and skips unknown types; each branch passes its own tracking value,
     * 1 to 7, when isFromUser is set and the bean is disabled.
     */
    private fun applyNotificationConfig(list: List<NotificationBean>, isFromUser: Boolean = false) {
        list.forEach { bean ->
            when (bean.msgType) {
                "COMMENT_AND_MARKWORK" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "2")
                    // isChecked is set before the tag, so a listener fired here still compares
                    // against the previous bean. Example: the old bean has enabled=1 and the user
                    // turns the switch off, so an update is sent; an answer with enabled=0 changes
                    // nothing, while a refused answer with enabled=1 turns the switch back on,
                    // which equals the old bean's 1, so nothing is sent.
                    binding.commentSwitch.isChecked = bean.enabled == 1
                    binding.commentSwitch.tag = bean
                    binding.commentItem.visibility = View.VISIBLE
                }
                "FANS_AND_CONCERN" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "3")
                    binding.fansSwitch.isChecked = bean.enabled == 1
                    binding.fansSwitch.tag = bean
                    binding.fansItem.visibility = View.VISIBLE
                }
                "THUMBSUP" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "1")
                    binding.thumbsUpSwitch.isChecked = bean.enabled == 1
                    binding.thumbsUpSwitch.tag = bean
                    binding.thumbsUpItem.visibility = View.VISIBLE
                }
                "TASK_NEWS" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "4")
                    binding.taskNewsSwitch.isChecked = bean.enabled == 1
                    binding.taskNewsSwitch.tag = bean
                    binding.taskNewsItem.visibility = View.VISIBLE
                }
                "TOPIC" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "5")
                    binding.topicSwitch.isChecked = bean.enabled == 1
                    binding.topicSwitch.tag = bean
                    binding.topicItem.visibility = View.VISIBLE
                }
                "SYSTEM_MESSAGE" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "6")
                    binding.systemMessageSwitch.isChecked = bean.enabled == 1
                    binding.systemMessageSwitch.tag = bean
                    binding.systemMessageItem.visibility = View.VISIBLE
                }
                "CLASS_REMIND" -> {
                    if (isFromUser && bean.enabled == 0) EventTracker.trackEvent("click_tongzhishezhi_page", "tongzhishezhi", "7")
                    binding.classRemindSwitch.isChecked = bean.enabled == 1
                    binding.classRemindSwitch.tag = bean
                    binding.classRemindItem.visibility = View.VISIBLE
                }
            }
        }
    }
}
