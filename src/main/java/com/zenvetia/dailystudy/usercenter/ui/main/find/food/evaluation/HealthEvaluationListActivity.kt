/*
 * Lists the evaluations of one kind for a sku. EvaluationViewModel holds the list in LiveData and
 * loads it through request. The activity observes that list, switching the empty hint and
 * replacing the adapter's rows on each value. The kind and the page title are open properties read
 * only in onCreate, so a subclass changes both by overriding them.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityFoodSimpleListBinding
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodBaseAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.EvaluationItem
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.request
import viewbinding.ViewBindingDelegate

/** The evaluations of a kind (HEALTH, MIND) for a sku. */
class EvaluationViewModel : ViewModel() {
    val evaluations = MutableLiveData<List<EvaluationItem>>()

    /**
     * The second lambda publishes an empty list and the third publishes the result with null
     * turned into empty, so observers never get null.
     */
    fun load(type: String, skuId: Int) = request({
        evaluations(JsonObject().apply { addProperty("type", type); addProperty("skuId", skuId) })
    }, { evaluations.value = emptyList() }) { evaluations.value = it.orEmpty() }
}

/** The health evaluations: each one's title, what it tells and how many have taken it. */
open class HealthEvaluationListActivity : BaseActivity() {
    companion object {
        /**
         * This always opens this class, so a subclass needs its own factory to be opened instead.
         */
        fun newIntent(context: Context, skuId: Int) = Intent(context, HealthEvaluationListActivity::class.java).putExtra("skuId", skuId)
    }

    open val type = "HEALTH"
    open val titleRes = R.string.al_health_evaluation_title
    private val binding by ViewBindingDelegate(ActivityFoodSimpleListBinding::class.java, this)

    private val adapter = object : FoodBaseAdapter<EvaluationItem, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
        override fun bind(binding: ItemFoodRowBinding, item: EvaluationItem, position: Int) {
            binding.ivImage.visibility = View.GONE
            binding.ivAction.visibility = View.GONE
            binding.tvName.text = item.title
            binding.tvDesc.text = item.description
            // The adapter is written inside the activity, so getString uses the activity's
            // resources.
            binding.tvValue.text = getString(R.string.al_evaluation_count, item.testCount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(titleRes))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        val viewModel = ViewModelProvider(this)[EvaluationViewModel::class.java]
        viewModel.evaluations.observe(this) {
            binding.tvEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            adapter.setData(it)
        }
        // Reading type here picks up a subclass's override. A missing skuId extra loads with 0.
        viewModel.load(type, intent.getIntExtra("skuId", 0))
    }
}
