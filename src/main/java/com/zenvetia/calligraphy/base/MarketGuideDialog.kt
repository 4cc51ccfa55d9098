package com.zenvetia.calligraphy.base

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R

/** Asks the user to rate the app in the app market; "rate" opens the app's market page. */
class MarketGuideDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(R.string.market_guide_title)
        .setMessage(R.string.market_guide_tips)
        .setPositiveButton(R.string.market_guide_rate) { _, _ ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName))
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app market on the device: nothing to open.
            }
        }
        .setNegativeButton(R.string.market_guide_later, null)
        .create()
}
