/*
 * Shows one license image under a matching title, both taken from the launching Intent: the "url"
 * extra goes straight to the image view and the "licenseType" extra picks one of three title
 * strings. loadLicenseType must run before setupView, which reads the stored type.
 */
package com.zenvetia.dailystudy.usercenter.ui.setting

import android.os.Bundle
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityLisenceBinding
import com.zenvetia.core.ui.base.BaseActivity

class LicenseActivity : BaseActivity() {

    private lateinit var binding: ActivityLisenceBinding
    /**
     * Stays -1 when the extra is missing; that matches no constant, so the title is left as it is.
     */
    private var licenseType: Int = -1

    companion object {
        const val LICENSE_TYPE_BUSINESS = 0
        const val LICENSE_TYPE_NET = 1
        const val LICENSE_TYPE_VALUE_ADD = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {


        binding = ActivityLisenceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        loadLicenseType()
        setupView()
    }

    private fun loadLicenseType() {
        licenseType = intent.getIntExtra("licenseType", -1)
    }

    private fun setupView() {
        val url = intent.getStringExtra("url")

        binding.licenseImage.setImageURI(url)

        when (licenseType) {
            LICENSE_TYPE_BUSINESS -> setTitleText(getString(R.string.usercenter_business_license))
            LICENSE_TYPE_NET -> setTitleText(getString(R.string.usercenter_net_license))
            LICENSE_TYPE_VALUE_ADD -> setTitleText(getString(R.string.usercenter_vaule_add_license))
        }


    }
}
