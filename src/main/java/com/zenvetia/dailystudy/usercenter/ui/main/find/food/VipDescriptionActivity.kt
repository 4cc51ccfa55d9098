/*
 * Activity whose creation only runs the base class setup. It also declares a view binding for
 * ActivityChoiceHomeMemberBinding through ViewBindingDelegate.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import viewbinding.ViewBindingDelegate
import android.os.Bundle
import com.zenvetia.appblogic.databinding.ActivityChoiceHomeMemberBinding
import com.zenvetia.core.ui.base.BaseActivity

class VipDescriptionActivity : BaseActivity() {

    private val binding: ActivityChoiceHomeMemberBinding by ViewBindingDelegate(ActivityChoiceHomeMemberBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
