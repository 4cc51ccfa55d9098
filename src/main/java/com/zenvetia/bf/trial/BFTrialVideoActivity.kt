/*
 * Plays a trial course video, stops it at a time limit, and then steers the user to a teacher's
 * WeChat QR code. initViews wires the buttons of both dialogs, loads the limit and the stored
 * played time, and observes playback: a live course is stopped when the emitted elapsed value
 * passes the limit, and a recorded course counts its time locally. Reaching the limit shows the
 * finish dialog. Its save button loads the QR image through QrCodeRequestListener, which calls
 * back into saveQrCode, and a saved image swaps the finish dialog for the add-WeChat dialog.
 * onDestroy stores the recorded watch time since the last playback start.
 */
package com.zenvetia.bf.trial

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.calligraphy.utils.showDialog
import app.util.CommonDialog2
import app.util.DensityUtils
import app.util.ImageCropTab
import app.util.ShareImageLoader
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.UserUtils
import app.util.VersionUtils
import app.util.WechatUtils
import app.util.isLiveNow
import com.zenvetia.appttstudy.R
import permission.PermissionCallback

@Route(path = "/bf/BFTrialVideoActivity")
class BFTrialVideoActivity : BFFreeCourseVideoActivity() {

    private val requestCode = 1001
    /**
     * Default of 600000 ms; initViews replaces it with the course's limitedTime in seconds times
     * 1000.
     */
    private var limitMillis = 10 * 60 * 1000 //毫秒
    /**
     * Built on first access, which happens in showAddWxDialog during initViews, so courseEntity
     * must already be set then; teacherWx goes in as bundleData.
     */
    val finishDialog by lazy {
        //视频播放完成弹窗
        TrialFinishDialog().apply {
            arguments = Bundle().apply {
                putString("bundleData", courseEntity.teacherWx) // 传递参数
            }
        }
    }

    //添加微信弹窗
    val addWxDialog: TrialAddWxDialog = TrialAddWxDialog()

    private fun showAddWxDialog() {
        finishDialog.setButtonListeners(
            onButtonSaveClick = {
                StatisticsHelper.recordAction("click_add_wechat_window_save_qrcode_btn", playbackPageName, courseEntity.classId)
                ShareImageLoader.load(courseEntity.teacherWx, QrCodeRequestListener(this))
            }, onButtonCancelClick = {
                closePage()
            })

        addWxDialog.setButtonListeners(onButtonSaveClick = {
            StatisticsHelper.recordAction("click_add_wechat_window_open_wechat_app_btn", playbackPageName, courseEntity.classId)
            if (WechatUtils.isWechatInstalled(this@BFTrialVideoActivity)) {
                WechatUtils.openApp(this@BFTrialVideoActivity)
            } else {
                val mContext = this@BFTrialVideoActivity
                ToastUtils.showToast(mContext, mContext.getString(R.string.bf_wx_not_install_tip))
            }
        }, onButtonCancelClick = {
            closePage()
        })
    }

