/*
 * Shows the player's current playlist in a full-width dialog at the bottom of the screen so the
 * user can switch tracks. onViewCreated sizes the window, binds the view and then builds the list
 * from AudioPlayerManager's playlist and current item. ItemListener plays a tapped item unless it
 * is the current one, and it closes the dialog in both cases. The view binding exists only between
 * onViewCreated and onDestroyView.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology.play

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.DialogAudioListBinding
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.dailystudy.usercenter.ui.psychology.MuseDetailList

class AudioListDialog : DialogFragment(R.layout.dialog_audio_list) {
    private var binding: DialogAudioListBinding?= null
    /**
     * Throws if read before onViewCreated or after onDestroyView, because binding is null at those
     * times.
     */
    private val mBinding: DialogAudioListBinding get() = binding!!

    companion object {
        fun newInstance() = AudioListDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onDestroyView() {
        // Cleared so that the binding does not keep the destroyed view tree alive.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindow()
        binding = DialogAudioListBinding.bind(view)
        setupList()
    }

    private fun configureWindow() {
        dialog?.run {
            window?.let { window ->
                val layoutParams = window.attributes
                window.setGravity(Gravity.BOTTOM)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            }
        }
    }

    private fun setupList() {
        val playController = AudioPlayerManager
        val playList = playController.getInstance().playlist()
        val currentPlayItem = playController.getInstance().currentDetail()
        // The index is -1 when the current item is not in the playlist. The adapter then marks row
        // 0, but the listener still gets -1, so a tap on any row, row 0 included, calls play.
        val currentPlayPosition = playList.indexOf(currentPlayItem)
        mBinding.audioList.layoutManager = LinearLayoutManager(requireContext())
        mBinding.audioList.adapter = AudioListAdapter(playingPosition = if (currentPlayPosition == -1) 0 else currentPlayPosition).apply {
            replaceAll(playList)
            setListener(ItemListener(currentPlayPosition, playList, dialog = this@AudioListDialog))
        }
    }

    class ItemListener(
        private val selectedPosition: Int,
        private val items: List<MuseDetailList>,
        private val dialog: AudioListDialog
    ): ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // A tap on the row that is already playing only closes the dialog and does not restart
            // the item.
            if (selectedPosition != position) {
                AudioPlayerManager.getInstance().play(items[position])
            }
            dialog.dismiss()
        }

        override fun onItemLongClick(view: View, position: Int): Boolean = true
    }
}
