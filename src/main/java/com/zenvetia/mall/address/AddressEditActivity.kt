/*
 * Lets the user add an address, or edit or delete an existing one. onCreate reads the extras
 * written by createIntent, fills the form in edit mode, subscribes to the view model's province,
 * save and delete results, and then wires the click handlers. Regions are fetched when the area
 * field is tapped while none are loaded, then split into the three parallel lists the picker
 * needs. Saving validates the form, splits the space-separated area back into province, city and
 * county, and calls update or add depending on the mode.
 */
package com.zenvetia.mall.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.mall.entity.Province
import com.zenvetia.module.dailylogic.databinding.ActivityAddressEditBinding

import com.bigkoo.pickerview.builder.OptionsPickerBuilder

import com.zenvetia.appttstudy.R

class AddressEditActivity : BaseActivity() {
    private lateinit var binding: ActivityAddressEditBinding
    private var isEditMode = false
    /**
     * Server id of the address being edited; it stays 0 when adding.
     */
    private var addressId = 0
    /**
     * 0 matches the man radio button and 1 the woman one, mirroring rgSex.
     */
    private var sex = 0
    private var isDefault = false
    private val viewModel: AddressViewModel by lazy {
        ViewModelProvider(this)[AddressViewModel::class.java]
    }
    private var provinces: List<Province> = listOf()
    /**
     * cities[i] holds the children of provinces[i], and counties[i][j] the children of
     * cities[i][j]; the picker depends on these indexes lining up.
     */
    private val cities = ArrayList<List<Province>>()
    private val counties: ArrayList<List<List<Province>>> = ArrayList<List<List<Province>>>()
    private var area = ""
    private var detailAddress = ""
    private var consigneeName = ""
    private var phone = ""

    companion object {
        /**
         * The address extras are written only in edit mode. The region names are joined with
         * single spaces, so a missing name leaves an empty slot. An isDefault of 1 becomes true
         * and any other value false.
         */
        fun createIntent(context: Context, isEditMode: Boolean = false, entity: AddressListEntity? = null): Intent {
            val intent = Intent(context, AddressEditActivity::class.java)
            intent.putExtra("isEditMode", isEditMode)
            if (isEditMode) {
                val id = entity?.id ?: 0
                intent.putExtra("id", id)
                val area = "${entity?.provinceName ?: ""} ${entity?.cityName ?: ""} ${entity?.countyName ?: ""}"
                intent.putExtra("area", area)
                val detailed = entity?.detailInfo ?: ""
                intent.putExtra("address", detailed)
                val name = entity?.userName ?: ""
                intent.putExtra("name", name)
                val sex = entity?.sex ?: 0
                intent.putExtra("sex", sex)
                val phone = entity?.telNumber ?: ""
                intent.putExtra("phone", phone)
                val isDefault = entity?.isDefault == 1
                intent.putExtra("isDefault", isDefault)
            }
            return intent
        }
    }

    /**
     * Copies the trimmed form values into the fields the save handler sends, then checks them in
     * order. Only the first failing check shows a toast, and true comes back only when every check
     * passes.
     */
    private fun validateInput(): Boolean {
        area = binding.tvArea.text.toString().trim()
        detailAddress = binding.etDetailAddress.text.toString().trim()
        consigneeName = binding.etConsigneeName.text.toString().trim()
        phone = binding.etPhone.text.toString().trim()
        isDefault = binding.cbDefault.isChecked
        when {
            area.isEmpty() -> ToastUtils2.show(this, getString(R.string.daily_selece_addr))
            detailAddress.isEmpty() -> ToastUtils2.show(this, getString(R.string.daily_address_detail))
            consigneeName.isEmpty() -> ToastUtils2.show(this, getString(R.string.daily_consignee_name))
            phone.isEmpty() -> ToastUtils2.show(this, getString(R.string.daily_input_phone_number))
            !DensityUtils2.isMobilePhone(phone) -> ToastUtils2.show(this, getString(R.string.daily_input_correct_phone_number))
            else -> return true
        }
        return false
    }

    private fun readIntentExtras() {
        // These keys must match those written by createIntent; without the flag, every field keeps
        // its empty default and the screen acts as add.
        isEditMode = intent?.getBooleanExtra("isEditMode", false) ?: false
        if (isEditMode) {
            addressId = intent?.getIntExtra("id", 0) ?: 0
            area = intent?.getStringExtra("area") ?: ""
            detailAddress = intent?.getStringExtra("address") ?: ""
            consigneeName = intent?.getStringExtra("name") ?: ""
            sex = intent?.getIntExtra("sex", 0) ?: 0
            phone = intent?.getStringExtra("phone") ?: ""
            isDefault = intent?.getBooleanExtra("isDefault", false) ?: false
        }
        setToolbarTitle(getString(if (isEditMode) R.string.address_edit_text else R.string.address_add_text))
    }

