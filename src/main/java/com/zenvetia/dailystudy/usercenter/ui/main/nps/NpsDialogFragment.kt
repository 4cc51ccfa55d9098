/*
 * Builds the survey from its arguments: one radio button per star level; tapping one fills the tag
 * area with a checkbox per tag of that level. Submitting collects the checked tag ids and the
 * trimmed text and passes them, with the package and npsPage, to the view model. The dialog then
 * follows npsSaved: true thanks the user, notifies the callback and closes; false shows a network
 * error. The binding exists only between onCreateView and onDestroyView.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.nps

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonArray
import com.zenvetia.appttstudy.databinding.DialogNpsBinding
import com.zenvetia.calligraphy.base.DialogCallback
import com.zenvetia.calligraphy.base.DialogClosedFragment
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.ui.main.mine.MineViewModel
import com.zenvetia.appttstudy.R

/**
 * NPS survey of one course package: a star level, the tags of that level and free text, saved
 * through MineViewModel.saveNps. Opened by the MINE tab (newInstance) and by the chat input panel
 * (route /app/NpsDialogFragment, extras bundleData = the package, bundleDataExt = the star levels).
 */
@Route(path = "/app/NpsDialogFragment")
class NpsDialogFragment : DialogClosedFragment() {

    /**
     * Set to null in onDestroyView; showTags and submit return early while it is null.
     */
    private var binding: DialogNpsBinding? = null
    /**
     * viewModels() scopes this to the fragment, so npsSaved reflects only saves started by this
     * dialog.
     */
    private val viewModel: MineViewModel by viewModels()
    private var dialogCallback: DialogCallback? = null
    /**
     * Set only by newInstance; instances made any other way have no dismiss listener.
     */
    private var onDismiss: ((DialogFragment) -> Unit)? = null
    /**
     * Null until a star is tapped; submit refuses until then.
     */
    private var chosenStars: NpsStarsEntity? = null

    /**
     * Read from arguments on each access; if the argument is missing, an empty package is used and
     * the title shows an empty name.
     */
    private val packageInfo: NpsPackageEntity
        get() = arguments?.getParcelable("bundleData") ?: NpsPackageEntity()
    /**
     * If the list is missing, no star buttons are added.
     */
    private val stars: List<NpsStarsEntity>
        get() = arguments?.getParcelableArrayList<NpsStarsEntity>("bundleDataExt").orEmpty()

    fun setDialogCallback(callback: DialogCallback?) {
        dialogCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogNpsBinding.inflate(inflater, container, false)
        binding = b
        b.tvNpsTitle.text = getString(R.string.mine_nps_title, packageInfo.productPackageName ?: "")
        stars.forEachIndexed { index, star ->
            b.rgStars.addView(RadioButton(requireContext()).apply {
                id = View.generateViewId()
                // The label falls back from starsDesc to starsNum, then to the 1-based position; a
                // second star with neither shows "2".
                text = star.starsDesc ?: "${star.starsNum ?: index + 1}"
                // Tapping the same star again rebuilds its tags and clears their checks.
                setOnClickListener { showTags(star) }
            })
        }
        b.btnNpsSubmit.setOnClickListener { submit() }
        b.ivNpsClose.setOnClickListener { dismissAllowingStateLoss() }
        // Bound to viewLifecycleOwner, so the observer is removed with the view.
        viewModel.npsSaved.observe(viewLifecycleOwner) { saved ->
            when (saved) {
                true -> {
                    ToastUtils2.showToast(requireContext(), getString(R.string.mine_nps_thanks))
                    dialogCallback?.submitDialog()
                    dismissAllowingStateLoss()
                }
                false -> ToastUtils2.showToast(requireContext(), getString(R.string.bf_network_error))
                else -> Unit
            }
        }
        return b.root
    }

    private fun showTags(star: NpsStarsEntity) {
        chosenStars = star
        val b = binding ?: return
        b.layoutTags.removeAllViews()
        star.tagList.orEmpty().forEach { tag ->
            b.layoutTags.addView(CheckBox(requireContext()).apply {
                text = tag.tagName
                // The tag id is stored on the box so submit can read it back. this.tag keeps it
                // apart from the lambda's tag.
                this.tag = tag.id
            })
        }
    }

    private fun submit() {
        val b = binding ?: return
        val star = chosenStars
        if (star == null) {
            ToastUtils2.showToast(requireContext(), getString(R.string.mine_nps_choose_star))
            return
        }
        val tagIds = JsonArray()
        for (i in 0 until b.layoutTags.childCount) {
            // Relies on showTags adding only CheckBoxes to layoutTags.
            val box = b.layoutTags.getChildAt(i) as CheckBox
            // Tags with a null id fail the Int cast and are left out.
            if (box.isChecked) (box.tag as? Int)?.let { tagIds.add(it) }
        }
        // A null starsNum is sent as 0. npsPage falls back to "chat" when absent; newInstance sets
        // "mypage".
        viewModel.saveNps(
            star.starsNum ?: 0, tagIds, b.etNpsContent.text.toString().trim(), packageInfo,
            arguments?.getString("npsPage") ?: "chat"
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        fun newInstance(
            starEntities: List<NpsStarsEntity>?,
            npsPackageEntity: NpsPackageEntity,
            onDismiss: (DialogFragment) -> Unit
        ) = NpsDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable("bundleData", npsPackageEntity)
                // Copied into an ArrayList because putParcelableArrayList takes one; a null list
                // becomes empty.
                putParcelableArrayList("bundleDataExt", ArrayList(starEntities.orEmpty()))
                putString("npsPage", "mypage")
            }
            this.onDismiss = onDismiss
        }
    }
}
