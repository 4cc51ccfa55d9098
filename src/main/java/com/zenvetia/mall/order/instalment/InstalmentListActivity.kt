/*
 * Lists the instalment offers for an order. Offers passed in the intent's InstalmentParam are
 * shown first. Offers that InstalmentListViewModel loads for the item are added after them when
 * their loanCode is not yet listed. Valid offers use one row type and open
 * InstalmentConfirmActivity on tap; the others use another row type and ignore taps.
 */
package com.zenvetia.mall.order.instalment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.core.utils.pay.PayReqParam
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import com.zenvetia.mall.order.instalment.entity.InstalmentParam
import com.zenvetia.mall.order.instalment.viewholder.InstalmentNoValidHolder
import com.zenvetia.mall.order.instalment.viewholder.InstalmentValidHolder
import com.zenvetia.appttstudy.R

/** The instalment offers for an order; a valid one opens its application. */
class InstalmentListActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, param: InstalmentParam): Intent =
            Intent(context, InstalmentListActivity::class.java).putExtra("instalmentParam", param)
    }

    private val items = ArrayList<InstalMentEntity>()
    private val list by lazy { RecyclerView(this) }

    private val adapter = object : RecyclerView.Adapter<InstalmentValidHolder>() {
        override fun getItemCount() = items.size
        // View type 1 marks a valid offer and 0 any other, matching the holder chosen in
        // onCreateViewHolder.
        override fun getItemViewType(position: Int) = if (items[position].valid) 1 else 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            if (viewType == 1) InstalmentValidHolder(parent) else InstalmentNoValidHolder(parent)

        override fun onBindViewHolder(holder: InstalmentValidHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
            // The listener is set on every row, but it only opens offers whose valid flag is true.
            holder.itemView.setOnClickListener { if (item.valid) open(item) }
        }
    }

    @Suppress("DEPRECATION")
    private val param by lazy { intent.getParcelableExtra<InstalmentParam>("instalmentParam") ?: InstalmentParam() }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(list)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.installment_str))
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        items.addAll(param.instalments)
        val viewModel = ViewModelProvider(this)[InstalmentListViewModel::class.java]
        viewModel.getInstalmentList().observe(this) { loaded ->
            loaded.filter { l -> items.none { it.loanCode == l.loanCode } }.let { items.addAll(it) }
            adapter.notifyDataSetChanged()
        }
        // Loads only when the item number is known, and sends phone as null.
        param.itemNo?.let { viewModel.loadInstalments(it, null) }
    }

    private fun open(item: InstalMentEntity) {
        // Builds the pay request from the offer's loan code (or an empty string if there is none),
        // the app key and the order id.
        val req = PayReqParam(item.loanCode.orEmpty(), AppConfig2.getWxAppKeyRelease(), param.orderId)
        startActivity(InstalmentConfirmActivity.createIntent(this, req, param.itemTitle, item))
    }
}
