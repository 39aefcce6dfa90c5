/*
 * Launches the app as the system would and walks the first start through the guide to the main
 * screen's four tabs. It also checks that a stored phone account is logged in again at start.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dorvara.itop.activity.GuideViewActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.util.MusicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 1-3: the start, the guide and the main screen with its four tabs. */
@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideThenTheFourTabs() {
		AppDriver app = new AppDriver().launch();
		// Five simulated seconds let the splash screen hand over to the guide.
		app.advance(5000);
		app.waitFor(GuideViewActivity.class);
		app.click(R.id.btn_enter);
		app.waitFor(MainActivity.class);
		// Entering from the guide stores that the app has been entered.
		assertTrue(MusicUtil.getEnterApp(app.app));
		// Both video grids must have rows before the tabs are switched, so the first tab has fully
		// loaded.
		app.waitFor("the video grids", () -> ((ViewGroup) app.view(R.id.view_show_hot)).getChildCount() == 2
				&& ((ViewGroup) app.view(R.id.mGridView)).getChildCount() > 0);
		assertEquals("视频", app.text(R.id.title_first));
		app.click(R.id.frm_tab2);
		app.waitFor("the trip calendar", () -> app.text(R.id.title_first).equals("艺人行程"));
		app.click(R.id.frm_tab3);
		app.waitFor("the singer chart", () -> app.text(R.id.title_first).equals("本周")
				&& app.view(R.id.title_second).getVisibility() == View.VISIBLE);
		app.click(R.id.frm_tab4);
		app.waitFor("the store", () -> app.text(R.id.title_first).equals("Hulu商城"));
	}

	@Test
	public void storedPhoneAccountLogsInAtStart() {
		AppDriver app = new AppDriver().loggedIn("13900000001", "secret1", "小明");
		// sigkey is cleared before launch, so a non-empty one afterwards can only come from the
		// login at start.
		MusicUtil.setUserInfo(app.app, "sigkey", "");
		app.launch();
		app.waitFor(MainActivity.class);
		assertEquals("小明", MusicUtil.getUserInfo(app.app, "nickname", ""));
		assertTrue(MusicUtil.getUserInfo(app.app, "sigkey", "").length() > 0);
	}
}
