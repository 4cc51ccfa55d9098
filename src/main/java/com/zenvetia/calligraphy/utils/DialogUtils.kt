package com.zenvetia.calligraphy.utils

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.lang.ref.WeakReference

/**
 * Shows and dismisses dialog fragments without the usual crashes: a fragment already added is not
 * added again, and after the host saved its state the transaction is committed allowing state
 * loss. Dialogs shown here are remembered (weakly) so [dismissAll] can close them.
 */
object DialogUtils {

    private val shown = ArrayList<WeakReference<DialogFragment>>()

    private val appScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    /** A scope that lives as long as the process, on the main thread. */
    @JvmStatic
    fun appScope(): CoroutineScope = appScope

    @JvmStatic
    fun scope(): CoroutineScope = appScope

    /** True while [dialog] is added to a FragmentManager or its window is showing. */
    @JvmStatic
    fun isShowing(dialog: DialogFragment?): Boolean =
        dialog != null && (dialog.isAdded || dialog.dialog?.isShowing == true)

    @JvmStatic
    fun isShowing(dialog: Dialog?): Boolean = dialog?.isShowing == true

    @JvmStatic
    @JvmOverloads
    fun show(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) {
        if (dialog == null || manager == null || manager.isDestroyed || dialog.isAdded) return
        if (manager.isStateSaved) {
            manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
        } else {
            dialog.show(manager, tag)
        }
        synchronized(shown) {
            shown.removeAll { it.get() == null }
            shown.add(WeakReference(dialog))
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showDialog(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    @JvmStatic
    @JvmOverloads
    fun safeShow(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    @JvmStatic
    @JvmOverloads
    fun showSafely(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    @JvmStatic
    @JvmOverloads
    fun showDialogSafely(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    @JvmStatic
    fun showDialogByTag(dialog: DialogFragment?, manager: FragmentManager?, tag: String?) = show(dialog, manager, tag)

    @JvmStatic
    fun showWithTag(dialog: DialogFragment?, manager: FragmentManager?, tag: String?) = show(dialog, manager, tag)

    @JvmStatic
    @JvmOverloads
    fun showAllowStateLoss(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    @JvmStatic
    @JvmOverloads
    fun showAllowingStateLoss(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    @JvmStatic
    @JvmOverloads
    fun showFragment(dialog: DialogFragment?, manager: FragmentManager?, tag: String? = null) = show(dialog, manager, tag)

    /** Dismisses [dialog] if it is shown, allowing state loss. */
    @JvmStatic
    fun dismiss(dialog: DialogFragment?) {
        if (dialog == null || !dialog.isAdded) return
        dialog.dismissAllowingStateLoss()
    }

    @JvmStatic
    fun dismissDialog(dialog: DialogFragment?) = dismiss(dialog)

    @JvmStatic
    fun dismissSafely(dialog: DialogFragment?) = dismiss(dialog)

    @JvmStatic
    fun safeDismiss(dialog: DialogFragment?) = dismiss(dialog)

    /** Dismisses every dialog shown through this object that is still shown. */
    @JvmStatic
    fun dismissAll() {
        val dialogs = synchronized(shown) {
            val list = shown.mapNotNull { it.get() }
            shown.clear()
            list
        }
        dialogs.forEach { dismiss(it) }
    }

    /** VISIBLE when [visible], else GONE. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
