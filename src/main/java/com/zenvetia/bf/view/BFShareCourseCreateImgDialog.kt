/*
 * Centered dialog that previews the image at imagePath and lets the user save a captured copy of
 * it. Tapping e captures b into shareBitmap and starts the storage-permission request. When the
 * intent launched from showStoragePermissionDialog returns, onActivityResult matches the shared
 * requestCode and starts that request again. Permission results go to handlePermissionResult.
 * saveCodeImage reports an event, saves shareBitmap through ImageUtils and dismisses the dialog.
 */
package com.zenvetia.bf.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import bf.R
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfDialogShareCourseCreateImgBinding
import app.util.BitmapHelper
import app.util.CommonDialog2
import app.util.DensityUtils
import app.util.EventReporter
import app.util.ImageUtils
import permission.PermissionCallback2

class BFShareCourseCreateImgDialog(private var imagePath: String?) : DialogFragment() {
    /**
     * This code tags the intent started from showStoragePermissionDialog; onActivityResult
     * compares against it, and any other code gets only the super call.
     */
    private val requestCode = 1001
    /**
     * Set only in initData, and only when the host is a BFFreeCourseVideoActivity; otherwise
     * saveImage does nothing.
     */
    private var activity: BFFreeCourseVideoActivity? = null

    /**
     * Stays null until save is tapped, then holds the preview as it looked at that moment.
     */
    private var shareBitmap: Bitmap? = null
    lateinit var mViewBinding: BfDialogShareCourseCreateImgBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setDialogWindowLayout()
        initData()
        bindClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, common.R.style.videoDialogPortraitTheme)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = BfDialogShareCourseCreateImgBinding.inflate(LayoutInflater.from(context), container, false)
        return mViewBinding.root
    }


    private fun setDialogWindowLayout() {
        dialog?.window?.let {
            // The window is vertically centred, full width, with height wrapping content. The
            // attributes are assigned back so the change takes effect.
            it.setGravity(Gravity.CENTER_VERTICAL)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams

        }
    }

    private fun initData() {
        val activity = getActivity()
        // The as? cast leaves activity null under any other host.
        this.activity = activity as? BFFreeCourseVideoActivity
        mViewBinding.b.setImageURI(imagePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // Returning from that intent restarts the permission request, whatever its resultCode.
            requestStoragePermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results are handed to handlePermissionResult.
        handlePermissionResult(requestCode, grantResults)
    }


    private fun bindClickListeners() {
        mViewBinding.d.setOnClickListener(::dismissOnClick)
        mViewBinding.e.setOnClickListener(::saveImage)
    }

    private fun dismissOnClick(button: View) {
        this.dismissAllowingStateLoss()
    }

    private fun saveImage(button: View) {
        // The bitmap is captured before the permission request, so a later save writes the preview
        // as it was at click time.
        if (activity != null) {
            shareBitmap = BitmapHelper.captureView(mViewBinding.b)//把布局转成bitmap
            requestStoragePermission()
        }
    }

    // Saves the image once the storage permission has been granted
    fun requestStoragePermission() {
        requestStoragePermissions()
    }

    /**
     * Only the positive button acts: it launches the intent with requestCode, so onActivityResult
     * restarts the request.
     */
    fun showStoragePermissionDialog() {
        CommonDialog2.CommonDialogBuilder(activity)
            .title(getString(R.string.bf_storage_tips_titls))
            .message(getString(R.string.bf_storyage_tips_content2))
            .gravity(Gravity.START)
            .positiveText(getString(common.R.string.confirm))
            .positiveListener {
                startActivityForResult(DensityUtils.createCropIntent(requireContext()), requestCode)
            }
            .negativeText(getString(common.R.string.cancel))
            .build().show()
    }

    fun saveCodeImage() {
        // activity!! requires a BFFreeCourseVideoActivity host. A replay status of true reports
        // playWebcastId with replaypage; false or null reports courseOnShowId with livepage.
        if (activity!!.viewModel.replayStatus.value == true){
            EventReporter.reportActionString("saveCodeImage","replaypage",activity?.courseEntity?.playWebcastId)
        }else{
            EventReporter.reportActionString("saveCodeImage","livepage",activity?.courseEntity?.courseOnShowId)
        }
        // shareBitmap is passed as it is, so saveImage must have captured it beforehand.
        ImageUtils.saveBitmap(activity, shareBitmap)
        dismissAllowingStateLoss()

    }

    /**
     * Only the positive button calls request.proceed(); no negative listener is set here.
     */
    fun showPermissionRationale(request: PermissionCallback2) {
        CommonDialog2.CommonDialogBuilder(activity)
            .title(getString(R.string.bf_storage_tips_titls))
            .message(getString(R.string.bf_storage_tips_content))
            .gravity(Gravity.START)
            .positiveText(getString(R.string.bf_confirm))
            .positiveListener { request.proceed() }
            .negativeText(getString(R.string.bf_cancel))
            .build().show()

    }

}
