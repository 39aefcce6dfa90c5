/*
 * Tests the store tab, the goods detail and the address form used to exchange coins for goods, the
 * coin centre and the paged coin records. Paging is driven by dragging the pull-to-refresh view
 * while the grid or list shows its last item. The backend's served() counter tells how many
 * requests each endpoint answered, which proves reloads and the offline case.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvara.itop.activity.AddressActivity;
import com.dorvara.itop.activity.HuluAccumulativeActivity;
import com.dorvara.itop.activity.HuluExchangeActivity;
import com.dorvara.itop.activity.HuluMoneyActivity;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.activity.StoreDetailActivity;
import com.dorvara.itop.activity.WebActivity;
import com.dorvara.itop.bean.Exchange;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 18-20: the store, goods detail and exchange, the Hulu coin centre and its records. */
@RunWith(AppRunner.class)
public class StoreTest {

	private static AppDriver store(AppDriver app) {
		app.home();
		app.click(R.id.frm_tab4);
		// The first page holds six goods.
		app.waitFor("the goods", () -> ((GridView) app.view(R.id.mGridView)).getAdapter().getCount() == 6);
		return app;
	}

	@Test
	public void goodsArePagedAndReloaded() {
		AppDriver app = store(new AppDriver());
		GridView grid = app.view(R.id.mGridView);
		AbPullToRefreshView pull = app.view(R.id.mPullRefreshView);
		// Showing the last item is what lets an upward drag load more.
		grid.setSelection(5);
		// The next goods request fails, so the first load-more drag ends in the error toast.
		AppDriver.backend.failNext("goods");
		app.advance(500).drag(pull, -600).waitForToast("请求错误");
		// A footer height of 0 shows the failed load was still finished off.
		assertEquals("the failed load is done", 0, pull.getFooterView().getLayoutParams().height);
		app.advance(500).drag(pull, -600);
		// The retry adds the next page: 6 + 2 = 8 goods.
		app.waitFor("the next page", () -> grid.getAdapter().getCount() == 8);
		app.click(R.id.btn_up).advance(500);
		// The up button scrolls back to the first item.
		assertEquals(0, grid.getFirstVisiblePosition());
		app.drag(app.view(R.id.mPullRefreshView), 600);
		// Pulling down reloads page one, back to six goods; the four goods requests are the first
		// page, the failed page, the second page and the reload.
		app.waitFor("the first page again", () -> grid.getAdapter().getCount() == 6 && AppDriver.backend.served("goods") == 4);
	}

	private static AppDriver goods(AppDriver app, int position) {
		GridView grid = app.view(R.id.mGridView);
		// Clicks by adapter position; no row view is needed, so null is passed.
		grid.performItemClick(null, position, position);
		app.waitFor(StoreDetailActivity.class);
		return app;
	}

	@Test
	public void exchangeAsksTheAddressAndSpendsCoins() {
		AppDriver app = goods(store(new AppDriver().loggedIn("13900000041", "secret1", "买家")), 0);
		assertEquals("签名CD", app.text(R.id.tv_name));
		app.click(R.id.btn_exchange).waitFor(AddressActivity.class);
		// Each submit reports only the first missing or bad field, so fields are filled one at a
		// time in order: name, phone, postcode, address.
		app.type(R.id.ed_name, "").click(R.id.btn_submit);
		assertEquals("姓名不能为空", ((EditText) app.view(R.id.ed_name)).getError().toString());
		// A 10-digit phone fails the format check.
		app.type(R.id.ed_name, "张三").type(R.id.ed_phone, "1380013800").click(R.id.btn_submit);
		assertEquals("电话格式不对", ((EditText) app.view(R.id.ed_phone)).getError().toString());
		app.type(R.id.ed_phone, "13800138000").click(R.id.btn_submit);
		assertEquals("邮政编码不能为空", ((EditText) app.view(R.id.ed_postcode)).getError().toString());
		app.type(R.id.ed_postcode, "100000").click(R.id.btn_submit);
		assertEquals("地址不能为空", ((EditText) app.view(R.id.ed_address)).getError().toString());
		app.type(R.id.ed_address, "北京市朝阳区1号").click(R.id.btn_submit);
		// The exchange leaves 20 coins and 4 items in stock.
		app.waitForToast("兑换成功,剩余20Hulu币");
		assertEquals("剩余商品:4", app.text(R.id.tv_count));
		assertEquals("20", MusicUtil.getUserInfo(app.app, "hulu", ""));

		app.click(R.id.btn_exchange).waitFor(AddressActivity.class);
		// The form keeps the name entered before.
		assertEquals("张三", app.text(R.id.ed_name));
		app.click(R.id.btn_submit);
		// 20 coins are too few for a second exchange.
		app.waitForToast("Hulu币不够");

		app.click(R.id.back).waitFor(MainActivity.class);
		// The fourth goods item is out of stock, and submitting for it reports everything
		// exchanged.
		goods(app, 3).click(R.id.btn_exchange).waitFor(AddressActivity.class);
		app.click(R.id.btn_submit);
		app.waitForToast("商品已兑换完");

		app.start(HuluExchangeActivity.class);
		ListView records = app.view(R.id.mListView);
		// The one successful exchange appears as a spending record.
		app.waitFor("the exchange record", () -> records.getAdapter().getCount() == 1);
		assertEquals("兑换签名CD", ((Exchange) records.getAdapter().getItem(0)).getName());
	}

