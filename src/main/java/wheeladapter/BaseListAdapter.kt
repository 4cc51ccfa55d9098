package wheeladapter

import android.widget.BaseAdapter

/** The items of a wheel; subclasses give their count and item views. */
abstract class BaseListAdapter : BaseAdapter() {
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()
}
