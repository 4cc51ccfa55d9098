/*
 * Shows the settings screen: a list of setting entries, and a logo that opens a dialog for
 * entering a patch file path after repeated taps. onCreate inflates the layout and hands off to
 * setupViews, which wires up the adapter, the divider and the click listeners. A list tap goes
 * through dispatchItemClick to openSettingItem, which opens a web page or another activity. The
 * logo tap count lives in clickCount for the life of the activity, and confirmed dialog input
 * passes through applyPatchPath before UserUtils stores it.
 */
package com.zenvetia.dailystudy.usercenter.ui.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivitySettingBinding
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.core.ui.base.BaseActivity
import app.device.ApiConfig
import app.util.DensityUtils
import util.LoginView
import app.util.ToastUtils
import app.util.UserUtils
import router.WebPageLauncher

class SettingActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingBinding

    /**
     * Counts logo taps and is never reset, so once the count passes ten, every further tap repeats
     * the toast and the dialog.
     */
    private var clickCount = 0

    /**
     * Built once when the activity is created: ABOUT is always listed, and NOTICE only when
     * AppConfig2.isMessageVisible is true. A change to that flag therefore shows up only in a new
     * activity instance.
     */
    private val menuItems = if (!AppConfig2.isMessageVisible) {
        arrayListOf(SettingFunc.ABOUT)
    } else {
        arrayListOf(SettingFunc.ABOUT, SettingFunc.NOTICE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is inflated and set as content before super.onCreate, so it already exists
        // when the base class's onCreate runs.
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.al_setting_text))

        setupViews()
    }

    private fun setupViews() {
        val adapter = SettingFuncAdapter().apply {
            setData(menuItems)
        }
        binding.rvSetting.adapter = adapter

        // Adds a 0.5 dp divider inset 20 dp from the left, drawn between rows but not after the
        // final one.
        binding.rvSetting.addItemDecoration(
            SimpleItemDecoration.Builder().setHeight(DensityUtils.dpToPx(this, 0.5f).toInt())
                .setColor(ContextCompat.getColor(this, R.color.color_value_ededed))
                .setPaddingLeft(DensityUtils.dpToPx(this, LEFT_PADDING_DP).toInt()).setDrawLast(false).build()
        )
        adapter.setOnItemClickListener(object : SimpleItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                dispatchItemClick(adapter.getItem(position))
            }

            // Returning true consumes long presses without doing anything.
            override fun onItemLongClick(view: View, position: Int): Boolean {
                return true
            }
        })
        binding.ivLogo.setOnClickListener {
            onLogoClick(it)
        }
    }

    // More than ten taps show the user id and open the patch path dialog
    private fun onLogoClick(view: View) {
        clickCount++
        if (clickCount > 10) {
            ToastUtils.showLong(this, "userid:${UserUtils.getUserId(this)}")
            showPatchDialog()
        }
    }

    private fun dispatchItemClick(item: SettingFunc) {
        openSettingItem(item)
    }

    /**
     * 点击设置相应项点击时候打开相应页面
     *
     * @param item 点击项Item
     */
    private fun openSettingItem(item: SettingFunc) {
        when (item) {
            SettingFunc.ABOUT -> {
                // No separator is added before appBrandKey, so the query string starts directly
                // after whatever getAboutUrl returns; the app's version name is appended as the
                // version parameter.
                WebPageLauncher().setUrl(
                    ApiConfig.getAboutUrl() + "appBrandKey=" + AppConfig2.appBrandKey + "&version=" +
                            AndroidUtils.getVersionName(this)
                ).setTitle(getString(R.string.usercenter_about_us)).start()
            }

            SettingFunc.NOTICE -> {
                startActivity(Intent(this, NotificationSettingActivity::class.java))
            }

            else -> {}
        }
    }

    private fun showPatchDialog() {
        val inputServer = EditText(this).apply {
            hint = "补丁文件名，必须以 \"_temp\" 结尾 ，例如 ：/data/**/path01_temp.jar"
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle("补丁文件路径").setView(inputServer)
            .setNegativeButton("取消") { dialog, which ->
                dismissDialog(dialog, which)
            }
        // The positive button keeps AlertDialog's default behaviour of closing the dialog after
        // the click, whether or not the path is accepted.
        builder.setPositiveButton("确定") { dialog, which ->
            applyPatchPath(inputServer, this, dialog, which)
        }.show()
    }

    private fun dismissDialog(di: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        di.dismiss()
    }

    private fun applyPatchPath(
        inputServer: EditText,
        activity: SettingActivity,
        di: DialogInterface,
        @Suppress("UNUSED_PARAMETER") which: Int
    ) {
        // The path is stored only when it is non-empty and LoginView.isValidPath accepts it.
        // Otherwise a short toast reports the error and nothing is saved.
        val inputValue = inputServer.text.toString()
        val isInputValueUrl =
            !TextUtils.isEmpty(inputValue) && LoginView.isValidPath(inputValue)
        if (isInputValueUrl) {
            UserUtils.setPatchPath(activity, inputValue)
        } else {
            ToastUtils.showShort(activity, "补丁路径出现错误")
        }
    }

    companion object {
        private const val LEFT_PADDING_DP = 20f
    }
}
