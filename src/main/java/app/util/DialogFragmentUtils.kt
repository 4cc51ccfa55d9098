/*
 * Adds the receiving DialogFragment to a FragmentManager and commits it at once. Because state
 * loss is allowed, it does not throw after onSaveInstanceState. It returns the same fragment so
 * calls can be chained.
 */
package app.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/*
* **********************************************************
* Description: 对话框管理工具，以允许状态丢失的方式立即添加 DialogFragment
*
* **********************************************************
*/
fun DialogFragment.showDialogFragment(manager: FragmentManager, tag: String? = null): DialogFragment {
    val transaction = manager.beginTransaction()
    transaction.add(this, tag)
    // commitNow runs synchronously, so the dialog is attached before this returns.
    transaction.commitNowAllowingStateLoss()
    return this
}
