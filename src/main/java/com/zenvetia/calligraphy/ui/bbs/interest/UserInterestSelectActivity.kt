package com.zenvetia.calligraphy.ui.bbs.interest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.zenvetia.appttstudy.databinding.HomeUserInterestActivityBinding
import store.ReminderStore

/** Asks a user who has picked no interests yet for them; "skip" is remembered and not asked again. */
class UserInterestSelectActivity : AppCompatActivity() {
    private lateinit var binding: HomeUserInterestActivityBinding
    private val viewModel: UserInterestViewModel by viewModels()
    private val boxes = ArrayList<Pair<UserInterestItem, CheckBox>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeUserInterestActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.getParcelableExtra<UserInterestBean>("bundleData")?.interests.orEmpty().forEach { item ->
            val box = CheckBox(this).apply {
                text = item.name
                isChecked = item.selected
            }
            binding.interestList.addView(box)
            boxes += item to box
        }
        binding.tvSkip.setOnClickListener {
            ReminderStore.putBoolean("userSkipInterect", true)
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            viewModel.saveUserInterest(boxes.filter { it.second.isChecked }.map { it.first.id })
        }
        viewModel.saved.observe(this) { ok ->
            if (ok) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        fun createIntent(context: Context, bean: UserInterestBean?): Intent =
            Intent(context, UserInterestSelectActivity::class.java).putExtra("bundleData", bean)
    }
}
