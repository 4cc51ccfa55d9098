package com.zenvetia.calligraphy.test

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.SwitchCompat
import app.util.AppContextHolder
import com.zenvetia.core.ui.base.BaseActivity
import testing.TestOption

/**
 * The hidden test options screen (opened from the feedback page): one switch per TestOption, kept in
 * shared preferences until reset.
 */
class OnlyForTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        TestOption.values().forEach { option ->
            list.addView(SwitchCompat(this).apply {
                text = option.title
                isChecked = isEnabled(option)
                setOnCheckedChangeListener { _, checked -> setEnabled(option, checked) }
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
        setToolbarTitle("测试选项")
    }

    companion object {
        private fun prefs(): SharedPreferences? = runCatching {
            AppContextHolder.getInstance().getContext().getSharedPreferences("only_for_test", Context.MODE_PRIVATE)
        }.getOrNull()

        @JvmStatic
        fun isEnabled(option: TestOption): Boolean = prefs()?.getBoolean(option.name, false) ?: false

        @JvmStatic
        fun setEnabled(option: TestOption, enabled: Boolean) {
            prefs()?.edit()?.putBoolean(option.name, enabled)?.apply()
        }

        /** Turns every option off (the account is gone or its phone changed). */
        @JvmStatic
        fun reset() {
            prefs()?.edit()?.clear()?.apply()
        }

        @JvmStatic
        fun resetTestSettings() = reset()

        /** The user-bound option does not outlive the session. */
        @JvmStatic
        fun onLogout() = setEnabled(TestOption.MODIFY_USER_ID, false)
    }
}
