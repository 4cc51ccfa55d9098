package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the MINE tab's menu. */
abstract class MineFuncBaseHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(type: MineFuncType)
}