    /**
     * Does nothing while either dialog is visible. In landscape it switches to portrait first and
     * waits 300 ms before showing the dialog; otherwise it shows the dialog at once.
     */
    private fun checkAndShowFinish() {
        if (finishDialog.isVisible) return
        //播放结束展示
        if (addWxDialog.isVisible) {
            return
        }
        if (videoViewModel.landscape().value == true) {
            setOrientation(false)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            finishDialog.showDialog(supportFragmentManager)
        }, if (videoViewModel.landscape().value == true) 300L else 0L)
    }

    /**
     * A null bitmap skips the album insert but still replaces the finish dialog with the
     * add-WeChat dialog; the dialog work is posted to the UI thread, so callers on other threads
     * can use this method.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        bitmap?.let { DensityUtils.insertImage(this@BFTrialVideoActivity, it) }
        runOnUiThread {
            finishDialog.dismissAllowingStateLoss()
            //显示微信添加弹窗
            if (!addWxDialog.isVisible) {
                addWxDialog.showDialog(supportFragmentManager)
            }
        }
    }

    fun saveQrCode(bitmap: Bitmap?) {
        saveBitmapWithPermission(bitmap)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the two-argument overload.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun saveBitmapToAlbum(bitmap: Bitmap?) {
        saveBitmap(bitmap)
    }

    override fun initViews() {
        showAddWxDialog()
        //播放时长
        limitMillis = (courseEntity.limitedTime * 1000).toInt()
        elapsedMillis = UserUtils.getPlayedMillis(this, courseEntity.courseOnShowId)
        super.initViews()
        //开始播放 记录时间戳
        control.state().playing().observe(this, {
            // Each start of playback restarts the timer, so onDestroy saves the span since the
            // last start (the pause on leaving the room does not reset it).
            if (it == true) startTime2 = System.currentTimeMillis()
        })
        //播放 判断行为
        control.state().elapsed().observe(this, {
            // While a dialog is up, further ticks are ignored, so the limit check cannot show the
            // finish dialog again.
            if (finishDialog.isVisible || addWxDialog.isVisible) {
                return@observe
            }
            if (courseEntity.isLiveNow()) {
                if (it != null) {
                    // Live playback compares the emitted elapsed value itself, and the control
                    // gets the limit before it is stopped.
                    if (it > limitMillis) {
                        //直播播放逻辑
                        //停止直播
                        control.setLimit(limitMillis)
                        control.stop()
                        //弹出弹窗
                        checkAndShowFinish()
                    }
                }
            } else {
                //录播逻辑
                elapsedMillis += 1000
                // Each elapsed emission adds 1000 ms whatever its value, starting from the stored
                // played time; for example, a stored 595000 against a 600000 limit triggers on the
                // sixth emission, at 601000.
                if (elapsedMillis > limitMillis) {//试听时长超出限制
                    checkAndShowFinish()
                }
            }
        })
    }

    override fun initNewVideo() {
        // A live course always starts; a recorded course starts only while its counted time is at
        // or under the limit, so reopening after the limit goes straight to the finish dialog.
        if (courseEntity.isLiveNow() || elapsedMillis <= limitMillis) {
            super.initNewVideo()
        } else {
            checkAndShowFinish()
        }
    }

    private var startTime2 = 0L
    private var elapsedMillis = 0L
    override fun onDestroy() {
        super.onDestroy()
        //记录本次播放时长
        val currentTime = System.currentTimeMillis()
        // Live courses and sessions where playback never started save nothing, and a span that is
        // not positive is also dropped.
        if (!courseEntity.isLiveNow() && startTime2 > 0) {
            val offsetTime = currentTime - startTime2
            if (offsetTime > 0) {
                UserUtils.saveWatchDuration(this, courseEntity.courseOnShowId, offsetTime)
            }
        }
    }

    fun promptStoragePermission() {
        runOnUiThread {
            CommonDialog2.CommonDialogBuilder(this).setTitle(getString(R.string.bf_storage_tips_titls))
                .setMessage(
                    getString(
                        R.string.bf_save_img_error_tips,
                        VersionUtils.getVersionName(this@BFTrialVideoActivity)
                    )
                ).setGravity(Gravity.START)
                .setPositiveText(getString(R.string.bf_confirm))
                .setPositiveClick {
                    // Confirming opens the ImageCropTab screen with request code 1001.
                    startActivityForResult(ImageCropTab.createIntent(this), requestCode)
                }
                .setNegativeText(getString(R.string.bf_cancel)).create().show()
        }
    }

    fun requestStoragePermission(request: PermissionCallback) {
        runOnUiThread {
            CommonDialog2.CommonDialogBuilder(this).setTitle(getString(R.string.bf_storage_tips_titls))
                .setMessage(
                    getString(
                        R.string.bf_get_storage_to_save_img
                    )
                ).setGravity(Gravity.START)
                .setPositiveText(getString(R.string.confirm))
                .setPositiveClick {
                    // Only the confirm button calls proceed.
                    request.proceed()
                }
                .setNegativeText(getString(R.string.cancel)).create().show()
        }
    }
}
