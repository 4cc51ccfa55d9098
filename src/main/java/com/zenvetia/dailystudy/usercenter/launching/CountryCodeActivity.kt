package com.zenvetia.dailystudy.usercenter.launching

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity

/**
 * Country or region of a phone number. The choice goes back as the extras "short" (e.g. HK),
 * "tel" (852) and "name" (香港).
 */
class CountryCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each entry is "short,tel,name".
        val countries = resources.getStringArray(R.array.login_country_codes).map { it.split(",") }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries.map { "${it[2]}  +${it[1]}" })
        list.setOnItemClickListener { _, _, position, _ ->
            val (short, tel, name) = countries[position]
            setResult(Activity.RESULT_OK, Intent().putExtra("short", short).putExtra("tel", tel).putExtra("name", name))
            finish()
        }
        setContentView(list)
        setToolbarTitle(getString(R.string.login_country_title))
    }
}
