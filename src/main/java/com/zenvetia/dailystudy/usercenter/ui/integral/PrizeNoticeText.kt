/*
 * Picks a random person and a random prize from string array resources, then joins the masked
 * name, a drawing phrase and the prize into one line of text.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.AppScopes
import kotlin.random.Random

/**
 * 构建抽中此奖的姓名和奖品组成的通知
 */
object PrizeNoticeText {
    @JvmStatic
    fun buildNoticeText(): String {
        val random = Random
        val personNameArray = getPersonNames()
        val prizeNameArray = getPrizeNames()
        // nextInt throws if either array is empty, so both resources need at least one entry.
        val personIndex = random.nextInt(personNameArray.size)
        val prizeIndex = random.nextInt(prizeNameArray.size)
        return "${maskName(personNameArray[personIndex])}${
            AppScopes.getApplication().getString(R.string.al_prize_draw)
        }${prizeNameArray[prizeIndex]}"
    }

    /**
     * Hides part of the text by its length: "x" becomes "*", "ab" becomes "ab*", "abc" becomes
     * "a*", and "abcdef" keeps its first two characters and its last one, giving "ab**f".
     */
    private fun maskName(origin: String): String {
        with(origin) {
            return when (length) {
                1 -> {
                    "*"
                }
                2 -> {
                    this + "*"
                }
                3 -> {
                    replaceRange(startIndex = 1, endIndex = 3, replacement = "*")
                }
                else -> {
                    replaceRange(startIndex = 2, endIndex = length - 1, replacement = "**")
                }
            }
        }
    }

    private fun getPersonNames(): Array<String> {
        return AppScopes.getApplication().resources.getStringArray(R.array.al_prize_person)
    }

    private fun getPrizeNames(): Array<String> {
        return AppScopes.getApplication().resources.getStringArray(R.array.al_prize)
    }
}
