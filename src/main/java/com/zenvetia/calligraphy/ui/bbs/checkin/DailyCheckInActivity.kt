/*
 * Shows daily check-in pages in a ViewPager with an effectively endless page count, starting from
 * the middle so both directions have room. The starting day comes from a parcelable extra or,
 * failing that, a date string, and is handed to DailyCheckInViewModel. The view model's LiveData
 * then drives the pager's slide flags, the left button's visibility and the image URLs to preload.
 * A new intent resets the view model, reloads it from the new date and rebuilds the pages.
 */
package com.zenvetia.calligraphy.ui.bbs.checkin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.InflaterUtils
import app.util.ToastUtils
import com.zenvetia.module.bbs.databinding.ActivityDailyCheckinBinding

class DailyCheckInActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context) = createIntent(context)

        fun createIntent(context: Context, dataObject: DailyCheckInDataObject? = null): Intent {
            val intent = Intent()
            intent.setClass(context, DailyCheckInActivity::class.java)
            if (dataObject != null) {
                intent.putExtra("bundleDataExt", dataObject)
            }
            return intent
        }
    }

    /**
     * Read once from the launching intent; an intent that later arrives through onNewIntent does
     * not change it.
     */
    private val dataObject by lazy {
        intent.getParcelableExtra<DailyCheckInDataObject>("bundleDataExt")
    }
    private val viewModel by viewModels<DailyCheckInViewModel>(
        factoryProducer = { ViewModelFactories.create(this) })
    /**
     * With this behavior, only the current page's fragment is moved to resumed, and neighbours
     * kept by offscreenPageLimit stop at started.
     */
    private val pagerAdapter by lazy { DailyCheckInPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) }
    private lateinit var binding: ActivityDailyCheckinBinding
    private var lastIntent: Intent? = null

    private fun getShowDateExtra(): String? {
        // Prefers the intent from the latest onNewIntent over the launching one, and is null when
        // neither carries the extra.
        return (lastIntent ?: intent).getStringExtra("bundleDataExt1")
    }

    private fun setupViewPager() {
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = pagerAdapter
        // SCROLL_STATE_IDLE is 0, so this is Int.MAX_VALUE / 2 = 1073741823, the middle of the
        // adapter's count, leaving about a billion pages on each side.
        binding.viewPager.currentItem = ViewPager.SCROLL_STATE_IDLE + Int.MAX_VALUE / 2
    }

    private fun bindListeners() {
        binding.btnBack.setOnClickListener(this::closeOnClick)
        // The pager reads these flags only on move events, so a change takes effect from the next
        // move.
        viewModel.canSlideLeft().observe(this, Observer {
            binding.viewPager.canSlideLeft = it
        })
        viewModel.canSlideRight().observe(this, Observer {
            binding.viewPager.canSlideRight = it
        })
        binding.viewPager.onScrollRightCancelCallBack = object : ScrollCancelCallBack {
            override fun onCancel() {
                ToastUtils.showToast(this@DailyCheckInActivity, "这是最新日签")
            }
        }
        binding.viewPager.onScrollLeftCancelCallBack = object : ScrollCancelCallBack {
            override fun onCancel() {
                ToastUtils.showToast(this@DailyCheckInActivity, "暂时没有更早的日签了~")
            }
        }
        viewModel.leftButtonVisible().observe(this, Observer {
            binding.btnLeft.visibility = if (it) View.VISIBLE else View.GONE
        })
        binding.btnPrevDay.setOnClickListener(this::onPrevDayClick)
        binding.tvPrevDay.setOnClickListener(this::onPrevDayClick)
        binding.btnNextDay.setOnClickListener(this::onNextDayClick)
        binding.tvNextDay.setOnClickListener(this::onNextDayClick)
        binding.btnToday.setOnClickListener(this::jumpToToday)
        binding.tvToday.setOnClickListener(this::jumpToToday)
        // Preload the images of the daily check-ins
        viewModel.imageUrls().observe(this, Observer {
            if (it == null) return@Observer
            // Glide's preload fetches and caches each non-empty URL without a target view.
            it.filter { url -> !url.isNullOrEmpty() }.forEach { imageUrl ->
                Glide.with(this)
                    .load(imageUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .preload()
            }
        })
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    private fun onPrevDayClick(view: View) {
        // Delegates to the page fragment with a code (1 here, 2 and 3 below); while itemFragment
        // is null the click does nothing.
        itemFragment?.switchPage(1)
    }

    private fun onNextDayClick(view: View) {
        itemFragment?.switchPage(2)
    }

    private fun jumpToToday(view: View) {
        itemFragment?.switchPage(3)
    }

    /**
     * Nothing in this class assigns it, so the day buttons act only after another object sets it.
     */
    var itemFragment: DailyCheckInItemFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityDailyCheckinBinding.inflate(InflaterUtils.getLayoutInflater(this))
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // A parcelable data object takes precedence, and the date extra is read only when it is
        // absent.
        if (dataObject != null) {
            viewModel.loadDataObject(dataObject!!)
        } else {
            viewModel.loadShowDate(getShowDateExtra())
        }
        bindListeners()
        // Listeners are bound first, so the slide flags are already observed before the pager gets
        // its adapter and position.
        setupViewPager()

        EventTracker.track("dailydetail_show", "dailydetail_page")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lastIntent = intent
        ToastUtils.showToast(this@DailyCheckInActivity, "showDate=${getShowDateExtra()}")
        // Clears view-model state before loading the new date, then returns the pager to the
        // middle page. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes
        // ViewPager destroy and re-instantiate every page it holds.
        viewModel.reset()
        viewModel.loadShowDate(getShowDateExtra())
        binding.viewPager.currentItem = ViewPager.SCROLL_STATE_IDLE + Int.MAX_VALUE / 2
        pagerAdapter.notifyDataSetChanged()
        viewModel.scrollToPage(ViewPager.SCROLL_STATE_IDLE + Int.MAX_VALUE / 2, true)
    }

    /**
     * 主页面的页面管理器
     * */
    inner class DailyCheckInPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
        override fun getItem(position: Int): Fragment {
            return DailyCheckInItemFragment.newInstance(position)
        }

        override fun getCount(): Int {
            // An Int.MAX_VALUE count makes paging practically endless in both directions from the
            // middle start.
            return Int.MAX_VALUE
        }

        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }
}
