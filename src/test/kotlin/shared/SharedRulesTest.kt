/*
 * Checks app-wide rules with no screens involved: price and time formatting, sign-in state kept
 * across a storage restart, sign-out, and membership expiry deciding access. Each test starts the
 * app host, then calls the utility or UserManager methods directly.
 */
package shared

import account.BrandManager
import app.util.DateUtils
import app.util.PriceFormatter
import app.util.UserUtils
import com.tencent.mmkv.MMKV
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import user.UserManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SharedRulesTest {

    @Before
    fun start() {
        AppHost.start()
    }

    @Test
    fun pricesShowAtMostTwoDecimalsWithoutTrailingZeros() {
        // Trailing zeros are dropped. 12.345 rounds to 12.35, and a null price shows 0.
        assertEquals("19.9", PriceFormatter.format(19.90))
        assertEquals("20", PriceFormatter.format("20.00"))
        assertEquals("12.35", PriceFormatter.format("12.345"))
        assertEquals("0", PriceFormatter.format(null as Number?))
    }

    @Test
    fun durationsAndTimeLeftToPay() {
        // 65 000 ms is 1 minute 5 seconds, so hours appear only from one hour up. 3 661 000 ms
        // gives 1 h 1 min 1 s.
        assertEquals("01:05", DateUtils.formatDuration(65_000))
        assertEquals("01:01:01", DateUtils.formatDuration(3_661_000))
        // the cashier shows its countdown only for a ten-character time left
        assertEquals("00小时29分59秒", DateUtils.formatCountDown(1_799_000))
        // A negative time left gives all zeros.
        assertEquals("00小时00分00秒", DateUtils.formatCountDown(-5))
    }

    @Test
    fun signInStateSurvivesARestart() {
        UserManager.getUserIdPref().write(1001)
        UserManager.getUserTokenPref().write("token-1001")
        BrandManager.loginState().set(true)

        // Re-initialising MMKV means the checks below read the state back from storage.
        MMKV.initialize(RuntimeEnvironment.getApplication()) // a new process reads the stored state again

        assertTrue(UserUtils.isLogin(RuntimeEnvironment.getApplication()))
        assertEquals(1001, UserManager.getInstance().getUserId())
        assertEquals("token-1001", UserUtils.getUserAuth(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun signingOutClearsTheAccount() {
        UserManager.getUserIdPref().write(1001)
        BrandManager.loginState().set(true)
        UserManager.logout()
        assertFalse(UserUtils.isLogin(RuntimeEnvironment.getApplication()))
        assertEquals(0, UserManager.getInstance().getUserId())
    }

    @Test
    fun onlyACurrentMembershipGrantsItsRight() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Dates one day either side of now, in the same format the membership end date uses.
        val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000))
        val tomorrow = day.format(Date(System.currentTimeMillis() + 86_400_000))
        UserManager.saveVipList(listOf(UserVip(15, "绘画会员", null, yesterday, listOf(101))))
        // A membership that ended yesterday grants neither its own right nor the item 101 it
        // lists.
        assertFalse(UserManager.hasVipRight(15))
        assertFalse(UserManager.hasAccess(101))

        UserManager.saveVipList(listOf(UserVip(15, "绘画会员", null, tomorrow, listOf(101))))
        assertTrue(UserManager.hasVipRight(15))
        assertTrue(UserManager.hasAccess(101))
        // A current membership grants only the items it lists, so 102 stays locked.
        assertFalse(UserManager.hasAccess(102))
    }
}
