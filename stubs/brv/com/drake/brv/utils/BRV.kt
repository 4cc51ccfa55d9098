// Stand-in for BRV (com.drake.brv): the id of the item layouts' model variable.
package com.drake.brv.utils

import androidx.databinding.DataBindingUtil

object BRV {
    /** Binding variable that receives each item's model; by default the one named "m", or -1 when none is declared. */
    var modelId: Int = -2
        get() {
            if (field == -2) field = (1..500).firstOrNull { DataBindingUtil.convertBrIdToString(it) == "m" } ?: -1
            return field
        }
}
