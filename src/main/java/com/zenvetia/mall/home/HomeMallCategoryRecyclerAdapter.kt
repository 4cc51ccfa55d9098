/*
 * Shows the mall's first-level categories as a list. The row whose id matches the view model's
 * selected first category id uses a separate layout that also lists that category's second
 * categories. Rows come straight from the current value of `firstCategoryList`. A new list redraws
 * every row, a change of selected id refreshes the old and new selected rows, and a change to
 * `secondCategoryState` refreshes the selected row. Row clicks write back into the view model,
 * which fires those callbacks. The context must be an `AppCompatActivity`, because it is cast to
 * one to observe the list.
 */
package com.zenvetia.mall.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.AdapterHomeMallCategoryCurrentBinding
import com.zenvetia.appblogic.databinding.AdapterHomeMallCategoryNotcurrentBinding
import com.zenvetia.appblogic.databinding.AdapterHomeMallSecondCategoryBinding
import com.zenvetia.calligraphy.utils.EventTracker

class HomeMallCategoryRecyclerAdapter(private val context: Context, private val viewModel: HomeMallViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val inflater = LayoutInflater.from(context)
    /**
     * Adapter position of the selected row, or -1 when none is known. Only the selected-id
     * callback updates it, so a full list reload leaves it unchanged.
     */
    private var selectedPosition = -1

    init {

        viewModel.apply {
            firstCategoryList.observe(context as AppCompatActivity, Observer {
                notifyDataSetChanged()
            })

            // Refresh both the previously and the newly selected item when the selected first category changes
            selectedFirstCategoryId.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                    // `indexOfFirst` yields -1 when no item has the id, and `?: -1` covers a null
                    // list. For example, selecting the id held by the third item gives
                    // `newPosition` 2.
                    val newPosition = firstCategoryList.value?.indexOfFirst { mallFirstCategoryDataObject ->
                        mallFirstCategoryDataObject.firstCategoryId == (sender as ObservableInt).get()
                    } ?: -1

                    if (newPosition != selectedPosition){
                        if(newPosition > -1){
                            // `notifyItemChanged` makes RecyclerView call `getItemViewType` again,
                            // so this row switches to the current layout and the old row goes back
                            // to the plain one.
                            notifyItemChanged(newPosition)
                        }
                        if(selectedPosition > -1){
                            notifyItemChanged(selectedPosition)
                        }
                        selectedPosition = newPosition
                    }

                }
            })

            // Only the expanded row shows second categories, so only that row is rebound.
            secondCategoryState.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                    if (selectedPosition > -1){
                        notifyItemChanged(selectedPosition)
                    }
                }

            })
        }


    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // This is null only when the list value is null, and both holders accept null.
        val firstCategory = viewModel.firstCategoryList.value?.get(position)
        if(holder is CurrentViewHolder)
        holder.bindSecondCategories(firstCategory)
        else if (holder is NotCurrentViewHolder)
        holder.bind(firstCategory)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == TYPE_CURRENT) {
            CurrentViewHolder(context, AdapterHomeMallCategoryCurrentBinding.inflate(inflater, parent, false), viewModel, inflater)
        } else {
            NotCurrentViewHolder(AdapterHomeMallCategoryNotcurrentBinding.inflate(inflater, parent, false))
        }
    }


    override fun getItemCount(): Int {
        // An unset list shows no rows.
        viewModel.firstCategoryList.value?.let {
            return it.size
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        viewModel.firstCategoryList.value?.let {
            val categoryId = it.get(position).firstCategoryId

            // A null id never matches, so such a row is always drawn as not current.
            if (categoryId != null && categoryId == viewModel.selectedFirstCategoryId.get())
                return TYPE_CURRENT
        }

        return TYPE_NOT_CURRENT
    }


    inner class NotCurrentViewHolder(private val binding: AdapterHomeMallCategoryNotcurrentBinding): RecyclerView.ViewHolder(binding.root){
        fun bind(firstCategory: MallFirstCategoryDataObject?){
            binding.setFirstCategory(firstCategory)
            binding.root.setOnClickListener { 
                // A null id is stored as 0, which matches only a row whose id is 0.
                // `ObservableInt` does not notify when the same value is set again.
                viewModel.selectedFirstCategoryId.set(firstCategory?.firstCategoryId?:0)
                EventTracker.trackEvent("mallhomepage_show", "storehomepage")
            }
        }
    }

    /**
     * Its own context, view model and inflater parameters shadow the adapter's fields of the same
     * names.
     */
    inner class CurrentViewHolder(
        private val context: Context,
        private val binding: AdapterHomeMallCategoryCurrentBinding,
        private val viewModel: HomeMallViewModel,
        private val inflater: LayoutInflater
    ): RecyclerView.ViewHolder(binding.root){

        fun bindSecondCategories(firstCategory: MallFirstCategoryDataObject?) {
            binding.setFirstCategory(firstCategory)
            // Without this, a recycled holder would keep the child views of the category it showed
            // before.
            binding.categoryContainer.removeAllViews()
            firstCategory?.secondCategory?.forEach { secondCategory ->
                val categoryBinding = AdapterHomeMallSecondCategoryBinding
                        .inflate(inflater, binding.categoryContainer, false)
                categoryBinding.setViewModel(viewModel)
                categoryBinding.setSecondCategory(secondCategory)
                categoryBinding.root.setOnClickListener {
                    // This publishes the tapped second category and leaves the selected first id
                    // unchanged.
                    viewModel.selectedSecondCategory.value = secondCategory
                    EventTracker.trackEvent("mallhomepage_show", "storehomepage")
                }
                binding.categoryContainer.addView(categoryBinding.root)
                // Clicking the expanded row sets the id it already holds, so no callback fires and
                // nothing is redrawn.
                binding.root.setOnClickListener {
                    viewModel.selectedFirstCategoryId.set(firstCategory?.firstCategoryId?:0)
                    EventTracker.trackEvent("mallhomepage_show", "storehomepage")
                }
            }
        }
    }

    companion object {
        /**
         * These are the view type codes returned by `getItemViewType` and checked in
         * `onCreateViewHolder`.
         */
        val TYPE_CURRENT = 1
        val TYPE_NOT_CURRENT = 2
    }
}
