package com.zenvetia.core.ui.base

import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.utils.DialogUtils

/**
 * Base of the app's screens. The content view gets a title bar above it (back arrow, title
 * [R.id.actionbarTitle], right-hand text [R.id.headerRightText]); the bar stays hidden until it has
 * something to show: a title set through one of the title setters, or text a subclass puts into it
 * from the header hooks. The back arrow calls [onBackIconClick].
 */
open class BaseActivity : AppCompatActivity() {

    private var header: ViewGroup? = null

    /** The title bar; created with the content view. */
    val headerView: View
        get() = header ?: createHeader().also { header = it }

    val actionbarView: View
        get() = headerView

    private val loadingDialog by lazy { CommonLoadingDialog.newInstance() }

    /** Fills the screen's @Autowired fields from the extras it was routed with. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, FrameLayout(this), false))
    }

    override fun setContentView(view: View?) {
        setContentView(view, view?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        val bar = headerView as ViewGroup
        (bar.parent as? ViewGroup)?.removeView(bar)
        (view?.parent as? ViewGroup)?.removeView(view)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (view != null) {
            root.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        super.setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        initHeader()
        setupHeader()
        setupHeader(bar)
        styleHeaderRight(bar)
        initActionBarListener()
        updateHeaderVisibility()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        updateHeaderVisibility()
    }

    private fun createHeader(): ViewGroup {
        val density = resources.displayMetrics.density
        val bar = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            minimumHeight = (44 * density).toInt()
            visibility = View.GONE
        }
        val back = ImageView(this).apply {
            setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setColorFilter(Color.parseColor("#323232"))
            scaleType = ImageView.ScaleType.CENTER
            id = R.id.actionbarButtonBack
            setOnClickListener { onBackIconClick() }
        }
        bar.addView(back, FrameLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt(), Gravity.START or Gravity.CENTER_VERTICAL))
        val title = TextView(this).apply {
            id = R.id.actionbarTitle
            setTextColor(Color.parseColor("#323232"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            maxLines = 1
            gravity = Gravity.CENTER
        }
        bar.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val right = TextView(this).apply {
            id = R.id.headerRightText
            visibility = View.GONE
            gravity = Gravity.CENTER
            val pad = (15 * density).toInt()
            setPadding(pad, 0, pad, 0)
        }
        bar.addView(right, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        return bar
    }

    /** Shows the bar once it has a title or a visible right-hand text. */
    private fun updateHeaderVisibility() {
        val bar = header ?: return
        val title = bar.findViewById<TextView>(R.id.actionbarTitle)
        val right = bar.findViewById<TextView>(R.id.headerRightText)
        if (!title?.text.isNullOrEmpty() || right?.visibility == View.VISIBLE) bar.visibility = View.VISIBLE
    }

    /** Header hooks, called each time the content view is set. */
    open fun initHeader() {}

    open fun setupHeader() {}

    open fun setupHeader(headerView: View?) {}

    open fun styleHeaderRight(container: View?) {}

    open fun initActionBarListener() {}

    /** The back arrow of the title bar; by default the same as the back key. */
    open fun onBackIconClick() {
        onTitleBackClick()
    }

    open fun onTitleBackClick() {
        @Suppress("DEPRECATION")
        onBackPressed()
    }

    fun setToolbarTitle(title: CharSequence?) {
        headerView.findViewById<TextView>(R.id.actionbarTitle).text = title
        headerView.visibility = View.VISIBLE
    }

    fun setPageTitle(title: CharSequence?) = setToolbarTitle(title)

    fun setTitleText(title: CharSequence?) = setToolbarTitle(title)

    fun setABarTitle(title: CharSequence?) = setToolbarTitle(title)

    fun setActivityTitle(title: CharSequence?) = setToolbarTitle(title)

    fun initTitleBar(title: CharSequence?) = setToolbarTitle(title)

    /** Shows the title bar (with whatever title it has). */
    fun initToolbar() {
        headerView.visibility = View.VISIBLE
    }

    /** The screen's window style: light status bar over the white title bar. */
    fun initPageStyle() {
        window.statusBarColor = Color.WHITE
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun showLoading() {
        if (DialogUtils.isShowing(loadingDialog)) return
        DialogUtils.show(loadingDialog, supportFragmentManager, "CommonLoadingDialog")
    }

    fun hideLoading() {
        DialogUtils.dismiss(loadingDialog)
    }

    /** How far a collapsing app bar is open. */
    enum class State { EXPANDED, COLLAPSED, IDLE }

    /** Tells [onStateChanged] when an app bar opens fully or collapses, and each offset in between. */
    abstract class AppBarStateChangeListener : com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
        private var current = State.IDLE

        override fun onOffsetChanged(appBarLayout: com.google.android.material.appbar.AppBarLayout, verticalOffset: Int) {
            val state = when {
                verticalOffset == 0 -> State.EXPANDED
                -verticalOffset >= appBarLayout.totalScrollRange -> State.COLLAPSED
                else -> State.IDLE
            }
            if (state != current || state == State.IDLE) onStateChanged(appBarLayout, state)
            current = state
        }

        abstract fun onStateChanged(appBarLayout: com.google.android.material.appbar.AppBarLayout, state: State)
    }
}
