/*
 * Runs the mall's buying flows end to end under Robolectric against the stub server. Each test
 * seeds or reads the JSON arrays of the server's mall store, taps real views, and then checks both
 * what the screens show and what the store holds. Helpers find views by text, content description
 * or list row, and force RecyclerViews to bind their rows without a real screen. Other helpers
 * make WeChat look installed and deliver its payment answers through the SDK. Every seeding helper
 * writes rows for user 1001, the signed-in user in these tests, and must run before the screen
 * that loads them is launched.
 */
package mall

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.order.OrderDetailActivity
import com.zenvetia.dailystudy.usercenter.order.MyOrderActivity
import com.zenvetia.mall.address.AddressEditActivity
import com.zenvetia.mall.address.AddressListActivity
import com.zenvetia.mall.cart.ShoppingCartActivity
import com.zenvetia.mall.home.mall.HomeMallOptFragment
import com.zenvetia.mall.order.AppPayActivity
import com.zenvetia.mall.product.MallProductDetailActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testkit.TestKit

/**
 * Robolectric runs each test on the JVM with shadowed Android classes, so dialogs, toasts and
 * started activities are read back through shadows and the stub store rather than seen on a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
class MallTest {

    /**
     * Runs before every test in this class, so no test here starts signed out; the kit is started
     * before signing in, in that order.
     */
    @Before
    fun start() {
        TestKit.start()
        TestKit.signIn()
    }

    /**
     * The mall store is a live JsonObject that the screens' requests read and write, so a test can
     * add rows before launching a screen and find the screen's writes in it afterwards.
     */
    private fun mall() = StubServer.store.obj("mall")
    /**
     * Each row of the named array as an object; a missing array gives an empty list instead of
     * null, so checks such as none or isEmpty hold when nothing was ever stored under that name.
     */
    private fun rows(name: String) = mall().getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()
    /**
     * The stored order with number no; first throws NoSuchElementException when there is none,
     * which fails the test instead of returning null. The returned object is the stored one, so
     * setting a property on it changes the store.
     */
    private fun order(no: String) = rows("orders").first { it.get("orderNo").asString == no }
    /**
     * Every text shown in the activity's window, as AppHost collects it from the decor view.
     */
    private fun texts(activity: android.app.Activity) = AppHost.texts(activity.window.decorView)
    /**
     * Waits until all the given texts are shown in the activity together and returns the outcome
     * of the wait, which the tests pass to assertTrue.
     */
    private fun shows(activity: android.app.Activity, vararg text: String) = TestKit.waitUntil { texts(activity).containsAll(text.toList()) }

    /** The page of product [spu] once it shows [name] and has its specs, which load apart: its buy and cart buttons do nothing before. */
    private fun productPage(spu: Int, name: String) = TestKit.launch(MallProductDetailActivity::class.java, MallProductDetailActivity.newIntent(TestKit.app, spu)).also { screen ->
        val model = MallProductDetailActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
        // The view model is read by reflection from its field viewModel, and a non-null specs
        // value is taken as the specs having loaded. The wait needs both the name and the specs
        // because they arrive separately and either may come first.
        TestKit.await("$name and its specs") { name in texts(screen) && (model.get(screen) as com.zenvetia.mall.product.MallProductDetailViewModel).specs.value != null }
    }

    /**
     * Hosts a fragment alone in a bare FragmentActivity: setup() brings the activity to resumed,
     * and commitNow() attaches the fragment at once, so its view exists when this returns.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /** A cart line of user 1001, as adding it from the product page leaves it. */
    private fun inCart(id: Int, sku: Int, num: Int) = mall().getAsJsonArray("cart").add(JsonObject().apply {
        // Status CHECKED makes the line count as checked when the cart loads, which checkout and
        // edit-mode delete rely on. The caller picks the id, and ids must differ because tests
        // find lines by id.
        addProperty("id", id); addProperty("userId", 1001); addProperty("productId", sku); addProperty("productNum", num); addProperty("status", "CHECKED")
    })

    /**
     * The only address of user 1001, with id 1 and isDefault 1; the cart checkout test expects its
     * name and phone on the confirmation page, so it is added before the cart is launched.
     */
    private fun address() = mall().getAsJsonArray("addresses").add(JsonObject().apply {
        addProperty("id", 1); addProperty("userId", 1001); addProperty("userName", "张三"); addProperty("telNumber", "13800000001")
        addProperty("provinceName", "浙江省"); addProperty("cityName", "杭州市"); addProperty("countyName", "西湖区")
        addProperty("detailInfo", "文三路1号"); addProperty("isDefault", 1); addProperty("sex", 0)
    })

    /** A mall order of user 1001 in [status], as the order service keeps it. */
    private fun mallOrder(no: String, status: String) = mall().getAsJsonArray("orders").add(JsonObject().apply {
        // createdAt is the moment the test seeds the order, so expireMin counts from then. The
        // single product line is SKU 1021 of SPU 102, the product the other tests open as product
        // 102.
        addProperty("orderNo", no); addProperty("kind", "MALL"); addProperty("userId", 1001); addProperty("orderStatus", status)
        addProperty("createdAt", System.currentTimeMillis()); addProperty("expireMin", 30); addProperty("itemName", "生宣纸四尺")
        // The instalment test replaces receivableAmount with 168.0 through order() after seeding,
        // which works because the stored JsonObject is changed in place.
        addProperty("receivableAmount", 55.0); addProperty("totalAmount", 45.0)
        add("productList", JsonArray().apply { add(JsonObject().apply {
            addProperty("productId", 1021); addProperty("productSpuId", 102); addProperty("productNum", 1)
            addProperty("productTitle", "生宣纸四尺"); addProperty("skuName", "一刀(100张)"); addProperty("salePrice", 45.0)
        }) })
    })

    /**
     * Waits for the latest dialog to be showing, then presses its positive button. The cast fails
     * unless that dialog is an AppCompat AlertDialog, so this suits only screens that confirm
     * through one.
     */
    private fun confirmLatestAlert() {
        TestKit.await("an alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Depth-first search for the first view whose content description equals text. A view is
     * checked before its children, and a view that is not a ViewGroup and does not match yields
     * null.
     */
    private fun byDescription(v: View, text: String): View? = if (v.contentDescription?.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { byDescription(g.getChildAt(it), text) } }

    /**
     * Every RecyclerView under v in depth-first order; a RecyclerView found is returned without
     * looking inside it, so lists nested in a list's rows are left out.
     */
    private fun recyclersOf(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { recyclersOf(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Measures with unspecified specs and lays the list out in a very tall frame, so it binds its
     * rows without a real screen. childCount and getChildAt in the tests only see rows bound this
     * way, so it is called again after every reload.
     */
    private fun RecyclerView.layoutAll() { measure(0, 0); layout(0, 0, 1080, 20000) }

    @Test
    fun mallHomeShowsRecommendedWeekendAndCategoryTabs() {
        // The mall home fragment is hosted on its own, outside HomeActivity, so only its own loads
        // fill the view.
        val fragment = HomeMallOptFragment()
        val home = host(fragment)
        // Waits for two recommended products and a category tab name to be shown together, since
        // they appear at different times.
        assertTrue(TestKit.waitUntil { AppHost.texts(fragment.view).containsAll(listOf("菊花枸杞茶", "生宣纸四尺", "书画用品")) })

        // The category entry starts the category screen from the host; follow turns that started
        // intent into the running MallCategoryActivity.
        fragment.requireView().findViewById<View>(R.id.mall_category).performClick()
        val categories = TestKit.follow(home, com.zenvetia.mall.home.mall.MallCategoryActivity::class.java)
        assertTrue(shows(categories, "书画用品", "养生好物", "狼毫毛笔套装"))
        TestKit.viewWithText(categories.window.decorView, "养生好物")!!.performClick()
        // The second category must both show its product and no longer show the first category's,
        // which proves the list was replaced rather than added to.
        assertTrue(TestKit.waitUntil { texts(categories).contains("菊花枸杞茶") && !texts(categories).contains("狼毫毛笔套装") })
    }

    @Test
    fun productDetailAddsToCartClaimsACouponAndBuysNow() {
        // Product 102 is added to the cart straight from the page, with no specs dialog, unlike
        // product 101 in the specs test.
        val screen = productPage(102, "生宣纸四尺")

        // The add-to-cart control is found by its content description, read from the same string
        // resource the app uses.
        byDescription(screen.window.decorView, TestKit.app.getString(R.string.mall_add_cart))!!.performClick()
        // The new cart line is checked in the store by SKU 1021 and user 1001, not on screen.
        assertTrue(TestKit.waitUntil { rows("cart").any { it.get("productId").asInt == 1021 && it.get("userId").asInt == 1001 } })

        // The coupon list opens as a dialog; its btn_use claims a coupon, after which the store
        // must hold a user coupon of 1001.
        openCoupons(screen)
        AppHost.dialogs(screen).last().window!!.decorView.findViewById<View>(R.id.btn_use).performClick()
        assertTrue(TestKit.waitUntil { rows("userCoupons").any { it.get("userId").asInt == 1001 } })

        // Buy now starts the confirmation page; peekNextStartedActivity leaves the intent in place
        // so that follow can still take it.
        screen.findViewById<View>(R.id.btn_buy_anchor).performClick()
        TestKit.await("the order confirmation started") { shadowOf(screen).peekNextStartedActivity() != null }
        val confirm = TestKit.follow(screen, OrderDetailActivity::class.java)
        assertTrue(shows(confirm, "生宣纸四尺"))
    }

    /** Opens the product page's coupon list: the row lists the coupons the page loads after the product, until then it opens nothing. */
    private fun openCoupons(screen: MallProductDetailActivity) = TestKit.await("the coupon list") {
        // Clicks only while no CouponListDialog fragment exists, so repeated passes of the wait
        // never open a second list. Before the coupons load a click opens nothing, so the click is
        // retried until it works.
        if (screen.supportFragmentManager.findFragmentByTag("CouponListDialog") == null) screen.findViewById<View>(R.id.layout_coupon).performClick()
        couponsShown(screen)
    }

    /**
     * A coupon list counts as shown when any dialog's window holds a btn_use button.
     */
    private fun couponsShown(screen: MallProductDetailActivity) = AppHost.dialogs(screen).any { it.window!!.decorView.findViewById<View>(R.id.btn_use) != null }

    @Test
    fun theCouponListStaysOpenWhenTheProductPageIsRotated() {
        // The list is opened before rotating, and couponsShown is then asked of the activity
        // rotate returns, not of the one opened first, so the list must survive the activity being
        // recreated.
        val screen = TestKit.rotate(productPage(102, "生宣纸四尺").also { openCoupons(it) })
        assertTrue(TestKit.waitUntil { couponsShown(screen) })
    }

    @Test
    fun specsDialogAddsTheChosenSpecWithinItsStock() {
        // Product 101 has two specs, and its page waits for them through productPage before the
        // button is tapped.
        val screen = productPage(101, "狼毫毛笔套装")
        byDescription(screen.window.decorView, TestKit.app.getString(R.string.mall_add_cart))!!.performClick() // two specs: the dialog opens
        // The specs dialog is told apart from other dialogs on the page by one of its spec names.
        TestKit.await("the specs dialog") { AppHost.dialogs(screen).any { "中楷五支" in AppHost.texts(it.window?.decorView) } }
        val dialog = AppHost.dialogs(screen).first { "中楷五支" in AppHost.texts(it.window?.decorView) }.window!!.decorView
        // rowWith lays the spec list out first, so the row for the chosen spec exists before it is
        // clicked.
        rowWith(dialog.findViewById(R.id.specs_list), "中楷五支").performClick()
        // Starting from a count of 1, two taps on plus reach 3, the chosen spec's stock; the next
        // tap must then be refused.
        repeat(2) { dialog.findViewById<View>(R.id.plus_button).performClick() }
        dialog.findViewById<View>(R.id.plus_button).performClick() // its stock is 3
        assertEquals("不能再多了", TestKit.toast())
        dialog.findViewById<View>(R.id.add_cart).performClick()
        // The cart must hold SKU 1012 with quantity 3, the stock cap, and not the 4 that the
        // refused tap asked for.
        assertTrue(TestKit.waitUntil { rows("cart").any { it.get("productId").asInt == 1012 && it.get("productNum").asInt == 3 } })
    }

    @Test
    fun cartChecksChangesQuantityDeletesAndChecksOutToAnUnpaidOrder() {
        inCart(1, 1011, 1); inCart(2, 1021, 1); inCart(3, 1012, 1); address()
        val cart = TestKit.launch(ShoppingCartActivity::class.java)
        val list = cart.findViewById<RecyclerView>(R.id.rv_valid_goods)
        assertTrue(shows(cart, "狼毫毛笔套装", "生宣纸四尺"))
        // Binds the rows so that getChildAt(0) is the first cart line.
        list.layoutAll()

        list.getChildAt(0).findViewById<View>(R.id.tv_plus).performClick()
        assertTrue(TestKit.waitUntil { rows("cart").first { it.get("id").asInt == 1 }.get("productNum").asInt == 2 })

        // The quantity change reloads the list, so it is laid out again before the third row is
        // read.
        list.layoutAll()
        list.getChildAt(2).findViewById<android.widget.CheckBox>(R.id.cb_check).performClick() // uncheck line 3
        assertTrue(TestKit.waitUntil { rows("cart").first { it.get("id").asInt == 3 }.get("status").asString == "UNCHECK" })
        // the cart as it now stands: line 3 unchecked clears its select-all box
        TestKit.await("the cart reloaded") { !cart.findViewById<android.widget.CheckBox>(R.id.cb_select_all).isChecked }

        cart.findViewById<View>(R.id.tv_bill).performClick()
        TestKit.await("the order confirmation started") { shadowOf(cart).peekNextStartedActivity() != null }
        val confirm = TestKit.follow(cart, OrderDetailActivity::class.java)
        // The confirmation shows the seeded address as name and phone on one line.
        assertTrue(shows(confirm, "张三 13800000001"))
        confirm.findViewById<View>(R.id.btn_submit).performClick()
        TestKit.await("the cashier started") { shadowOf(confirm).peekNextStartedActivity() != null }
        val pay = TestKit.follow(confirm, AppPayActivity::class.java)
        // The new order is the last row appended to orders; it must be UNPAID because the cashier
        // opens before any payment.
        val created = rows("orders").last()
        assertEquals("UNPAID", created.get("orderStatus").asString)
        assertEquals(setOf(3), rows("cart").map { it.get("id").asInt }.toSet()) // bought lines leave the cart
        // The cashier shows the new order's number, so it was opened for this order.
        assertTrue(shows(pay, created.get("orderNo").asString))
    }

    @Test
    fun cartDeletesTheCheckedGoodsInEditMode() {
        inCart(1, 1011, 1); inCart(2, 1021, 1)
        val cart = TestKit.launch(ShoppingCartActivity::class.java)
        assertTrue(shows(cart, "狼毫毛笔套装"))
        // tv_edit switches the cart to edit mode, where tv_bill deletes the checked lines after a
        // confirmation. Both seeded lines start CHECKED, so both are deleted.
        cart.findViewById<View>(R.id.tv_edit).performClick()
        cart.findViewById<View>(R.id.tv_bill).performClick()
        TestKit.await("the confirmation dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        TestKit.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, TestKit.app.getString(R.string.confirm))!!.performClick()
        // No line of user 1001 may remain, and the cart then shows its empty layout.
        assertTrue(TestKit.waitUntil { rows("cart").none { it.get("userId").asInt == 1001 } })
        assertTrue(TestKit.waitUntil { cart.findViewById<View>(R.id.layout_empty).isShown })
    }

    @Test
    fun addressesAreAddedEditedAndDeleted() {
        // The store starts with no address here, so after one save single() finds exactly the
        // saved row.
        val list = TestKit.launch(AddressListActivity::class.java, AddressListActivity.createIntent(TestKit.app))
        list.findViewById<View>(R.id.tv_add).performClick()
        val add = TestKit.follow(list, AddressEditActivity::class.java)
        // tv_area opens a picker dialog that is confirmed without changing it; the saved row then
        // holds the picker's first choice, as the assertion below expects.
        add.findViewById<View>(R.id.tv_area).performClick()
        TestKit.await("the confirmation dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        TestKit.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, TestKit.app.getString(R.string.confirm))!!.performClick()
        add.findViewById<EditText>(R.id.et_detail_address).setText("长安街1号")
        add.findViewById<EditText>(R.id.et_consignee_name).setText("李四")
        add.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        add.findViewById<View>(R.id.tv_save).performClick()
        // Saving finishes the editor; the store is read only after that.
        assertTrue(TestKit.waitUntil { add.isFinishing })
        val saved = rows("addresses").single()
        assertEquals(listOf("北京市", "北京市", "东城区", "长安街1号", "李四"),
            listOf("provinceName", "cityName", "countyName", "detailInfo", "userName").map { saved.get(it).asString })

        // A fresh list is launched rather than reusing the first, so it loads the saved address
        // from the store.
        val shown = TestKit.launch(AddressListActivity::class.java, AddressListActivity.createIntent(TestKit.app))
        assertTrue(shows(shown, "李四"))
        // Edit on the first row opens the editor with that address. Only the name changes, and the
        // same single row must carry the new name, so editing updates the row instead of adding
        // one.
        shown.findViewById<RecyclerView>(R.id.rv_address).apply { layoutAll() }.getChildAt(0).findViewById<View>(R.id.tv_edit).performClick()
        val edit = TestKit.follow(shown, AddressEditActivity::class.java)
        edit.findViewById<EditText>(R.id.et_consignee_name).setText("李四光")
        edit.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(TestKit.waitUntil { rows("addresses").single().get("userName").asString == "李四光" })

        // The editor is opened directly, without the list, with the stored row converted by Gson
        // into AddressListEntity and the flag true, so it works on that address and offers
        // tv_delete.
        val again = TestKit.launch(AddressEditActivity::class.java, AddressEditActivity.createIntent(TestKit.app, true,
            com.google.gson.Gson().fromJson(rows("addresses").single(), com.zenvetia.mall.entity.AddressListEntity::class.java)))
        again.findViewById<View>(R.id.tv_delete).performClick()
        TestKit.await("the confirmation dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        TestKit.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, TestKit.app.getString(R.string.confirm))!!.performClick()
        // Deleting empties the store, finishes the editor and shows the delete toast.
        assertTrue(TestKit.waitUntil { rows("addresses").isEmpty() })
        assertTrue(TestKit.waitUntil { again.isFinishing })
        assertEquals(TestKit.app.getString(R.string.daily_delete_sucess), TestKit.toast())
    }

    /**
     * Lays the list out, then returns the first bound row whose texts contain text; first throws
     * when no bound row has it.
     */
    private fun rowWith(list: RecyclerView, text: String): View {
        list.layoutAll()
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in AppHost.texts(it) }
    }

    @Test
    fun soldOutGoodsAreRefusedAndCartQuantityStaysWithinOneAndTheStock() {
        // Product 103 is out of stock, so buy now is refused with a toast and nothing is started.
        val tea = productPage(103, "菊花枸杞茶")
        tea.findViewById<View>(R.id.btn_buy_anchor).performClick()
        assertTrue(TestKit.waitUntil { TestKit.toast() == "商品库存不足" })
        // nextStartedActivity is null when nothing was started from the page.
        assertEquals(null, shadowOf(tea).nextStartedActivity)

        inCart(1, 1012, 3); inCart(2, 1021, 1) // the first at its stock of 3
        val cart = TestKit.launch(ShoppingCartActivity::class.java)
        assertTrue(shows(cart, "狼毫毛笔套装", "生宣纸四尺"))
        val list = cart.findViewById<RecyclerView>(R.id.rv_valid_goods)
        // Plus on a line already at its stock of 3, and minus on a line at 1, are both refused
        // with toasts before any request is made.
        rowWith(list, "狼毫毛笔套装").findViewById<View>(R.id.tv_plus).performClick()
        assertEquals("购买数量超过库存", TestKit.toast())
        rowWith(list, "生宣纸四尺").findViewById<View>(R.id.tv_minus).performClick()
        assertEquals("商品数量不能少于1件", TestKit.toast())
        // served counts the requests the stub server answered on a path; 0 here means neither
        // refused change ever reached updateNum.
        assertEquals(0, TestKit.served("miniMall/order_api/shoppingCar/updateNum"))
    }

    @Test
    fun anOrderNeedsAnAddressAndAnAddressAValidPhone() {
        // Product 102 is bought with no address stored, so the confirmation page has no receiver.
        val product = productPage(102, "生宣纸四尺")
        product.findViewById<View>(R.id.btn_buy_anchor).performClick()
        TestKit.await("the order confirmation started") { shadowOf(product).peekNextStartedActivity() != null }
        val confirm = TestKit.follow(product, OrderDetailActivity::class.java)
        assertTrue(shows(confirm, "生宣纸四尺")) // settled: its submit button works from then on
        // Submitting without an address is refused by toast, and the create request is never sent.
        confirm.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请添加收货地址", TestKit.toast())
        assertEquals(0, TestKit.served("miniMall/order_api/order/create"))

        // A fresh editor made without an address argument, for adding one.
        val add = TestKit.launch(AddressEditActivity::class.java, AddressEditActivity.createIntent(TestKit.app))
        add.findViewById<View>(R.id.tv_area).performClick()
        TestKit.await("the confirmation dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        TestKit.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, TestKit.app.getString(R.string.confirm))!!.performClick()
        add.findViewById<EditText>(R.id.et_detail_address).setText("长安街1号")
        add.findViewById<EditText>(R.id.et_consignee_name).setText("李四")
        // A five-digit phone fails validation on the device: the toast asks for a valid number and
        // no save request is served.
        add.findViewById<EditText>(R.id.et_phone).setText("12345")
        add.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("请输入正确的手机号", TestKit.toast())
        assertEquals(0, TestKit.served("miniMall/order_api/address/save"))
    }

    @Test
    fun payingWithWeChatLeavesTheOrderUnpaid() {
        // The order is seeded UNPAID so the cashier, which loads it by number, has something to
        // pay.
        mallOrder("M900001", "UNPAID")
        val pay = TestKit.launch(AppPayActivity::class.java, AppPayActivity.createIntent(TestKit.app, "M900001"))
        assertTrue(shows(pay, "微信支付"))
        // Paying records a pay request for the order in the store. WeChat is not installed here,
        // so the app shows its not-installed toast, and the order stays UNPAID.
        pay.findViewById<View>(R.id.pay_bt).performClick()
        assertTrue(TestKit.waitUntil { rows("payRequests").any { it.get("orderNumber").asString == "M900001" } })
        assertTrue(TestKit.waitUntil { TestKit.toast() == TestKit.app.getString(R.string.pay_wechat_not_installed) })
        assertEquals("UNPAID", order("M900001").get("orderStatus").asString)
    }

    @Test
    fun backOnAShownUnpaidOrderAsksBeforeLeaving() {
        mallOrder("M900007", "UNPAID")
        // The same UNPAID setup as the WeChat test, so the cashier is fully shown before back is
        // pressed.
        val pay = TestKit.launch(AppPayActivity::class.java, AppPayActivity.createIntent(TestKit.app, "M900007"))
        assertTrue(shows(pay, "微信支付"))
        // Back is sent as a real key-down and key-up pair through dispatchKeyEvent, so the
        // activity's own key handling runs. It must show CancelPayDialog and keep the cashier
        // open.
        listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP).forEach { pay.dispatchKeyEvent(android.view.KeyEvent(it, android.view.KeyEvent.KEYCODE_BACK)) }
        assertTrue(ShadowDialog.getLatestDialog() is widget.CancelPayDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(!pay.isFinishing)
    }

    @Test
    fun anInstalmentApplicationIsRecordedAndTheOrderStaysUnpaid() {
        mallOrder("M900005", "UNPAID")
        order("M900005").addProperty("receivableAmount", 168.0) // instalments are offered from 100
        val pay = TestKit.launch(AppPayActivity::class.java, AppPayActivity.createIntent(TestKit.app, "M900005"))
        assertTrue(shows(pay, "分期付款"))
        // The instalment row in payment_rv opens the instalment offer list, whose first
        // RecyclerView holds the offers.
        rowWith(pay.findViewById(R.id.payment_rv), "分期付款").performClick()
        val list = TestKit.follow(pay, com.zenvetia.mall.order.instalment.InstalmentListActivity::class.java)
        assertTrue(shows(list, "分期乐分期"))
        recyclersOf(list.window.decorView).first().let { rowWith(it, "分期乐分期") }.performClick()
        val confirm = TestKit.follow(list, com.zenvetia.mall.order.instalment.InstalmentConfirmActivity::class.java)
        // The confirmation page shows the receivable amount set above, 168.
        assertTrue(TestKit.waitUntil { confirm.findViewById<android.widget.TextView>(R.id.instalment_amount_value).text.contains("168") })
        confirm.findViewById<EditText>(R.id.instalment_c_name_value).setText("张三")
        confirm.findViewById<View>(R.id.instalment_submit).performClick()
        // Submitting asks for a confirmation dialog, whose confirm button is found by its text.
        TestKit.await("the instalment confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        TestKit.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确认分期")!!.performClick()
        // A borrower record for user 1001 with the entered name is stored, yet the order stays
        // UNPAID: applying for instalments does not pay the order.
        assertTrue(TestKit.waitUntil { rows("borrowers").any { it.get("userId").asInt == 1001 && it.get("customerName").asString == "张三" } })
        assertEquals("UNPAID", order("M900005").get("orderStatus").asString)
    }

    @Test
    fun courseOrdersAreCancelledAndAPaidOneOpensItsDetail() {
        // The course orders here come from the stub store's own data; none are added by the test.
        val screen = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.myorder.MyOrderListActivity::class.java)
        assertTrue(shows(screen, "国画山水进阶班"))
        // Searches the window breadth first, level by level, for the first shown RecyclerView
        // containing text, then returns its row. Each pager page may hold a list, and only the
        // shown one counts.
        fun row(text: String) = rowWith(screen.window.decorView.let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<RecyclerView>().first { it.isShown && text in AppHost.texts(it) }
        }, text)
        // cancel_pay on the unpaid course order asks for confirmation, and confirming it cancels
        // that order in the store.
        row("国画山水进阶班").findViewById<View>(R.id.cancel_pay).performClick()
        TestKit.await("the cancel confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        TestKit.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "确定取消")!!.performClick()
        assertTrue(TestKit.waitUntil { order("C20240002").get("orderStatus").asString == "CANCELED" })
        assertTrue(TestKit.waitUntil { "国画山水进阶班" !in texts(screen) })  // the list reloaded without it

        // Page 1 of the pager lists the paid orders.
        screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(shows(screen, "书法入门21天"))
        row("书法入门21天").performClick()
        TestKit.await("the order's detail started") { shadowOf(screen).peekNextStartedActivity() != null }
        val detail = TestKit.follow(screen, com.zenvetia.dailystudy.usercenter.ui.order.OrderDetailActivity::class.java)
        // The detail screen shows some text containing the order's number.
        assertTrue(TestKit.waitUntil { texts(detail).any { "C20240001" in it } })
    }

    @Test
    fun mallOrdersAreCancelledAndReceiptConfirmed() {
        // One order awaiting payment to cancel, and one awaiting receipt to confirm.
        mallOrder("M900002", "UNPAID"); mallOrder("M900003", "WAIT_RECEIVING")
        val screen = TestKit.launch(MyOrderActivity::class.java) // as the mine tab opens it
        // The list or its adapter may not exist yet, so ?: 0 keeps the wait false until at least 6
        // items are loaded.
        TestKit.await("the orders") { screen.findViewById<RecyclerView?>(R.id.rv_all_order)?.adapter?.itemCount ?: 0 >= 6 }
        val list = screen.findViewById<RecyclerView>(R.id.rv_all_order)
        // Finds the row holding an order's amount footer for order no. Rows without
        // tv_order_amount are skipped, and the row's adapter position is mapped through the
        // adapter's all list to read the order number.
        fun tail(no: String): View {
            list.layoutAll()
            val adapter = list.adapter as com.zenvetia.dailystudy.usercenter.order.adapter.AllOrderAdapter
            return (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
                row.findViewById<View>(R.id.tv_order_amount) != null && adapter.all[list.getChildViewHolder(row).bindingAdapterPosition].data.orderNo == no
            }
        }
        // Cancel on the unpaid order's row is confirmed through an AppCompat alert.
        tail("M900002").findViewById<View>(R.id.btn_cancel).performClick()
        confirmLatestAlert()
        assertTrue(TestKit.waitUntil { order("M900002").get("orderStatus").asString == "CANCELED" })

        // Confirm receipt needs no dialog here and moves the second order to RECEIVED.
        tail("M900003").findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(TestKit.waitUntil { order("M900003").get("orderStatus").asString == "RECEIVED" })

        // The received status label is read from resources, so the check follows the app's own
        // wording.
        val received = screen.getString(R.string.mall_order_status_received)
        assertTrue(TestKit.waitUntil { list.layoutAll(); received in AppHost.texts(list) }) // the list reloads
        // Tapping the order's row opens its status page, which repeats the number and the received
        // status.
        rowWith(list, "订单编号：M900003").performClick()
        val status = TestKit.follow(screen, com.zenvetia.dailystudy.usercenter.order.OrderStatusActivity::class.java)
        assertTrue(shows(status, "订单编号：M900003", received))
    }

    @Test
    fun productDetailShowsTheCustomerServiceAndTheServicePromises() {
        // Launched without productPage's wait for specs, since only the service rows are used.
        val screen = TestKit.launch(MallProductDetailActivity::class.java, MallProductDetailActivity.newIntent(TestKit.app, 101))
        assertTrue(shows(screen, "狼毫毛笔套装"))
        screen.findViewById<View>(R.id.layout_service).performClick()
        // The expected WeChat line is built from the same format resource and account the app
        // shows; tapping it copies the line, as the copy toast confirms.
        val line = TestKit.app.getString(R.string.mall_customer_wechat_line, "mall_service")
        assertTrue(TestKit.waitUntil { AppHost.dialogs(screen).any { line in AppHost.texts(it.window?.decorView) } })
        TestKit.viewWithText(AppHost.dialogs(screen).first { line in AppHost.texts(it.window?.decorView) }.window!!.decorView, line)!!.performClick()
        assertEquals(TestKit.app.getString(R.string.daily_copy_sucess), TestKit.toast())

        // layout_service_show opens the service promise dialog with its title and two of the
        // promises.
        screen.findViewById<View>(R.id.layout_service_show).performClick()
        assertTrue(TestKit.waitUntil { AppHost.dialogs(screen).any { AppHost.texts(it.window?.decorView).containsAll(listOf("服务说明", "正品保障", "七天无理由退货")) } })
    }

    @Test
    fun aPaidDepositOpensItsDetailFromTheOrderList() {
        val screen = TestKit.launch(com.zenvetia.dailystudy.usercenter.ui.myorder.MyOrderListActivity::class.java)
        // The deposit is on pager page 1, and only the shown list holding it is searched.
        screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(shows(screen, "太极养生班定金"))
        val list = recyclersOf(screen.window.decorView).first { it.isShown && "太极养生班定金" in AppHost.texts(it) }
        rowWith(list, "太极养生班定金").performClick()
        TestKit.await("the order's detail started") { shadowOf(screen).peekNextStartedActivity() != null }
        val detail = TestKit.follow(screen, com.zenvetia.dailystudy.usercenter.ui.order.DepositDetailActivity::class.java)
        // The deposit detail shows the name, the deposit number and the paid status.
        assertTrue(shows(detail, "太极养生班定金", "订金编号：D20240003", "状态：PAID"))
    }

    @Test
    fun aPrivateClassOrderIsCreatedAndWithoutWeChatItsCashierOpens() {
        // A plain FragmentActivity is the caller, so the activities the order chain starts are
        // read from its shadow.
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        com.zenvetia.core.PrivateClassOrderChain.get().createOrder("书法私教课", "", "199", "88", from) // no item
        // An empty item number fails with a toast and stores no order.
        assertTrue(TestKit.waitUntil { TestKit.toast() == TestKit.app.getString(R.string.private_class_order_failed) })
        assertTrue(rows("orders").none { it.get("itemName")?.asString == "书法私教课" })

        com.zenvetia.core.PrivateClassOrderChain.get().createOrder("书法私教课", "PC1001", "199", "88", from)
        assertTrue(TestKit.waitUntil { rows("orders").any { it.get("itemNo")?.asString == "PC1001" } })
        val created = rows("orders").first { it.get("itemNo")?.asString == "PC1001" }
        // The order is UNPAID, owned by 1001, with the total as given; the number is stored as a
        // double, so asString gives 199.0.
        assertEquals(listOf("UNPAID", "1001", "199.0"), listOf("orderStatus", "userId", "totalAmount").map { created.get(it).asString })
        val no = created.get("orderNo").asString
        // A pay request with method FM_WEIXIN for the new order shows the chain went straight to
        // WeChat payment.
        assertTrue(TestKit.waitUntil { rows("payRequests").any { it.get("orderNumber").asString == no && it.get("payMethodCode").asString == "FM_WEIXIN" } })
        assertTrue(TestKit.waitUntil { shadowOf(from).peekNextStartedActivity() != null }) // WeChat isn't installed: the cashier, to pay otherwise
        val pay = TestKit.follow(from, AppPayActivity::class.java)
        assertTrue(shows(pay, no))
        assertEquals("UNPAID", order(no).get("orderStatus").asString)
    }

    /** WeChat's answer to a payment, as its SDK delivers it: the app's <package>.wxapi.WXPayEntryActivity started with the response's bundle. */
    private fun weChatAnswers(errCode: Int, orderNo: String): android.app.Activity {
        // errCode carries the outcome and extData the order number the answer belongs to.
        val resp = com.tencent.mm.opensdk.modelpay.PayResp().apply { this.errCode = errCode; extData = orderNo }
        // MMessageActV2.send is the SDK's own way of delivering to the app, so the intent takes
        // the same form as one from WeChat; Robolectric records it instead of starting it.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(TestKit.app, com.tencent.mm.opensdk.channel.MMessageActV2.Args().apply {
            targetPkgName = TestKit.app.packageName; targetClassName = TestKit.app.packageName + ".wxapi.WXPayEntryActivity"
            content = "weixin://sendresp"
            bundle = android.os.Bundle().also {
                resp.toBundle(it)
                // Marks the bundle with the SDK's token for messages sent by WeChat.
                it.putString(com.tencent.mm.opensdk.constants.ConstantsAPI.Token.WX_TOKEN_KEY, com.tencent.mm.opensdk.constants.ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        })
        // send started the entry from the application context, so the intent is taken from the
        // application's shadow; nextStartedActivity also consumes it.
        val sent = shadowOf(TestKit.app).nextStartedActivity
        // WXPayEntryActivity may be an activity-alias in the manifest, so targetActivity names the
        // class that really runs when it is set.
        val entry = TestKit.app.packageManager.getActivityInfo(sent.component!!, 0).let { it.targetActivity ?: it.name }
        @Suppress("UNCHECKED_CAST")
        return TestKit.launch(Class.forName(entry) as Class<android.app.Activity>, sent)
    }

    @Test
    fun weChatsPayAnswerThroughItsEntryActivityReloadsTheCashierAndOnlyAPaidOrderSucceeds() {
        // loads records how many checkout loads happened so far, so the reload after the answer
        // shows up as a larger count.
        mallOrder("M900006", "UNPAID")
        val pay = TestKit.launch(AppPayActivity::class.java, AppPayActivity.createIntent(TestKit.app, "M900006"))
        assertTrue(shows(pay, "微信支付"))
        val loads = TestKit.served("tradeApi/trade/loadCheckout")
        assertTrue(weChatAnswers(-2, "M900006").isFinishing) // cancelled in WeChat
        assertTrue(TestKit.waitUntil { TestKit.served("tradeApi/trade/loadCheckout") > loads })
        assertTrue(shows(pay, "微信支付")) // the cashier again, to pay once more
        // A cancelled answer starts nothing from the cashier and leaves the order UNPAID.
        assertEquals(null, shadowOf(pay).peekNextStartedActivity())
        assertEquals("UNPAID", order("M900006").get("orderStatus").asString)

        order("M900006").addProperty("orderStatus", "PAID") // the payment service confirms it
        // With the store now saying PAID, a success answer makes the cashier start the success
        // page.
        assertTrue(weChatAnswers(0, "M900006").isFinishing)
        assertTrue(TestKit.waitUntil { shadowOf(pay).peekNextStartedActivity() != null })
        TestKit.follow(pay, com.zenvetia.mall.order.success.PaySuccessActivity::class.java)
    }

    /** WeChat installed on the device: com.tencent.mm signed as the WeChat SDK checks it, naming its pay entry. */
    private fun weChatInstalled() {
        // The signature the SDK expects is read from its own field by reflection, so the fake
        // package passes the SDK's check without the value being written here.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        // Registers the package with Robolectric's package manager; the meta-data key is where the
        // SDK reads WeChat's pay entry class.
        shadowOf(TestKit.app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(android.content.pm.Signature(signature))
            applicationInfo = android.content.pm.ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = android.os.Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI") }
            }
        })
    }

    /** A private class ordered from [from] while WeChat is installed: the order number, once the SDK has handed the pay request to WeChat. */
    private fun privateClassSentToWeChat(from: android.app.Activity, classId: String): String {
        // With WeChat installed, the order chain hands the pay request to WeChat from the caller,
        // so the next started activity belongs to com.tencent.mm.
        com.zenvetia.core.PrivateClassOrderChain.get().createOrder("书法私教课", "PC1001", "199", classId, from)
        assertTrue(TestKit.waitUntil { shadowOf(from).peekNextStartedActivity() != null })
        val request = shadowOf(from).nextStartedActivity
        assertEquals("com.tencent.mm", request.component?.packageName)
        // The newest order with item PC1001 is taken, and its prepay id must start with prepay_
        // followed by that order number, which ties the request to it.
        val no = rows("orders").last { it.get("itemNo")?.asString == "PC1001" }.get("orderNo").asString
        assertTrue(request.extras!!.getString("_wxapi_payreq_prepayid")!!.startsWith("prepay_$no"))
        return no
    }

    @Test
    fun aPrivateClassPaidInWeChatOpensWeChatAtItsClassTeachersPage() {
        // WeChat is installed before the order, so the request goes to WeChat instead of to the
        // cashier.
        weChatInstalled()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val no = privateClassSentToWeChat(from, "88")
        assertTrue(weChatAnswers(0, no).isFinishing)
        // A successful answer makes the application open the teacher page of class 88 with
        // ACTION_VIEW.
        assertTrue(TestKit.waitUntil { shadowOf(TestKit.app).peekNextStartedActivity()?.action == android.content.Intent.ACTION_VIEW })
        assertEquals("https://work.weixin.qq.com/ca/pc88_teacher_wang", shadowOf(TestKit.app).nextStartedActivity.dataString)
        // single() requires exactly one privateClassDetail request, made with the user and the
        // class id as parameters.
        val asked = StubServer.requests.single { it.path == "bit16/ko/privateClassDetail" }
        assertEquals(listOf("1001", "88"), listOf(asked.str("zenvetiaUserId"), asked.str("privateClassId")))
    }

    @Test
    fun aPrivateClassPaymentCancelledInWeChatReopensItsCashier() {
        weChatInstalled()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val no = privateClassSentToWeChat(from, "88")
        // A cancelled answer reopens the cashier from the caller, requests no class detail, and
        // leaves the order UNPAID.
        assertTrue(weChatAnswers(-2, no).isFinishing)
        assertTrue(TestKit.waitUntil { shadowOf(from).peekNextStartedActivity() != null })
        val pay = TestKit.follow(from, AppPayActivity::class.java)
        assertTrue(shows(pay, no))
        assertEquals(0, TestKit.served("bit16/ko/privateClassDetail"))
        assertEquals("UNPAID", order(no).get("orderStatus").asString)
    }
}
