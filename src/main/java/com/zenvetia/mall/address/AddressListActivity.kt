/*
 * Shows the address list and routes row taps through AddressItemListener, which this activity
 * implements. It owns an AddressViewModel and an AddressAdapter. The list reloads on every
 * onResume, so returning from AddressEditActivity after an add or edit refreshes it. When started
 * with selectable true, a row tap sets RESULT_OK with the chosen address and finishes; otherwise
 * taps open the editor.
 */
package com.zenvetia.mall.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.module.dailylogic.databinding.ActivityAddressListBinding
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

/** The user's shipping addresses; add or edit one, or (when selectable) choose one and return it as "address". */
class AddressListActivity : BaseActivity(), AddressItemListener {

    companion object {
        /**
         * Callers that want an address back pass selectable true and read the "address" extra from
         * the result; the default false opens a list for managing addresses only.
         */
        fun createIntent(context: Context, selectable: Boolean = false): Intent =
            Intent(context, AddressListActivity::class.java).putExtra("selectable", selectable)
    }

    private val binding by ViewBindingDelegate(ActivityAddressListBinding::class.java, this)
    private val viewModel by lazy { ViewModelProvider(this)[AddressViewModel::class.java] }
    /**
     * The adapter starts with an empty list and reads the selectable extra once; rows appear only
     * when the addresses LiveData emits.
     */
    private val adapter by lazy { AddressAdapter(emptyList(), intent.getBooleanExtra("selectable", false), 0, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.mall_address_title))
        binding.rvAddress.adapter = adapter
        binding.tvAdd.setOnClickListener { startActivity(AddressEditActivity.createIntent(this)) }
        viewModel.addresses.observe(this) {
            adapter.updateList(it.orEmpty())
            // A failed load posts null, which becomes an empty list in the adapter and also shows
            // the empty view.
            binding.tvEmpty.isVisible = it.isNullOrEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadAddresses()
    }

    override fun onAddressClick(entity: AddressListEntity) {
        // AddressListEntity is Serializable, which is what lets it travel as an extra in the
        // result Intent.
        setResult(Activity.RESULT_OK, Intent().putExtra("address", entity))
        finish()
    }

    override fun onEditClick(entity: AddressListEntity) {
        startActivity(AddressEditActivity.createIntent(this, true, entity))
    }
}
