/*
 * Builds the painting screens in code: the tab of recommended categories, the category filter
 * screen, an activity that hosts the tab, and the search screen. All of them show results in
 * two-column grids with the shared painting adapter. Rows of tappable chips come from one helper
 * that reports the tapped index. The tab and the filter screen map index 0 to their leading label
 * and index i to entry i - 1 of their data. Each screen observes its view models' LiveData,
 * rebuilding its chips on every emission, then starts the first load. The file ends with a binding
 * extension that fills the home's painting-of-the-day card.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.module.bbs.databinding.FragmentPaintingMainBinding
import com.zenvetia.core.ui.base.BaseActivity

/** Chips in a row; the one tapped is highlighted and handed to [onPick]. */
private fun chips(context: Context, labels: List<String>, wrap: Boolean, onPick: (Int) -> Unit): ViewGroup {
    // Wrapping rows use a FlexboxLayout so long filter lists break onto new lines. Otherwise a
    // LinearLayout, horizontal by default, keeps every chip in one row that the callers put inside
    // a horizontal scroll view.
    val box: ViewGroup = if (wrap) FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP } else LinearLayout(context)
    // 10dp in pixels: at density 2.0 this gives 20px left and right and 10px above and below.
    val pad = (10 * context.resources.displayMetrics.density).toInt()
    labels.forEachIndexed { i, label ->
        box.addView(TextView(context).apply {
            text = label
            setPadding(pad, pad / 2, pad, pad / 2)
            setTextColor(Color.parseColor("#333333"))
            setOnClickListener {
                // Every chip is reset to grey before the tapped one turns orange, so at most one
                // chip is highlighted. The cast holds because this box only receives the TextViews
                // made here. No chip is highlighted until the first tap.
                for (c in 0 until box.childCount) (box.getChildAt(c) as TextView).setTextColor(Color.parseColor("#333333"))
                setTextColor(Color.parseColor("#FF9335"))
                onPick(i)
            }
        })
    }
    return box
}

/**
 * The two-column grid shared by the tab, the filter screen and the search screen.
 */
private fun grid(context: Context) = RecyclerView(context).apply { layoutManager = GridLayoutManager(context, 2) }

/** The painting tab: recommended categories, and the paintings of the one picked. */
class NewPaintingMainFragment : Fragment() {
    private val viewModel: NewPaintingMainViewModel by viewModels { ViewModelFactories.createFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val categories = HorizontalScrollView(context)
        val list = grid(context)
        val adapter = PaintingFootprintActivity.paintingAdapter(context)
        list.adapter = adapter
        // A HorizontalScrollView accepts only one child, so the old chip row is removed before
        // each new one is added; the highlight is lost on every rebuild.
        viewModel.categories.observe(viewLifecycleOwner) { cats ->
            categories.removeAllViews()
            // Index 0 is the recommended chip and maps to a null category; chip i maps to cats[i -
            // 1], so the third chip picks the second category.
            categories.addView(chips(context, listOf("推荐") + cats.map { it.displayValue ?: "" }, false) { i ->
                viewModel.selectCategory(if (i == 0) null else cats[i - 1].value)
            })
        }
        viewModel.items.observe(viewLifecycleOwner) { adapter.setItems(it) }
        ViewModelFactories.bindViewModel(this, viewModel)
        // Categories and the unfiltered list load together; selectCategory(null) is what starts
        // the initial list.
        viewModel.loadCategories()
        viewModel.selectCategory(null)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(categories)
            // -1 is MATCH_PARENT; zero height with weight 1 lets the grid take all the space below
            // the chips.
            addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    companion object {
        fun newInstance() = NewPaintingMainFragment()
    }
}

/** Paintings by category: the filters (content, age, painter ...) and the paintings matching those picked. */
class MainPaintingCategoryFragment : Fragment() {
    private val filters: PaintingCategoryViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val search: PaintingSearchViewModel by viewModels { ViewModelFactories.createFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val filterBox = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val list = grid(context)
        val adapter = PaintingFootprintActivity.paintingAdapter(context)
        list.adapter = adapter
        filters.filters.observe(viewLifecycleOwner) { groups ->
            filterBox.removeAllViews()
            // Each group becomes its own wrapping chip row whose first chip is the group's title.
            // Tapping the title removes that group's filter; tapping value i sets the group's key
            // to values[i - 1].value, or to an empty string when that value is null. In a group
            // with no key, a tap still moves the highlight but leaves the filters alone.
            groups.forEach { group ->
                val values = group.values.orEmpty()
                filterBox.addView(chips(context, listOf(group.title ?: "") + values.map { it.displayValue ?: "" }, true) { i ->
                    val key = group.key ?: return@chips
                    // Example: tapping the second value of the group keyed "opusTime" puts
                    // "opusTime" to values[1].value into the map. A new map is assigned each time,
                    // and only opusCategory, opusContent, opusTime and opusAuthor reach the search
                    // request.
                    search.filters = if (i == 0) search.filters - key else search.filters + (key to (values[i - 1].value ?: ""))
                    // Every tap reloads from the first page, so choices in several groups combine.
                    search.loadPage()
                })
            }
        }
        search.items.observe(viewLifecycleOwner) { adapter.setItems(it) }
        ViewModelFactories.bindViewModel(this, search)
        filters.load()
        // Initial list with no filters and no keyword.
        search.loadPage()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(filterBox)
            addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    companion object {
        fun newInstance() = MainPaintingCategoryFragment()
    }
}

/** The painting home as a screen of its own. */
class NewPaintingMainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment transaction needs a container id, so the plain frame borrows a framework
        // id.
        val frame = android.widget.FrameLayout(this).apply { id = android.R.id.widget_frame }
        setContentView(frame)
        setPageTitle("名画")
        // After recreation the fragment manager restores the fragment itself; adding it only on a
        // fresh start keeps a single copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(frame.id, NewPaintingMainFragment.newInstance()).commit()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, NewPaintingMainActivity::class.java)
    }
}

