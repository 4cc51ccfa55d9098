/*
 * Defines the callback through which a host learns whether the user agreed.
 */
package com.zenvetia.dailystudy

import androidx.fragment.app.DialogFragment

interface AgreementListener {

    /**
     * on agree
     */
    fun onAgree(dialog: DialogFragment)

    /**
     * not agree
     */
    fun onDisagree()
}
