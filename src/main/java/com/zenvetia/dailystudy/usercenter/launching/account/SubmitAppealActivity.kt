/*
 * Sends an appeal for an account. newIntent supplies the id number and operator phone; the user
 * types a description and may take one ID-card photo. The photo button asks for camera permission
 * with requestCameraPermission. The answer comes back as onPermissionGranted, onPermissionDenied,
 * onPermissionDeniedForever or showPermissionRationale. A grant starts the camera, and
 * onActivityResult keeps the picture. submit encodes that photo, posts it with the text, and
 * closes the screen on code 200.
 */
package com.zenvetia.dailystudy.usercenter.launching.account

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import app.device.ApiConfig
import callback.JsonCallback
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.module.dailylogic.databinding.LoginSubmitAppealBinding
import http.HttpClient
import java.io.ByteArrayOutputStream
import okhttp3.Call
import org.json.JSONObject
import permission.requestCameraPermission
import permissions.dispatcher.PermissionRequest
import permission.onRequestPermissionsResult as onCameraPermissionResult

/**
 * An appeal for an account that could not be recovered: the owner describes the case and may add
 * a photo of the ID card, taken with the camera.
 */
class SubmitAppealActivity : BaseActivity() {

    private lateinit var binding: LoginSubmitAppealBinding
    /**
     * Holds only the last picture taken. It stays null until the camera returns one, and submit
     * then sends no image.
     */
    private var photo: Bitmap? = null
    /**
     * Both extras default to empty strings, and they are shown and sent unchanged.
     */
    private val idNumber by lazy { intent.getStringExtra("idNumber").orEmpty() }
    private val operatorTel by lazy { intent.getStringExtra("operatorTel").orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = LoginSubmitAppealBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // super.onCreate runs after the content view is set, and the toolbar title is set after
        // it.
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.appeal_title))
        binding.tvInfo.text = getString(R.string.appeal_info, operatorTel, idNumber)
        binding.btnPhoto.setOnClickListener { requestCameraPermission() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    fun onPermissionGranted() {
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity is null when no app can take a picture, so the camera starts only if one
        // exists.
        if (capture.resolveActivity(packageManager) == null) {
            ToastUtils2.show(this, getString(R.string.appeal_no_camera))
        } else {
            startActivityForResult(capture, REQUEST_PHOTO)
        }
    }

    fun onPermissionDenied() = ToastUtils2.show(this, getString(R.string.appeal_camera_denied))

    /**
     * A permanent denial shows the same toast as a single denial.
     */
    fun onPermissionDeniedForever() = ToastUtils2.show(this, getString(R.string.appeal_camera_denied))

    fun showPermissionRationale(request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setMessage(R.string.appeal_camera_rationale)
            .setPositiveButton(android.R.string.ok) { _, _ -> request.proceed() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> request.cancel() }
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the permission helper, which picks one of the callbacks above.
        onCameraPermissionResult(requestCode, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A capture without an output uri returns a thumbnail under the extra data. A cancel, a
        // missing bitmap or another request code leaves the earlier photo in place.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && bitmap != null) {
            photo = bitmap
            binding.ivPhoto.setImageBitmap(bitmap)
        }
    }

    private fun submit() {
        val description = binding.etDescription.text.toString().trim()
        if (description.isEmpty()) {
            ToastUtils2.show(this, getString(R.string.appeal_description_hint))
            return
        }
        // JPEG at quality 80, Base64 with no line breaks, so the value is a single line. With no
        // photo, image is null.
        val image = photo?.let {
            val out = ByteArrayOutputStream()
            it.compress(Bitmap.CompressFormat.JPEG, 80, out)
            Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
        HttpClient.newRequest()
            .post(ApiConfig.getZenvetiaApi(), "/userApi/api/bfUser/findAccount/appeal")
            .addParam("idNumber", idNumber)
            .addParam("operatorTel", operatorTel)
            .addParam("description", description)
            .addParam("photo", image)
            .build()
            .execute()
            .enqueue(object : JsonCallback() {
                // A network failure shows the exception's message, which can be null.
                override fun onError(call: Call?, e: Exception?, id: Int) = ToastUtils2.show(this@SubmitAppealActivity, e?.message)

                override fun onResponse(response: JSONObject?, id: Int) {
                    // Any answer other than code 200, including a missing body, shows the server's
                    // msg and keeps the screen open.
                    if (response?.optInt("code") != 200) {
                        ToastUtils2.show(this@SubmitAppealActivity, response?.optString("msg"))
                        return
                    }
                    ToastUtils2.show(this@SubmitAppealActivity, getString(R.string.appeal_submitted))
                    finish()
                }
            })
    }

    companion object {
        /**
         * Marks the camera result so onActivityResult can tell it apart from other results.
         */
        private const val REQUEST_PHOTO = 3

        fun newIntent(context: Context, idNumber: String, operatorTel: String): Intent =
            Intent(context, SubmitAppealActivity::class.java)
                .putExtra("idNumber", idNumber)
                .putExtra("operatorTel", operatorTel)
    }
}
