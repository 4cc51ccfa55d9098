package com.zenvetia.calligraphy.ui.bbs.checkin

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeDailyCheckinDialogBinding
import com.zenvetia.calligraphy.ui.bbs.BbsApiService
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today's daily card (/stApi/sartreApp/dailySign/list): its picture and sentence; a tap opens the
 * daily cards. The close callback runs whenever the dialog goes away, also when no card loads.
 */
class DailyCheckInDialog : DialogFragment() {
    private lateinit var binding: HomeDailyCheckinDialogBinding
    private var onClose: (() -> Unit)? = null

    fun setOnCloseCallback(callback: () -> Unit) {
        onClose = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeDailyCheckinDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        viewLifecycleOwner.lifecycleScope.launch {
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            val card = try {
                ApiServiceFactory.create(BbsApiService::class.java)
                    .getDailyCheckInList(JsonObject().apply { addProperty("showDate", today) }).value
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (card == null) {
                dismissAllowingStateLoss()
                return@launch
            }
            Glide.with(this@DailyCheckInDialog).load(card.picUrl).into(binding.ivPicture)
            binding.tvSentence.text = card.sentence
            binding.tvDate.text = card.date
            binding.ivPicture.setOnClickListener {
                startActivity(DailyCheckInActivity.createIntent(requireContext(), card))
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose?.invoke()
        onClose = null
    }
}
