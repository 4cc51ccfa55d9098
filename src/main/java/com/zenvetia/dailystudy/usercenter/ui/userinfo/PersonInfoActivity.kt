/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, gender, birthday,
 * phone, WeChat binding, plus links to password, address, feedback, notification and
 * account-cancel screens. onCreate runs initViews, then observeData, then bindClickListeners.
 * Field values come from UserManager, and edits made here go both to the view model, through
 * updateUserInfo or uploadAvatar, and to UserManager, after which the label is rewritten. A
 * broadcast receiver is registered in initViews and unregistered in onDestroy. While the screen is
 * alive, it forwards WeChat login actions to the view model.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.EasyPhotos
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import viewbinding.ViewBindingDelegate
import account.BrandManager
import user.UserManager
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.BaseNeedLoginActivity
import com.zenvetia.calligraphy.base.FreeStudyBroadcastReceiver
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.base.OptionMenu
import com.zenvetia.calligraphy.base.PhoneNumberMasker
import com.zenvetia.calligraphy.utils.ToastHelper
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.PermissionHelper
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.dailystudy.usercenter.launching.ForgetPassWordActivity
import com.zenvetia.dailystudy.usercenter.ui.feedback.FeedBackActivity
import com.zenvetia.mall.address.AddressListActivity
import com.zenvetia.module.dailylogic.databinding.ActivityPersonInfoNewBinding
import permission.PermissionChecker
import com.zenvetia.appttstudy.R
import router.RouterHelper
import com.bigkoo.pickerview.builder.TimePickerBuilder

open class PersonInfoActivity : BaseNeedLoginActivity() {
    /**
     * The binding is created through the delegate, so every mViewBinding access in this class goes
     * through that one instance.
     */
    private val mViewBinding by ViewBindingDelegate(ActivityPersonInfoNewBinding::class.java, this)
    /**
     * Lazy, so the view model is fetched from the provider on first use, which is in observeData
     * during onCreate or when a broadcast arrives.
     */
    val viewModel by lazy { ViewModelProvider(this)[PersonInfoModel::class.java] }

    // Receives the result of a WeChat login
    private val freeStudyReceiver = FreeStudyBroadcastReceiver(object : FreeStudyBroadcastReceiver.Listener {
        // A null action is dropped, so handleWeChatLogin only ever receives a non-null string.
        override fun onAction(action: String?) {
            if (action != null) {
                viewModel.handleWeChatLogin(action)
            }
        }
    })

