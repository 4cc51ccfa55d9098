/*
 * Lists the user's saved birthday divinations from ZhouYiViewModel.recordList, which loadRecords
 * fills, and reopens one in BirthdayDivinationResultActivity on a tap. The observer is registered
 * before loadRecords is called and rebuilds the adapter on every emission. The skuId from the
 * starting intent is only passed on to the result screen.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ActivityBirthdayDivinationRecordBinding
import com.zenvetia.appblogic.databinding.ItemBirthdayDivinationRecordBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity

/** The user's past birthday divinations; a tap opens the result again. */
class BirthdayDivinationRecordActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, skuId: Int): Intent =
            Intent(context, BirthdayDivinationRecordActivity::class.java).putExtra("skuId", skuId)
    }

    private lateinit var binding: ActivityBirthdayDivinationRecordBinding
    private val viewModel: ZhouYiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityBirthdayDivinationRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.birthday_divination_record))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // A null or empty list shows the empty text and an adapter with no rows.
        viewModel.recordList.observe(this) { list ->
            binding.tvEmpty.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.adapter = RecordAdapter(list.orEmpty())
        }
        viewModel.loadRecords()
    }

    private inner class RecordAdapter(val items: List<BirthdayDivinationEntity>) : RecyclerView.Adapter<RecordAdapter.Holder>() {
        inner class Holder(val item: ItemBirthdayDivinationRecordBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemBirthdayDivinationRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val record = items[position]
            // birthday() fills missing fields with year 0, month 1, day 1 and hour 0 before the
            // date is described.
            val birthday = record.birthday()
            // Any gender other than "female", null included, counts as a man.
            val man = record.gender != "female"
            // The title is the gender string, two spaces, then describe's solar date and hour
            // name; e.g. [1990, 5, 12, 14] gives "1990年5月12日 未时", since (14 + 1) / 2 = 7 picks the
            // eighth branch.
            holder.item.tvTitle.text = getString(if (man) R.string.al_qian else R.string.al_kun) + "  " +
                ZhouYiCalculator.describe(birthday)
            holder.item.tvTime.text = record.createTime
            holder.itemView.setOnClickListener {
                // Gender goes as 0 for a man and 1 for a woman, buildIntent's convention; skuId
                // falls back to 0 when this activity's intent lacks it.
                startActivity(
                    BirthdayDivinationResultActivity.buildIntent(
                        this@BirthdayDivinationRecordActivity, intent.getIntExtra("skuId", 0), record, if (man) 0 else 1, birthday
                    )
                )
            }
        }
    }
}
