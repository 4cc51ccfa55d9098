/*
 * Reads a DownloadManager id from its arguments and, from a coroutine tied to the view's
 * lifecycle, asks ApkDownloadManager for that download's status and percent every 500 ms, showing
 * each reading on the bar and the label. The loop ends on success, which reveals the install
 * button, or on failure, which lets the dialog be dismissed. The install button asks
 * ApkDownloadManager for an installer intent for the same id and starts it only if one comes back.
 */
package com.zenvetia.calligraphy.utils.version

import android.app.DownloadManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeApkDownloadingDialogBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The progress of a required update's download; when it is done, "install" opens the installer. */
class ApkDownloadingDialog : DialogFragment() {
    private lateinit var binding: HomeApkDownloadingDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
        // The dialog stays up until the download fails, so back presses and outside taps can't
        // close it before then.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeApkDownloadingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one newInstance writes; -1 is read if the argument is absent.
        val id = requireArguments().getLong("bundleData", -1)
        binding.btnInstall.setOnClickListener {
            ApkDownloadManager.installIntent(requireContext(), id)?.let { startActivity(it) }
        }
        // Bound to viewLifecycleOwner, so the loop is cancelled when the view is destroyed instead
        // of touching its binding afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                // A null answer counts as a failure at 0% and ends the loop.
                val (status, percent) = ApkDownloadManager.query(requireContext(), id) ?: (DownloadManager.STATUS_FAILED to 0)
                binding.progressBar.progress = percent
                binding.tvProgress.text = getString(R.string.home_update_progress, percent)
                // Any other status, such as pending, running or paused, falls through and is
                // polled again after 500 ms.
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        binding.tvProgress.setText(R.string.home_update_done)
                        binding.btnInstall.visibility = View.VISIBLE
                        return@launch
                    }
                    DownloadManager.STATUS_FAILED -> {
                        binding.tvProgress.setText(R.string.core_start_download_exception)
                        isCancelable = true
                        return@launch
                    }
                }
                delay(500)
            }
        }
    }

    companion object {
        fun newInstance(downloadId: Long) = ApkDownloadingDialog().apply { arguments = bundleOf("bundleData" to downloadId) }
    }
}