    private fun initViews() {
        // Site builds hide both the address row and the notification-settings row. Their click
        // listeners are still bound but cannot be reached while hidden.
        mViewBinding.address.root.isVisible = !AppConfig2.isSiteApp()
        mViewBinding.msgSetting.root.isVisible = !AppConfig2.isSiteApp()
        mViewBinding.nickName.title.text = resources.getString(R.string.person_info_nick_name)
        mViewBinding.realName.title.text = resources.getString(R.string.person_info_real_name)
        mViewBinding.gender.title.text = resources.getString(R.string.person_info_gender)
        mViewBinding.birthday.title.text = resources.getString(R.string.person_info_birthday)
        mViewBinding.signature.title.text = resources.getString(R.string.person_info_sign)
        mViewBinding.phone.title.text = resources.getString(R.string.person_info_phone)
        mViewBinding.bindWx.title.text = resources.getString(R.string.person_info_bindwx)
        mViewBinding.changePassword.title.text = resources.getString(R.string.person_info_change_passwd)
        mViewBinding.address.title.text = getString(R.string.address_title)
        mViewBinding.cancelAccount.title.text = getString(R.string.cancel_account_title)
        mViewBinding.feedback.title.text = getString(R.string.daily_feedback)
        mViewBinding.msgSetting.title.text = getString(R.string.daily_notify_setting)

        // Only this one action is listened for. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering it to this receiver.
        val intentFilter = IntentFilter().apply {
            addAction("com.freestudy.app.ACTION_WE_CHAT_LOGIN")
        }
        ContextCompat.registerReceiver(
            this,
            freeStudyReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun pickAvatarFromGallery() {
        // The file-provider authority is the app's package name followed by ".fileprovider".
        EasyPhotos.createAlbum(this, false, false, GlideImageLoader).setFileProviderAuthority("${AndroidUtils.getPackageName(this)}.fileprovider")
            .start(object : SelectCallback() {
                override fun onCancel() {

                }

                override fun onResult(photos: ArrayList<Photo>?, isSelected: Boolean) {
                    // Only the first selected photo is used. A null list gives a null path, which
                    // uploadAvatar then ignores.
                    val uriString = photos?.get(0)?.path
                    uploadAvatar(uriString)
                }
            })
    }

    private fun takeAvatarPhoto() {
        EasyPhotos.createCamera(this, false)
            .setFileProviderAuthority("${AndroidUtils.getPackageName(this)}.fileprovider")
            .start(object : SelectCallback() {
                override fun onCancel() {

                }

                override fun onResult(photos: java.util.ArrayList<Photo>?, isSelected: Boolean) {
                    // As with the gallery, only the first captured photo's path is passed on.
                    val uriString = photos?.get(0)?.path
                    uploadAvatar(uriString)
                }

            })
    }

    private fun uploadAvatar(uriString: String?) {
        // Returns silently on a null path, so the view model never sees a missing file.
        uriString ?: return
        viewModel.uploadAvatar(uriString)
    }

    private fun observeData() {
        // The avatar is the only field observed live. Each emitted URL is pushed straight into the
        // image view.
        viewModel.getAvatarUrl().observe(this) {
            mViewBinding.avatar.setImageURI(it)
        }
        // The remaining values are read once here. Later changes show up only where a handler
        // rewrites its own label, such as gender, birthday, or the nickname in onActivityResult.
        mViewBinding.nickName.value.text = UserManager.nickName().get()
        mViewBinding.realName.value.text = UserManager.realName().get()
        mViewBinding.gender.value.text = viewModel.getGenderText()
        // The signature value view is hidden, so only the row title shows even though the row
        // opens SignatureActivity.
        mViewBinding.signature.value.isGone = true
        mViewBinding.birthday.value.text = UserManager.birthday().get()
        // The stored phone number is masked before display, never shown raw.
        mViewBinding.phone.value.text =
            PhoneNumberMasker.maskPhone(UserManager.phone().get())
    }

    private fun bindClickListeners() {
        mViewBinding.back.setOnClickListener { finish() }
        // Logs out, then closes this screen without opening any login screen.
        mViewBinding.logout.setOnClickListener {
            logout()
            finish()
        }
        mViewBinding.signature.root.setOnClickListener {
            // Request code 3 reaches onActivityResult, but nothing there handles 3, so no label
            // changes on return.
            startActivityForResult(Intent(this, SignatureActivity::class.java), 3)
        }
        mViewBinding.nickName.root.setOnClickListener {
            // Request code 4 makes onActivityResult reread the nickname from UserManager after an
            // OK result.
            startActivityForResult(Intent(this, ModifyNickNameActivity::class.java), 4)
        }
        mViewBinding.gender.root.setOnClickListener {
            val listener = object : OptionMenu.OnOptionSelectedListener {
                override fun onOptionSelected(index: Int) {
                    // Menu positions are shifted by one: "man" at index 0 is stored as 1, and
                    // "woman" at index 1 as 2. The local value is set before the label is
                    // recomputed with getGenderText.
                    viewModel.updateUserInfo(gender = index + 1)
                    UserManager.gender().set(index + 1)
                    mViewBinding.gender.value.text = viewModel.getGenderText()
                }

                override fun onDismiss() {
                }
            }
            OptionMenu.Builder(this)
                .cancelText(getString(R.string.cancel))
                .items(
                    getString(R.string.option_menu_man_text),
                    getString(R.string.option_menu_woman_text)
                )
                .cancelable(true)
                .listener(listener)
                .build()
                .show()
        }
        mViewBinding.birthday.root.setOnClickListener {
            // The boolean array enables year, month and day columns and disables hour, minute and
            // second. Tapping outside will not dismiss the picker.
            TimePickerBuilder(this) { date, _ ->
                val dateText = TimeUtils.formatDateOf(date)
                // The formatted date is sent to the view model and stored locally. The label then
                // reads it back from UserManager, so it shows the stored text.
                viewModel.updateUserInfo(birthday = dateText)
                UserManager.birthday().set(dateText)
                mViewBinding.birthday.value.text = UserManager.birthday().get()
            }.setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setOutSideCancelable(false).build().show()
        }

        mViewBinding.avatar.setOnClickListener {
            val listener = object : OptionMenu.OnOptionSelectedListener {
                override fun onOptionSelected(index: Int) {
                    // Index 0 is the camera entry and any other index is the gallery, matching the
                    // order of items below.
                    when (index) {
                        0 -> {
                            // Without camera permission, the photo is taken only from the
                            // permission helper's callback; with it, the camera opens at once.
                            if (!PermissionChecker.hasPermission(this@PersonInfoActivity, Manifest.permission.CAMERA)) {
                                PermissionHelper.requestCameraPermission(this@PersonInfoActivity) {
                                    takeAvatarPhoto()
                                }
                            } else {
                                takeAvatarPhoto()
                            }
                        }

                        else -> {
                            // The gallery branch checks READ_MEDIA_VIDEO to decide whether to ask
                            // for media permissions. Both arguments given to
                            // ensureMediaPermissions lead to pickAvatarFromGallery.
                            if (!PermissionChecker.hasPermission(
                                    this@PersonInfoActivity,
                                    Manifest.permission.READ_MEDIA_VIDEO
                                )
                            ) {
                                PermissionHelper.ensureMediaPermissions(
                                    this@PersonInfoActivity, ::pickAvatarFromGallery
                                ) {
                                    pickAvatarFromGallery()
                                }
                            } else {
                                pickAvatarFromGallery()
                            }
                        }
                    }
                }

                override fun onDismiss() {

                }
            }
            OptionMenu.Builder(this)
                .cancelText(getString(R.string.cancel))
                .items(
                    getString(R.string.dialog_menu_camera),
                    getString(R.string.dialog_menu_gallery)
                )
                .listener(listener)
                .build()
                .show()
        }

        mViewBinding.changePassword.root.setOnClickListener {
            val intent = ForgetPassWordActivity.createIntent(this, false)
            // The intent gets transmit_action set to 0 on top of the false flag passed to
            // createIntent.
            intent.putExtra("transmit_action", 0)
            startActivity(intent)
        }
        mViewBinding.switchAccount.setOnClickListener {
            // Unlike the logout button, this does not finish the activity. The route depends on
            // whether the brand enables one-click login.
            logout()
            val loginActivityRoute =
                if (BrandManager.oneClickLoginEnabled().get()) "/dailylogic/OneClickLoginActivity" else "/dailylogic/freeloginactivity"
            RouterHelper.getInstance().build(loginActivityRoute)
                .withInt("transmit_action", 0)
                .navigation(this)
        }
        mViewBinding.phone.root.setOnClickListener {
            val intent = Intent(this, VerifyPhoneActivity::class.java)
            startActivity(intent)
        }
        if (AppConfig2.isUserinfoWxBindVisible()) {
            // When the WeChat row is visible, a tap only shows the "app not installed" toast.
            mViewBinding.bindWx.root.setOnClickListener {
                ToastHelper.show(
                    this@PersonInfoActivity, getString(R.string.wx_app_not_installed_tips)
                )
            }
            // The emitted value is ignored. The label is chosen from UserManager.wxBound each time
            // the bind state changes.
            viewModel.getWxBindState().observe(this@PersonInfoActivity) {
                mViewBinding.bindWx.value.text =
                    getString(
                        if (UserManager.wxBound().get())
                            R.string.wxauth_bind_user
                        else R.string.wxauth_nobind_user
                    )
            }
        } else mViewBinding.bindWx.root.visibility = View.GONE
        mViewBinding.address.root.setOnClickListener {
            // The click is tracked before the address list opens.
            EventTracker.trackEvent("click_myaddress", "mine")
            startActivity(AddressListActivity.createIntent(this))
        }

        mViewBinding.cancelAccount.root.setOnClickListener {
            startActivity(Intent(this, CancelAccountActivity::class.java))
        }
        mViewBinding.feedback.root.setOnClickListener {
            startActivity(FeedBackActivity.createIntent(this@PersonInfoActivity))
        }
        mViewBinding.msgSetting.root.setOnClickListener {
            RouterHelper.getInstance().build("/app/NotificationSettingActivity")
                .navigation(this@PersonInfoActivity)
        }
    }

    /**
     * Open so subclasses can change logout behaviour. The test hook runs before UserManager clears
     * the session.
     */
    open fun logout() {
        OnlyForTestActivity.onLogout()
        UserManager.logout()
    }

    companion object Launcher {
        /**
         * Both factories always target PersonInfoActivity itself, not a subclass.
         */
        fun newIntent(mContext: Context) = createIntent(mContext)

        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, PersonInfoActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            4 -> {
                mViewBinding.nickName.value.text = UserManager.nickName().get()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initViews must run before observeData and bindClickListeners, because it sets row titles
        // and registers the receiver that drives the view model.
        super.onCreate(savedInstanceState)
        initViews()
        observeData()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching swallows any exception from unregistering, for example when onCreate failed
        // before the receiver was registered.
        runCatching { unregisterReceiver(freeStudyReceiver) }
    }
}
