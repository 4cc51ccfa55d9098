/*
 * Three dialogs of the health record. HealthRecordDialog picks a day from a calendar capped at
 * today. FoodSettingDialog asks for the amount of one picked food or sport, sets it as the item's
 * weight and hands the item back. ChoiceFoodDialog lists everything picked so far with its energy
 * and lets items be removed before confirming. In the last two, sport mode comes from comparing
 * the title with the localized sport string, which switches grams to minutes and per-100 g energy
 * to per-hour energy.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appblogic.databinding.DialogChoiceFoodBinding
import com.zenvetia.appblogic.databinding.DialogHealthySettingBinding
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodBaseAdapter
import kotlin.math.roundToInt

/**
 * Picks the day of the health record to show (today at the latest); the day goes to the listener
 * as yyyy-M-d.
 */
class HealthRecordDialog : DialogFragment() {
    /**
     * The listener is held only in memory, so a re-created dialog reports nothing until it is set
     * again.
     */
    private var listener: ((String) -> Unit)? = null

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CalendarView(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            maxDate = System.currentTimeMillis()
            // CalendarView counts months from 0, hence the +1. Parts are not zero-padded, so the
            // fifth day of the first month ends in -1-5.
            setOnDateChangeListener { _, year, month, day -> listener?.invoke("$year-${month + 1}-$day") }
        }
}

/**
 * Sets how much of a picked food (grams) or sport (minutes) goes into the record; the food, with
 * that amount as its weight, goes to the callback.
 */
class FoodSettingDialog(context: Context, private val title: String?, private val callback: (FoodListEntity) -> Unit) :
    AppCompatDialog(context) {
    private val binding = DialogHealthySettingBinding.inflate(layoutInflater)
    private var food: FoodListEntity? = null
    /**
     * The title is compared with the localized label, so only a title equal to that exact string
     * turns on minutes.
     */
    private val sport = title == context.getString(R.string.al_sport)

    companion object {
        fun create(context: Context, title: String?, callback: (FoodListEntity) -> Unit) = FoodSettingDialog(context, title, callback)
    }

    fun setFood(food: FoodListEntity) {
        this.food = food
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvSave.setOnClickListener {
            val amount = binding.etValue.text.toString().trim().toIntOrNull()
            val picked = food
            if (amount == null || amount <= 0 || picked == null) {
                ToastUtils2.showToast(context, context.getString(R.string.al_input_value_tips))
                return@setOnClickListener
            }
            // The picked object itself is changed, so any other reference to it sees the new
            // weight.
            picked.weight = amount
            dismiss()
            callback(picked)
        }
    }

    override fun onStart() {
        super.onStart()
        // If no food was set before showing, the fields keep their layout defaults.
        val picked = food ?: return
        binding.tvTitle.text = picked.name
        binding.tvUnit.text = context.getString(if (sport) R.string.al_minute else R.string.al_gram)
        val per = if (sport) context.getString(R.string.al_sixty_minutes) else "100g"
        binding.tvDesc.visibility = View.VISIBLE
        binding.tvDesc.text = context.getString(R.string.al_food_calory_per, (picked.valueList?.calory ?: 0.0).roundToInt(), per)
        // An existing weight is offered for editing; otherwise 30 minutes or 100 g is suggested.
        binding.etValue.setText(if (picked.weight > 0) "${picked.weight}" else if (sport) "30" else "100")
        binding.etValue.setSelection(binding.etValue.text.length)
    }
}

/**
 * The foods (or sports) picked so far, each of which can be taken out again ([onChange] follows);
 * confirming hands them over ([onConfirm]). One that the system re-creates has lost both, and its
 * foods, so it only closes.
 */
class ChoiceFoodDialog(private val title: String = "", private val onConfirm: () -> Unit = {}, private val onChange: () -> Unit = {}) :
    DialogFragment() {
    private var foods: ArrayList<FoodListEntity> = ArrayList()

    // The caller's list itself is kept, not a copy, so removals here also shrink the caller's
    // list.
    fun setFoodList(list: ArrayList<FoodListEntity>) {
        foods = list
    }

    fun showDialog(manager: FragmentManager) = DialogUtils.show(this, manager, "ChoiceFoodDialog")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogChoiceFoodBinding.inflate(inflater, container, false)
        // Sport mode is decided here from the title, each time the view is created.
        val sport = title == getString(R.string.al_sport)
        binding.tvTitle.text = getString(R.string.al_choice_food_count, title, foods.size)
        val tvTitle = binding.tvTitle
        val adapter = object : FoodBaseAdapter<FoodListEntity, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
            override fun bind(binding: ItemFoodRowBinding, item: FoodListEntity, position: Int) {
                binding.ivImage.setImageURI(item.thumbImageUrl.orEmpty())
                binding.tvName.text = item.name
                binding.tvDesc.text = if (sport) getString(R.string.al_minutes_value, item.weight) else "${item.weight}g"
                // Sports use per-hour energy and foods per-100 g energy: 300 kcal per 100 g at 50
                // g shows 150.
                val kcal = (item.valueList?.calory ?: 0.0) * item.weight / (if (sport) 60 else 100)
                binding.tvValue.text = getString(R.string.al_kcal_value, kcal.toInt())
                binding.ivAction.visibility = View.VISIBLE
                binding.ivAction.setImageResource(R.drawable.tool_delete_icon)
                binding.ivAction.setOnClickListener {
                    foods.remove(item)
                    // A removal refills the adapter from foods and recounts the title before
                    // onChange runs, and removing the last item closes the dialog.
                    setData(foods)
                    tvTitle.text = getString(R.string.al_choice_food_count, title, foods.size)
                    onChange()
                    if (foods.isEmpty()) dismiss()
                }
            }
        }
        binding.rvFood.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFood.adapter = adapter
        adapter.setData(foods)
        binding.tvConfirm.setOnClickListener {
            // The dialog closes first, so onConfirm runs with it already dismissed.
            dismiss()
            onConfirm()
        }
        return binding.root
    }
}
