/*
 * Renders a share card in a dialog and saves a picture of it. ShareCardDialog inflates the card
 * and lets the subclass fill it. On tvSave it draws the laid-out card into a bitmap and hands it
 * to the subclass's requestSave. The two subclasses read their content from fragment arguments and
 * pass save requests and permission results to requestStoragePermission and
 * handlePermissionResult. SharePermissionRequest ties together a dialog, its bitmap and a request
 * code: proceed asks for both storage permissions, grant saves the picture and cancel does
 * nothing.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.Manifest
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zenvetia.appblogic.databinding.DialogShareCardBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.launch
import permissions.dispatcher.GrantableRequest

/**
 * A share card of the health record: who, when and rows of figures, which can be saved to the
 * album as a picture (after the storage permission where the system needs it).
 */
abstract class ShareCardDialog : DialogFragment() {
    /**
     * Set in onCreateView before fill runs; subclasses and addRow depend on it.
     */
    protected lateinit var binding: DialogShareCardBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogShareCardBinding.inflate(inflater, container, false)
        // Runs right after inflation, so llRows and the header views exist but the card has not
        // been laid out yet.
        fill()
        binding.tvSave.setOnClickListener {
            val card = binding.card
            // coerceAtLeast(1) stops createBitmap from being asked for a zero-sized bitmap, which
            // it rejects, while the card has no size yet; in that case the picture is a single
            // pixel.
            val bitmap = Bitmap.createBitmap(card.width.coerceAtLeast(1), card.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // Draws the card as it looks now, including the rows added by fill, onto the bitmap.
            card.draw(Canvas(bitmap))
            requestSave(bitmap)
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        return binding.root
    }

    /** Fills the card. */
    abstract fun fill()

    /** Saves the card's picture, asking for the permission first where needed. */
    abstract fun requestSave(bitmap: Bitmap)

    protected fun addRow(label: String, value: String) {
        val row = LinearLayout(requireContext())
        // The label gets width 0 and weight 1, so it takes the spare width and pushes the value,
        // at its natural width, to the end of the row.
        row.addView(TextView(requireContext()).apply { text = label }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(requireContext()).apply { text = value })
        binding.llRows.addView(row)
    }

    fun saveImage(bitmap: Bitmap) {
        // Saves in the dialog's lifecycle scope and reports success or failure with a toast.
        lifecycleScope.launch {
            val ok = ImageSaveUtils.saveBitmapToGallery(requireContext(), bitmap)
            ToastUtils2.showToast(requireContext(), getString(if (ok) R.string.al_save_image_success else R.string.al_save_image_fail))
        }
    }

    fun onStorageNeverAskAgain() = ToastUtils2.showToast(requireContext(), getString(R.string.al_storage_permission_denied))

    /**
     * Confirm calls proceed, which in SharePermissionRequest asks for the permissions; Cancel
     * calls cancel, which does nothing there.
     */
    fun showStorageRationale(request: GrantableRequest) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.al_storage_permission_rationale)
            .setPositiveButton(R.string.confirm) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.cancel) { _, _ -> request.cancel() }
            .show()
    }
}

/** Asks for the storage permission for a share card (request [code]), then saves its picture. */
open class SharePermissionRequest(private val dialog: ShareCardDialog, private val bitmap: Bitmap, private val code: Int) : GrantableRequest {
    override fun grant() = dialog.saveImage(bitmap)

    /**
     * This code comes back in onRequestPermissionsResult, and the subclasses pass it on to
     * handlePermissionResult.
     */
    override fun proceed() = dialog.requestPermissions(
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), code
    )

    override fun cancel() = Unit
}

/**
 * Uses request code 1 for the day card; WeeklySharePermissionCallback uses 8, so the two requests
 * arrive with different codes.
 */
class HealthySharePermissionCallback(dialog: HealthyShareDialog, bitmap: Bitmap) : SharePermissionRequest(dialog, bitmap, 1)

class WeeklySharePermissionCallback(dialog: WeeklyShareDialog, bitmap: Bitmap) : SharePermissionRequest(dialog, bitmap, 8)

/** The day's energy balance of a member, to share. */
class HealthyShareDialog : ShareCardDialog() {
    companion object {
        /**
         * The entity travels as a Serializable under the key bundleData, which fill reads back.
         */
        fun newInstance(entity: com.zenvetia.dailystudy.usercenter.entity.HealthShareEntity) =
            HealthyShareDialog().apply { arguments = Bundle().apply { putSerializable("bundleData", entity) } }
    }

    override fun fill() {
        // A missing or wrongly typed argument leaves the card empty instead of failing.
        val e = arguments?.getSerializable("bundleData") as? com.zenvetia.dailystudy.usercenter.entity.HealthShareEntity ?: return
        binding.ivAvatar.setImageURI(e.avatar.orEmpty())
        binding.tvNickname.text = e.nickname
        binding.tvDate.text = e.date
        // The recommended and remaining energy go through toInt before formatting; the eaten and
        // consumed values are formatted as given.
        addRow(getString(R.string.al_share_recommend), getString(R.string.al_kcal_value, e.recommendKcal.toInt()))
        addRow(getString(R.string.al_share_eat), getString(R.string.al_kcal_value, e.eatKcal))
        addRow(getString(R.string.al_share_consume), getString(R.string.al_kcal_value, e.consume))
        addRow(getString(R.string.al_can_also_be_ingested), getString(R.string.al_kcal_value, e.remainingKcal.toInt()))
    }

    override fun requestSave(bitmap: Bitmap) = requestStoragePermission(bitmap)

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(requestCode, grantResults)
    }
}

/** A member's week of the health record, to share. */
class WeeklyShareDialog : ShareCardDialog() {
    companion object {
        /**
         * rows is stored as a flat string list; fill pairs its entries two at a time.
         */
        fun newInstance(nickname: String, avatar: String, range: String, rows: ArrayList<String>) = WeeklyShareDialog().apply {
            arguments = Bundle().apply {
                putString("nickname", nickname); putString("avatar", avatar); putString("range", range)
                putStringArrayList("rows", rows)
            }
        }
    }

    /** rows hold label and value in turn. */
    override fun fill() {
        val args = arguments ?: return
        binding.ivAvatar.setImageURI(args.getString("avatar").orEmpty())
        binding.tvNickname.text = args.getString("nickname")
        binding.tvDate.text = args.getString("range")
        // chunked(2) pairs each label with its value; with an odd count the last label gets an
        // empty value, so [Steps, 8000, Water] gives Steps|8000 and Water|blank.
        args.getStringArrayList("rows").orEmpty().chunked(2).forEach { addRow(it[0], it.getOrElse(1) { "" }) }
    }

    override fun requestSave(bitmap: Bitmap) = requestStoragePermission(bitmap)

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(requestCode, grantResults)
    }
}