/**
 * Painting search: by words typed (with the last searches as chips), or, opened for categories,
 * by the category filters.
 */
class PaintingSearchActivity : BaseActivity() {
    private val search: PaintingSearchViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val input: PaintingSearchInputViewModel by viewModels { ViewModelFactories.createFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = android.widget.FrameLayout(this).apply { id = android.R.id.widget_frame }
        // Opened through newCategoryIntent, the screen only hosts the category fragment and
        // returns before any search view is built.
        if (intent.getBooleanExtra("bundleData", false)) {
            setContentView(frame)
            setPageTitle("分类")
            if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(frame.id, MainPaintingCategoryFragment.newInstance()).commit()
            return
        }
        setPageTitle("搜索名画")
        val edit = EditText(this).apply { hint = "搜索名画、画家"; isSingleLine = true; imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH }
        val history = HorizontalScrollView(this)
        val list = grid(this)
        val adapter = PaintingFootprintActivity.paintingAdapter(this)
        list.adapter = adapter
        // Blank text is not added to the history (see add), but the search still runs with it.
        fun go(text: String) {
            input.add(text)
            search.search(text)
        }
        // The text is trimmed before use, and any editor action is consumed by returning true.
        edit.setOnEditorActionListener { v, _, _ -> go(v.text.toString().trim()); true }
        input.history.observe(this) { words ->
            history.removeAllViews()
            // Tapping a past search puts it back into the box and searches again, which also moves
            // it to the front of the history.
            history.addView(chips(this, words, false) { i -> edit.setText(words[i]); go(words[i]) })
        }
        search.items.observe(this) { adapter.setItems(it) }
        ViewModelFactories.bindViewModel(this, search)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(edit)
            addView(history)
            addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        })
    }

    companion object {
        fun newSearchIntent(context: Context) = Intent(context, PaintingSearchActivity::class.java)

        fun newCategoryIntent(context: Context) = newSearchIntent(context).putExtra("bundleData", true)
    }
}

/** Shows the painting of the day on the painting home's binding: picture, name, painter, praise. */
fun FragmentPaintingMainBinding.setHomeData(home: PaintingHomeDataObject) {
    layoutPaintingInfo.tvName.text = home.opusName
    // Null parts are skipped: painter "A" with no time shows "A", and with time "B" shows "A · B".
    layoutPaintingInfo.tvAuthor.text = listOfNotNull(home.opusAuthor, home.opusTime).joinToString(" · ")
    layoutPaintingInfo.tvContent.text = home.opusContent
    // A null isPraise counts as not praised: praised with count 12 shows "已赞 12", and unpraised
    // with no count shows "赞 0".
    layoutPaintingInfo.likeButton.text = "${if (home.isPraise == true) "已赞" else "赞"} ${home.praiseCount ?: 0}"
}