    private fun populateForm() {
        if (isEditMode) {
            binding.tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_arrow, 0)
            binding.tvArea.text = area
            binding.etDetailAddress.setText(detailAddress)
            binding.etConsigneeName.setText(consigneeName)
            // Any sex value other than 0 checks the woman button.
            binding.rgSex.check(if (sex == 0) R.id.rb_man else R.id.rb_woman)
            binding.etPhone.setText(phone)
            binding.cbDefault.isChecked = isDefault
            // Delete is offered only for an existing address.
            binding.tvDelete.visibility = View.VISIBLE
        } else {
            binding.tvArea.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_icon, 0, R.drawable.location_arrow, 0)
            binding.tvDelete.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        viewModel.provinceList.observe(this) {
            // A null or empty list counts as a failure, and provinces stays empty, so the next tap
            // on the area field loads again.
            if (!it.isNullOrEmpty()) {
                setProvinces(it)
            } else {
                ToastUtils2.show(this, getString(R.string.daily_load_address_fail))
            }
        }
        viewModel.saveResult.observe(this) {
            // Only a true result closes the screen, with RESULT_OK for the caller; false or null
            // just shows a toast.
            if (it == true) {
                ToastUtils2.show(this, getString(R.string.daily_save_sucess))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils2.show(this, getString(R.string.daily_save_fail))
            }
        }
        viewModel.deleteResult.observe(this) {
            if (it == true) {
                ToastUtils2.show(this, getString(R.string.daily_delete_sucess))
                // After a delete the screen closes without setting a result.
                finish()
            } else {
                ToastUtils2.show(this, getString(R.string.daily_delete_fail))
            }
        }
    }

    private fun setListeners() {
        // 显示地区选择弹窗
        binding.tvArea.setOnClickListener {
            // When the regions arrive, setProvinces opens the picker itself, so a single tap is
            // enough whether or not they were loaded.
            if (provinces.isEmpty()) {
                viewModel.loadProvinces(this)
            } else {
                showAreaPicker()
            }
        }

        binding.rgSex.setOnCheckedChangeListener { _, checkedId ->
            sex = when(checkedId) {
                R.id.rb_man -> 0
                R.id.rb_woman -> 1
                else -> sex
            }
        }

        binding.tvSave.setOnClickListener {
            if (validateInput()) {
                // For example, "A B C" gives A, B and C as province, city and county; any missing
                // part is sent as an empty string.
                val areas = area.split(" ")
                if (isEditMode) {
                    // The default flag is sent as 1 or 0, the same encoding createIntent reads
                    // from the entity.
                    viewModel.updateAddress(addressId, consigneeName, phone, areas.getOrElse(0) { "" }, areas.getOrElse(1) { "" }, areas.getOrElse(2) { "" }, detailAddress, sex, if (isDefault) 1 else 0)
                } else {
                    viewModel.addAddress(consigneeName, phone, areas.getOrElse(0) { "" }, areas.getOrElse(1) { "" }, areas.getOrElse(2) { "" }, detailAddress, sex, if (isDefault) 1 else 0)
                }
            }
        }

        binding.tvDelete.setOnClickListener {
            CommonDialog.DialogBuilder(this)
                .setMessage(getString(R.string.daily_confirm_delete_address))
                .setPositiveText(R.string.confirm)
                .setPositiveClickListener {
                    // Runs only after the user confirms; the outcome arrives through deleteResult.
                    viewModel.deleteAddress(addressId)
                }
                .setNegativeText(R.string.cancel)
                .build()
                .show()
        }
    }

    private fun showAreaPicker() {
        // The callback receives one selected index per level, and each index looks up the same
        // position in the parallel lists.
        val optionsPickerView = OptionsPickerBuilder(this) { options1, option2, options3, _ ->
            binding.tvArea.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.location_arrow, 0
            )
            // Joins the picked names with single spaces, the format the save handler splits.
            binding.tvArea.text = "${provinces[options1].pickerViewText} ${cities[options1][option2].pickerViewText} ${counties[options1][option2][options3].pickerViewText}"
        }
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.confirm))
            .isRestoreItem(true)
            .build<Province>()
        // The picker is rebuilt on every open from the lists that setProvinces filled.
        optionsPickerView.setPicker(provinces, cities, counties)
        optionsPickerView.show()
    }

    private fun setProvinces(list: List<Province>) {
        // Each province adds one entry to cities and one to counties. For example, a province with
        // two cities of three counties each adds a two-item list to cities and a list of two
        // three-item lists to counties.
        provinces = list
        provinces.forEach {
            val cityItems = ArrayList<Province>()
            val areaItems = ArrayList<List<Province>>()
            it.children.forEach { city ->
                cityItems.add(city)
                areaItems.add(city.children)
            }
            cities.add(cityItems)
            counties.add(areaItems)
        }
        // Opens the picker at once, finishing the tap that started the load.
        showAreaPicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAddressEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // readIntentExtras must run before populateForm, which fills the form from the fields it
        // sets.
        readIntentExtras()
        populateForm()
        observeViewModel()
        setListeners()
    }
}
