// Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three linked option wheels.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

class OptionsPickerView<T>(
    context: Context,
    cancelText: String?,
    submitText: String?,
    private val restoreItem: Boolean,
    private val listener: OnOptionsSelectListener
) : BasePickerView(context, cancelText, submitText) {
    private val wheel1 = addWheel()
    private val wheel2 = addWheel()
    private val wheel3 = addWheel()
    private var items1: List<T?> = emptyList()
    private var items2: List<List<T?>>? = null
    private var items3: List<List<List<T?>>>? = null

    init {
        wheel1.setOnValueChangedListener { _, _, _ -> refresh2() }
        wheel2.setOnValueChangedListener { _, _, _ -> refresh3() }
    }

    fun setPicker(optionsItems: List<T?>?) = setPicker(optionsItems, null, null)

    /** [options2Items]`[i]` belongs to [options1Items]`[i]`, and [options3Items]`[i][j]` to [options2Items]`[i][j]`. */
    fun setPicker(options1Items: List<T?>?, options2Items: List<List<T?>>?, options3Items: List<List<List<T?>>>?) {
        items1 = options1Items ?: emptyList()
        items2 = options2Items
        items3 = options3Items
        wheel2.visibility = if (options2Items == null) View.GONE else View.VISIBLE
        wheel3.visibility = if (options3Items == null) View.GONE else View.VISIBLE
        fill(wheel1, items1.map(::label), 0)
        refresh2()
    }

    private fun refresh2() {
        val list = items2?.getOrNull(wheel1.value) ?: emptyList()
        fill(wheel2, list.map(::label), if (restoreItem) 0 else wheel2.value)
        refresh3()
    }

    private fun refresh3() {
        val list = items3?.getOrNull(wheel1.value)?.getOrNull(wheel2.value) ?: emptyList()
        fill(wheel3, list.map(::label), if (restoreItem) 0 else wheel3.value)
    }

    private fun label(item: T?): String = (item as? IPickerViewData)?.pickerViewText ?: item?.toString() ?: ""

    override fun onSubmit() {
        // The listener's view here is always the submit button. The library passes the view given
        // to show(View), and this stub has no such overload.
        listener.onOptionsSelect(wheel1.value, wheel2.value, wheel3.value, submitView)
    }
}