	@Test
	public void exchangingLoggedOutAsksToLogIn() {
		AppDriver app = goods(store(new AppDriver()), 0);
		app.click(R.id.btn_exchange).waitFor(LoginIndexActivity.class);
	}

	@Test
	public void coinCentreShowsTheBalanceRulesAndRecords() {
		AppDriver app = new AppDriver().loggedIn("13900000042", "secret1", "攒币");
		app.home();
		app.click(R.id.title_left).click(R.id.menu_hulu).waitFor(HuluMoneyActivity.class);
		assertEquals("攒币", app.text(R.id.tv_name));
		// A new account shows the 50-coin sign-up gift, which is also its only gain record.
		assertEquals("50  Hulu币", app.text(R.id.tv_hulu_left));
		app.click(R.id.rel_introduce).waitFor(WebActivity.class);
		assertTrue(app.text(R.id.tv_content).contains("注册成功赠送50 Hulu币"));
		app.click(R.id.back).waitFor(HuluMoneyActivity.class);
		app.click(R.id.rel_accumulative).waitFor(HuluAccumulativeActivity.class);
		ListView gains = app.view(R.id.mListView);
		app.waitFor("the gains", () -> gains.getAdapter().getCount() == 1);
		assertEquals("注册赠送", ((Exchange) gains.getAdapter().getItem(0)).getName());
		app.click(R.id.back).waitFor(HuluMoneyActivity.class);
		app.click(R.id.rel_exchange).waitFor(HuluExchangeActivity.class);
		// With no spending, the list shows its empty message.
		app.waitFor("no spending yet", () -> app.texts().contains("没有兑换明细"));
	}

	@Test
	public void recordsArePagedByKeyAndKeptForOffline() {
		AppDriver app = new AppDriver().loggedIn("13900000043", "secret1", "花钱");
		for (int i = 0; i < 11; i++) {
			// Eleven purchases sent straight to the backend make 11 spending records, one more
			// than a page of 10.
			AppDriver.send(webUtil.getInstance().buyprops(app.app, 1, 0));
		}
		app.start(HuluExchangeActivity.class);
		ListView records = app.view(R.id.mListView);
		app.waitFor("the first page", () -> records.getAdapter().getCount() == 10);
		records.setSelection(9);
		// Dragging at the last item loads the second page, holding the eleventh record.
		app.advance(500).drag(app.view(R.id.mPullRefreshView), -600);
		app.waitFor("the last page", () -> records.getAdapter().getCount() == 11);
		records.setSelection(10);
		app.advance(500).drag(app.view(R.id.mPullRefreshView), -600);
		// A third request brings nothing new, so the count stays at 11.
		app.waitFor("nothing more", () -> AppDriver.backend.served("spendlist") == 3);
		assertEquals(11, records.getAdapter().getCount());
		app.click(R.id.back);

		// With no active network, the screen must fill from the stored records without a request,
		// so the spendlist count stays at 3.
		shadowOf((ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.start(HuluExchangeActivity.class);
		ListView offline = app.view(R.id.mListView);
		assertEquals(11, offline.getAdapter().getCount());
		// The newest record, a prop purchase, comes first.
		assertEquals("购买道具", ((Exchange) offline.getAdapter().getItem(0)).getName());
		assertEquals(3, AppDriver.backend.served("spendlist"));
	}
}
