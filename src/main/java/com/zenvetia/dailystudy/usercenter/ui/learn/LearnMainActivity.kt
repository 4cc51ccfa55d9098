/*
 * Hosts a LearnFragment that is declared in the activity's layout and sets the toolbar title from
 * a string resource. It also passes the fragment two integers taken from the launching intent.
 */
package com.zenvetia.dailystudy.usercenter.ui.learn

import android.os.Bundle
import com.zenvetia.appblogic.databinding.ActivityLearnMainBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.learn.ui.LearnFragment
import res.R

class LearnMainActivity : BaseActivity() {
    /**
     * Read lazily from the intent the first time it is used; it is -1 when the extra is absent,
     * and bundleDataExt follows the same rule.
     */
    val bundleData: Int by lazy {
        intent.getIntExtra("bundleData", -1)
    }

    val bundleDataExt: Int by lazy {
        intent.getIntExtra("bundleDataExt", -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLearnMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initPageStyle()
        initToolbar()

        setToolbarTitle(getString(R.string.al_my_course))

        // The plain cast requires the layout to hold a LearnFragment under main_learn_fragment; a
        // null result or another type throws here.
        val learnFragment =
            supportFragmentManager.findFragmentById(R.id.main_learn_fragment) as LearnFragment
        learnFragment.setBundleData(bundleData, bundleDataExt)
    }

    companion object
}
