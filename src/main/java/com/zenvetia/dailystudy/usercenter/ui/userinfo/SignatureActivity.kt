/*
 * Lets the user edit a personal signature. The input is focused with the keyboard shown and
 * prefilled from UserManager, and typing is capped at 30 characters with a live count of what
 * remains. On save the text must be non-empty and contain only XML-valid characters. It is then
 * posted through HttpClient, and only a non-null JSON reply stores it locally and closes the
 * screen. onCreate reads mViewBinding before initInput so the binding exists before any view is
 * touched.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import callback.JsonCallback
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.databinding.ActivitySignatureBinding
import http.HttpClient
import okhttp3.Call
import org.json.JSONObject
import res.R
import user.UserManager
import viewbinding.ViewBindingDelegate

class SignatureActivity : BaseActivity() {
    val mViewBinding: ActivitySignatureBinding by ViewBindingDelegate(ActivitySignatureBinding::class.java, this)

    private fun initInput() {
        mViewBinding.etSignature.isFocusableInTouchMode = true
        mViewBinding.etSignature.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mViewBinding.etSignature, InputMethodManager.SHOW_IMPLICIT)
        mViewBinding.etSignature.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The signature is limited to 30 characters; the counter shows what is left
                if (s.length > 30) {
                    // Replacing the text fires this watcher again with exactly 30 characters,
                    // which takes the else branch and also yields "0". For example, pasting 35
                    // characters keeps the first 30.
                    val s1 = s.subSequence(0, 30)
                    mViewBinding.etSignature.setText(s1)
                    mViewBinding.tvCount.text = "0"
                } else {
                    val s1 = (30 - s.length).toString()
                    mViewBinding.tvCount.text = s1
                }
            }
        })

        // The watcher is registered before this setText, so the counter already reflects the
        // stored signature; a 12-character signature shows 18.
        val signature = UserManager.signaturePref().get()
        mViewBinding.etSignature.setText(signature)
        val length = mViewBinding.etSignature.text.toString().length
        // Places the cursor after the last character of the prefilled text.
        mViewBinding.etSignature.setSelection(length)

        mViewBinding.btnSave.setOnClickListener { v: View? ->
            val text = mViewBinding.etSignature.text.toString()
            // Only a zero-length string is caught here; text made only of spaces passes on to the
            // character check.
            if (TextUtils.isEmpty(text)) {
                ToastUtils2.showToast(
                    this,
                    getString(R.string.daily_sign_complete_tips)
                )
                return@setOnClickListener
            }
            val containsInvalidChars = containsInvalidChars(text)
            if (containsInvalidChars) {
                ToastUtils2.showToast(this, getString(R.string.daily_sign_complete_tips1))
                return@setOnClickListener
            }
            submitSignature(text)
        }
        mViewBinding.btnBack.setOnClickListener { v: View? -> finish() }
    }

    /**
     * Holds the activity both as context and as activity, since submitSignature passes the same
     * instance twice. The signature to persist is captured when the request is made.
     */
    private class SubmitCallback(
        private val context: Context,
        private val signature: String,
        private val activity: SignatureActivity
    ) : JsonCallback() {

        override fun onError(call: Call?, e: Exception, i: Int) {
            // A failed request leaves the screen open and the stored signature unchanged.
            ToastUtils2.showToast(context, e.message)
        }

        override fun onResponse(jsonObject: JSONObject?, i: Int) {
            // A null reply is ignored without any message, and the activity stays open.
            jsonObject ?: return
            // The local preference is updated only after the server replies, so the stored value
            // never runs ahead of a request that failed.
            UserManager.signaturePref().set(signature)
            ToastUtils2.showToast(activity, activity.getString(R.string.daily_save_sucess))
            activity.finish()
        }
    }

    /**
     * Scans UTF-16 chars one at a time and stops at the first disallowed one; an empty string
     * returns false, but the save handler rejects that case earlier.
     */
    fun containsInvalidChars(source: String): Boolean {
        for (i in source.indices) {
            val c = source[i]
            if (!isAllowedChar(c)) {
                return true
            }
        }
        return false
    }

    // Characters allowed in XML text
    private fun isAllowedChar(c: Char): Boolean {
        // For example, tab (0x9) is allowed but 0x1f and 0xfffe are rejected. An emoji arrives as
        // two surrogate chars in 0xd800..0xdfff, outside every range a single Char can reach, so
        // it is rejected; the last range is above any Char code.
        return (c == 0x0.toChar()) || (c == 0x9.toChar()) || (c == 0xa.toChar()) || (c == 0xd.toChar()) ||
                (c.code in 0x20..0xd7ff) || (c.code in 0xe000..0xfffd) || (c.code in 0x10000..0x10ffff)
    }

    private fun submitSignature(signature: String) {
        // Sends the current user id and the new signature, with the other profile fields given as
        // null and a fixed specifyVersion.
        val httpCall = HttpClient.post().url("mobile_um/userManage/userInfoManage.action")
            .putParam("userId", UserManager.getUserId())
            .putParam("nickName", null)
            .putParam("sex", null)
            .putParam("birthday", null)
            .putParam("signature", signature)
            .putParam("address", null)
            .putParam("specifyVersion", "4.3.0")
            .build()
        httpCall.execute(SubmitCallback(this, signature, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the view binding
        mViewBinding
        initInput()
    }
}
