/*
 * Fragment for a Zhou Yi page with a birthday calculator and a today's-luck panel, both fed by a
 * ZhouYiViewModel that it shares with its activity. onViewCreated wires the clicks, registers the
 * observers, records today's date and asks the view model for today's luck, then pulses the
 * calculate button. The birthday button shows birthdayText. Calculating computes three pillars
 * from dateData and submits them, and resultData then opens the result screen or shows a failure
 * toast. todayLuckData switches between the unlocked luck layout (f) and the locked layout (m),
 * and pageType is attached to every tracking event and launched intent.
 */
package com.zenvetia.dailystudy.learn.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.ClickUtils
import app.util.ToastUtils
import app.util.UserUtils
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.FragmentZhouyiBeforeClassBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.entity.TodayLuckInfoEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.BirthdayDivinationResultActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.DailyLuckResultActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.LunarTimePickerDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiCalculator
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import login.LoginNavigator
import java.util.Calendar

class ZhouYiBeforeNAfterClassFragment() : Fragment() {
    /**
     * Puts pageType into the arguments. A fragment built without it reads -1.
     */
    constructor(pageType: Int) : this() { arguments = Bundle().apply { putInt("pageType", pageType) } }
    /** Kept in the arguments, so the fragment the system restores (no-argument constructor) has it too. */
    val pageType: Int get() = arguments?.getInt("pageType", -1) ?: -1
    lateinit var binding: FragmentZhouyiBeforeClassBinding
    private var lunarTimePickerDialog: LunarTimePickerDialog? = null
    /**
     * Today's date from initDate, with the month 1-based, printed by both luck layouts.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    private var gender = 0 // 0 男 1 女

    /**
     * Activity-scoped, so this fragment shares the instance and its LiveData with whatever else in
     * the activity asks for ZhouYiViewModel.
     */
    private val viewModel: ZhouYiViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ZhouYiViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentZhouyiBeforeClassBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers to these observers only once the view lifecycle starts, which is after
        // initDate has set the year, month and day that the layouts print.
        bindClickListeners()
        observeViewModel()
        initDate()
        startLockAnimation()
    }

    private fun bindClickListeners() {
        binding.g.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rb_man ->  gender = 0
                R.id.rb_woman -> gender = 1
            }
        }

        binding.i.setOnClickListener {
            // Stops a second picker from opening while one is already showing.
            if (lunarTimePickerDialog?.isVisible == true) return@setOnClickListener
            val cal = Calendar.getInstance()
            viewModel.dateData.value?.let {
                // dateData is read as [year, 1-based month, day, hour], so [1995, 6, 15, 8]
                // becomes 15 June 1995 at 08:00, Calendar month 5. With no date, the picker opens
                // at 1 January 1990, 23:00.
                cal.set(it[0], it[1] - 1, it[2], it[3], 0)
            } ?: run {
                cal.set(1990, 0, 1, 23, 0)
            }
            lunarTimePickerDialog =
                LunarTimePickerDialog.newInstance(cal, viewModel.lunarData.value!!)
            lunarTimePickerDialog?.showNow(parentFragmentManager, "LunarTimePickerDialog")
        }

        binding.l.setOnClickListener {
            EventTracker.trackEvent(
                "click_zhouyi_eight_character_calculation",
                "community_publicity_page",
                pageType.toString() + "}"
            )
            ClickUtils.Handler.handleClick(it)
            // Calculating requires a signed-in user. Otherwise login opens and nothing is
            // submitted.
            if (!UserUtils.isLoggedIn(requireContext())) {
                LoginNavigator.openLogin(requireContext())
                return@setOnClickListener
            }
            val text = binding.i.text
            // Empty button text means no birthday has been chosen yet.
            if (text.isNullOrEmpty()) {
                ToastUtils.show(requireContext(), getString(R.string.al_birthday_divination_select_birthday))
                return@setOnClickListener
            }

            // gender 0 is sent as "male" and any other value as "female". The year, month and day
            // pillars all come from the same birthday array.
            val genderStr = if (gender == 0) "male" else "female"
            val birthday = viewModel.dateData.value!!
            val yearPillar = ZhouYiCalculator.yearPillar(birthday)
            val monthPillar = ZhouYiCalculator.monthPillar(birthday)
            val dayPillar = ZhouYiCalculator.dayPillar(birthday)
            viewModel.submitBirthday(genderStr, birthday, yearPillar, monthPillar, dayPillar)
        }

        // 点击查看更多
        binding.c.setOnClickListener {
            EventTracker.trackEvent(
                "click_zhouyi_todays_luck_more",
                "community_publicity_page",
                pageType.toString() + "}"
            )
            requireContext().startActivity(
                DailyLuckResultActivity.buildIntent(requireContext(), pageType)
            )
        }

        // 点击已测试布局
        binding.f.root.setOnClickListener {
            EventTracker.trackEvent(
                "click_zhouyi_todays_luck_unlock",
                "community_publicity_page",
                pageType.toString() + "}"
            )
            requireContext().startActivity(
                DailyLuckResultActivity.buildIntent(requireContext(), pageType)
            )
        }

        // 点击未测试布局
        binding.m.root.setOnClickListener {
            EventTracker.trackEvent(
                "click_zhouyi_todays_luck_lock",
                "community_publicity_page",
                pageType.toString() + "}"
            )
            requireContext().startActivity(
                DailyLuckActivity.buildIntent(requireContext(), pageType)
            )
        }
    }

    private fun observeViewModel() {
        viewModel.birthdayText.observe(viewLifecycleOwner) {
            binding.i.text = it
        }

        // A non-null result opens the result screen with the current gender and birthday. A null
        // result only shows a toast.
        viewModel.resultData.observe(viewLifecycleOwner) {
            if (it != null) {
                startActivity(
                    BirthdayDivinationResultActivity.buildIntent(
                        requireContext(),
                        pageType,
                        it,
                        gender,
                        viewModel.dateData.value!!
                    )
                )
            } else {
                ToastUtils.show(requireContext(), getString(R.string.al_birthday_divination_submit_failed))
            }
        }

        viewModel.todayLuckData.observe(viewLifecycleOwner) {
            if (it != null) {
                // Only isEffective equal to 2 shows the luck details. Any other value shows the
                // locked layout.
                if (it.isEffective == 2) {
                    showTodayLuckLayout(it)
                } else {
                    showUnregisterLayout()
                }
            } else {
                // A null result re-shows the locked layout only when it is already visible, so a
                // luck panel on screen stays as it is.
                if (binding.m.root.visibility == View.VISIBLE) {
                    showUnregisterLayout()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showUnregisterLayout() {
        binding.m.c.visibility = View.VISIBLE
        binding.f.root.visibility = View.GONE

        // Formats today's date into the locked layout, for example 2024, 3 and 7 from initDate.
        binding.m.e.text = getString(R.string.al_some_year_month_day, year, month, day)
    }

    @SuppressLint("SetTextI18n")
    private fun showTodayLuckLayout(todayLuck: TodayLuckInfoEntity) {
        binding.f.b.visibility = View.VISIBLE
        binding.m.root.visibility = View.GONE

        // The day goes in as a bare number and the month through a format string. The rest comes
        // straight from the entity.
        binding.f.e.text = day.toString()
        binding.f.n.text = getString(R.string.al_some_month, month)
        binding.f.d.text = todayLuck.luckyColor
        binding.f.o.text = todayLuck.luckyNumber
        binding.f.m.text = todayLuck.fortunePosition
        binding.f.f.text = todayLuck.romanticPosition
        binding.f.g.text =todayLuck.luckyFood
    }

    private fun startLockAnimation() {
        // Each axis goes from 0.98 to 1.02 and back, repeating forever. The set plays both
        // together, and its 1000 ms duration applies to each.
        val scaleX = ObjectAnimator.ofFloat(binding.l, "scaleX", 0.98f, 1.02f, 0.98f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
        val scaleY = ObjectAnimator.ofFloat(binding.l, "scaleY", 0.98f, 1.02f, 0.98f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
        AnimatorSet().apply {
            play(scaleX).with(scaleY)
            duration = 1000
            start()
        }
    }

    fun initDate() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        year = calendar[Calendar.YEAR]
        // Calendar months start at 0, so January, read as 0, is stored as 1.
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]

        // Requests today's luck for this pageType. The answer arrives through the todayLuckData
        // observer.
        viewModel.loadTodayLuck(pageType, year, month, day)
    }
}
