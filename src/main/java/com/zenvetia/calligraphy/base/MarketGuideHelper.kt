/*
 * Shows a market-guide dialog at most once per 30-day window, using two stored settings.
 * markGuideDue sets a pending flag when no show time is stored or more than 30 days have passed
 * since the last one. showMarketGuide consumes that flag, shows the dialog, and stores the current
 * time.
 */
package com.zenvetia.calligraphy.base

import androidx.fragment.app.FragmentManager
import prefs.AppSettings
import java.util.Date

object MarketGuideHelper {
    private fun daysBetween(date1: Date, date2: Date): Long {
        // Counts whole days and truncates the remainder; for example, 30 days and 23 hours counts
        // as 30, which does not exceed 30.
        return (date2.time - date1.time) / (1000 * 60 * 60 * 24)
    }

    private fun shouldShowGuide(): Boolean {
        val lastGuideTime = AppSettings.marketGuideShownTime().get(0L)
        val lastGuideDate = Date(lastGuideTime)
        return daysBetween(lastGuideDate, Date()) > 30
    }

    private fun recordShownTime() {
        AppSettings.marketGuideShownTime().set(Date().time)
    }

    // 标记需要显示弹窗
    fun markGuideDue() {
        val firstLaunch = AppSettings.marketGuideShownTime().get(0L) == 0L
        if (firstLaunch || shouldShowGuide()) {
            AppSettings.needShowMarketGuide().set(true)
        }
    }

    // 弹出弹窗
    fun showMarketGuide(fragmentManager: FragmentManager) {
        val needShow = AppSettings.needShowMarketGuide().get()
        if (needShow) {
            MarketGuideDialog().showNow(fragmentManager, "MarketGuideDialog")
            // 用完后重置为false
            AppSettings.needShowMarketGuide().set(false)
            recordShownTime()
        }
    }
}
