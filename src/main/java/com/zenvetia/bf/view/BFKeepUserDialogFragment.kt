/*
 * Shows a retention dialog for a user with an unpaid product or deposit, displaying either the
 * product's name and picture or a fixed tip with the deposit's picture. Both beans are read lazily
 * from the arguments, and the two click callbacks must be installed through setCallbacks before
 * the buttons are tapped. A comma-joined statistics string built from the host activity's course
 * entity and both beans is recorded when the view is set up and again on the pay click.
 */
package com.zenvetia.bf.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.util.StatisticsHelper
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfKeepUserDialogBinding
import com.zenvetia.bf.entity.BFUnpayDepositBean
import com.zenvetia.bf.entity.BFUnpayProductBean
import com.zenvetia.appttstudy.R

class BFKeepUserDialogFragment : DialogFragment() {

    lateinit var mViewBinding: BfKeepUserDialogBinding

    /**
     * Null when the arguments lack the key; setupViews then takes the else branch and shows the
     * deposit bean's picture.
     */
    private val productBean: BFUnpayProductBean? by lazy {
        arguments?.getParcelable("bundleData")
    }

    private val depositBean: BFUnpayDepositBean? by lazy {
        arguments?.getParcelable("bundleDataExt")
    }

    /**
     * Held only in fields, not in the arguments bundle; when one is null, its click runs nothing.
     */
    private var continueAction: (() -> Unit)? = null

    private var payAction: (() -> Unit)? = null

    private fun configureDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }


    /**
     * Call this before the dialog is shown so both buttons have an action to run.
     */
    fun setCallbacks(continueAction: (() -> Unit)?, payAction: (() -> Unit)?) {
        this.continueAction = continueAction
        this.payAction = payAction
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        configureDialog()
        mViewBinding =
            BfKeepUserDialogBinding.inflate(LayoutInflater.from(activity), container, false)

        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // statistics extra: classId,videoId,itemNo,depositId,orderNo
        var ext = arrayOf("")
        // Casting context requires the host to be BFFreeCourseVideoActivity; any other host throws
        // ClassCastException. A null bean or field adds the text "null": for classId c1, videoId
        // v2, no product and depositId d3, the string is "c1,v2,null,d3,null".
        ext[0] = (context as BFFreeCourseVideoActivity).courseEntity.classId +","
        ext[0] = ext[0] + (context as BFFreeCourseVideoActivity).courseEntity.videoId +","
        ext[0] = ext[0] +  productBean?.itemNo +","
        ext[0] = ext[0] +  depositBean?.depositId +","
        ext[0] = ext[0] +  productBean?.orderNo

        StatisticsHelper.recordActions("arrearage_restrain_popup_show", "arrearage_restrain_page", ext)

        // Runs the callback stored as payAction; nothing is recorded for this click.
        mViewBinding.btnClose.setOnClickListener { payAction?.invoke() }
        mViewBinding.btnPay.setOnClickListener {
            // The callback runs first; the statistics string is then rebuilt from the values
            // present at click time and recorded.
            continueAction?.invoke()
            ext = arrayOf("")
            ext[0] = (context as BFFreeCourseVideoActivity).courseEntity.classId +","
            ext[0] = ext[0] + (context as BFFreeCourseVideoActivity).courseEntity.videoId +","
            ext[0] = ext[0] +  productBean?.itemNo +","
            ext[0] = ext[0] +  depositBean?.depositId +","
            ext[0] = ext[0] +  productBean?.orderNo

            StatisticsHelper.recordActions("click_arrearage_restrain_popup_pay", "arrearage_restrain_page", ext)
        }

        // Both branches make the image visible; only the text and the image source differ.
        if (productBean != null) {
            mViewBinding.tvItemName.text = productBean?.itemName
            mViewBinding.ivItemPic.setImageURI(productBean?.itemPic)
            mViewBinding.ivItemPic.visibility = View.VISIBLE
        } else {
            mViewBinding.tvItemName.text = getString(R.string.bf_keep_user_tips1)
            mViewBinding.ivItemPic.visibility = View.VISIBLE
            mViewBinding.ivItemPic.setImageURI(depositBean?.itemPic)
        }
    }
}
