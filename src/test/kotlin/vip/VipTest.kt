/*
 * Exercises the VIP purchase page as the ARouter route opens it for VIP type 15. Each test opens
 * the page through open(), which waits until both the expiry line and the year card are shown. The
 * tests then check the agreement gate, the unpaid order and the coupon rows in StubServer's vip
 * store. Which user is signed in decides whether a coupon tap claims the coupon or offers the VIP
 * instead.
 */
package vip

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.VipCouponDialog
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testkit.TestKit

@RunWith(RobolectricTestRunner::class)
class VipTest {

    /**
     * Unlike the video tests, sign-in is left to each test, because the coupon test switches
     * users.
     */
    @Before
    fun start() = TestKit.start()

    private fun vip() = StubServer.store.obj("vip")
    private fun rows(name: String) = vip().getAsJsonArray(name).map { it.asJsonObject }
    private fun texts(screen: BuyVipActivity) = AppHost.texts(screen.window.decorView)

    /** The VIP page as the app's pages route to it, for the painting VIP (type 15). */
    private fun open(): BuyVipActivity {
        val from = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // bundleData 15 picks the painting VIP, whose expiry line the wait below looks for.
        ARouter.getInstance().build("/dailylogic/BuyVipActivity").withInt("bundleData", 15).navigation(from)
        val screen = TestKit.follow(from, BuyVipActivity::class.java)
        TestKit.await("the VIP page loaded") { texts(screen).any { it.startsWith("绘画会员到期日") } && texts(screen).contains("年卡") }
        return screen
    }

    private fun coupons(screen: BuyVipActivity) = screen.findViewById<RecyclerView>(R.id.rv_coupon).also {
        TestKit.await("the coupons") { (it.adapter?.itemCount ?: 0) > 0 }
        // The list is measured and laid out by hand at 1080 × 4000, so its children exist and
        // getChildAt(0) returns a coupon row.
        it.measure(0, 0); it.layout(0, 0, 1080, 4000)
    }

    @Test
    fun vipPageShowsTheVipTypesAsTabsAndTheAgreement() {
        TestKit.signIn()
        val screen = open()
        assertTrue(TestKit.waitUntil { texts(screen).containsAll(listOf("绘画", "国学")) })
        assertTrue(texts(screen).contains("阅读并确认《会员服务协议》"))
        assertTrue(texts(screen).contains("绘画会员到期日：未开通"))
    }

    @Test
    fun buyingNeedsTheAgreementAndLeavesTheOrderUnpaid() {
        TestKit.signIn()
        val screen = open()
        screen.findViewById<View>(R.id.buy_vip).performClick()
        // Without the agreement box checked, the buy button only shows a toast, and no order is
        // stored.
        assertEquals("请先阅读并勾选协议", TestKit.toast())
        assertTrue(rows("orders").isEmpty())

        screen.findViewById<CheckBox>(R.id.check_box).isChecked = true
        screen.findViewById<View>(R.id.buy_vip).performClick()
        assertTrue(TestKit.waitUntil { rows("orders").isNotEmpty() })
        assertTrue(TestKit.waitUntil { TestKit.toast() == "支付失败" })
        assertEquals("UNPAID", rows("orders").single().get("orderStatus").asString)
        // productSkuId 1503 is the year card chosen when the page opens, since no plan was picked.
        assertEquals(1503, rows("orders").single().get("productSkuId").asInt) // the preselected year card
        // The expiry line is unchanged because the order stays unpaid.
        assertTrue(texts(screen).contains("绘画会员到期日：未开通"))
    }

    @Test
    fun membersClaimCouponsAndOthersAreOfferedTheVip() {
        TestKit.signIn(1002) // a painting member
        val member = open()
        assertEquals(member.getString(R.string.daily_immediately_a_renewal), member.findViewById<android.widget.TextView>(R.id.buy_vip).text.toString())
        coupons(member).getChildAt(0).performClick()
        assertTrue(TestKit.waitUntil { rows("claims").any { it.get("userId").asInt == 1002 && it.get("couponId").asInt == 151 } })
        member.finish()

        // Empties the claims array in place, so the non-member part can check that it stays empty.
        StubServer.store.obj("vip").getAsJsonArray("claims").apply { while (size() > 0) remove(0) }
        TestKit.signIn(1001) // not a member: a coupon tap offers the VIP instead
        val other = open()
        assertEquals(other.getString(R.string.daily_immediately_opened), other.findViewById<android.widget.TextView>(R.id.buy_vip).text.toString())
        coupons(other).getChildAt(0).performClick()
        assertTrue(TestKit.waitUntil { AppHost.dialogs(other).any { d -> AppHost.texts(d.window?.decorView).isNotEmpty() } })
        // The coupon dialog is searched one level down, among child fragments of the page's
        // fragments.
        assertTrue(other.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is VipCouponDialog })
        assertTrue(rows("claims").isEmpty())
    }
}
