/*
 * Covers daily sign-in, making up a missed day with a card bought for coins, and the refusals, all
 * on SignActivity reached from the side menu. Coin balances are read back from the stored user
 * info after each step. Each test logs in with its own phone number, so balances never mix between
 * tests.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.SignActivity;
import com.dorvara.itop.activity.WebActivity;
import com.dorvara.itop.bean.Resign;
import com.dorvara.itop.util.MusicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Jobs 25-26: daily sign-in, making up a day with a card, buying a card. */
@RunWith(AppRunner.class)
public class SignTest {

	/**
	 * Opens the sign screen through the home screen's side menu and returns the same driver for
	 * chaining.
	 */
	private static AppDriver sign(AppDriver app) {
		app.home();
		app.click(R.id.title_left).click(R.id.menu_sign).waitFor(SignActivity.class);
		return app;
	}

	/**
	 * Reads the make-up list's items as day strings, in adapter order.
	 */
	private static List<String> days(AppDriver app) {
		ListView list = app.view(R.id.mListView);
		List<String> days = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			days.add(((Resign) list.getAdapter().getItem(i)).getDaystr());
		}
		return days;
	}

	@Test
	public void signingCreditsCoinsOnceADay() {
		AppDriver app = sign(new AppDriver().loggedIn("13900000061", "secret1", "签到"));
		// A new account starts at zero consecutive days.
		assertEquals("连续签到0天", app.text(R.id.tv_content));
		app.click(R.id.img_sign);
		app.waitFor("the sign-in dialog", () -> app.texts().contains("签到赠送5个Hulu币 , 剩余55个Hulu币 "));
		assertEquals("连续签到1天", app.text(R.id.tv_content));
		assertFalse(app.view(R.id.img_sign).isEnabled());
		// The 5-coin reward takes the balance from 50 to 55.
		assertEquals("55", MusicUtil.getUserInfo(app.app, "hulu", ""));
		app.click(R.id.btn);

		// The stored dao value is reset to 0 before the screen is reopened; signing again must
		// still meet the already-signed toast, with the balance unchanged at 55.
		MusicUtil.setUserInfo(app.app, "dao", "0");
		app.click(R.id.back).click(R.id.title_left).click(R.id.menu_sign).waitFor(SignActivity.class);
		app.click(R.id.img_sign);
		app.waitForToast("当天已经签到了");
		assertFalse(app.view(R.id.img_sign).isEnabled());
		assertEquals("55", MusicUtil.getUserInfo(app.app, "hulu", ""));

		// The right title text opens the sign-in rules page.
		app.click(R.id.right_text).waitFor(WebActivity.class);
		assertTrue(app.text(R.id.tv_content).contains("每天可签到一次"));
	}

	@Test
	public void aMissedDayIsMadeUpWithABoughtCard() {
		AppDriver app = sign(new AppDriver().loggedIn("13900000062", "secret1", "补签"));
		app.click(R.id.img_sign).waitFor("the sign-in dialog", () -> app.texts().contains("签到成功"));
		app.click(R.id.btn);
		app.click(R.id.btn_resign);
		LocalDate today = LocalDate.now();
		// The make-up list offers the two previous days, oldest first.
		app.waitFor("the days to make up", () -> days(app).equals(List.of(today.minusDays(2).toString(),
				today.minusDays(1).toString())));
		((ListView) app.view(R.id.mListView)).performItemClick(null, 1, 1);
		// Tapping a day without a card offers to buy one for 20 coins.
		assertTrue(app.texts().contains("您没有免签卡，是否花费20币购买？"));
		app.click(R.id.btn_ok);
		app.waitForToast("购买成功");
		// 55 after signing, minus 20 for the card, leaves 35.
		assertEquals("35", MusicUtil.getUserInfo(app.app, "hulu", ""));
		((ListView) app.view(R.id.mListView)).performItemClick(null, 1, 1);
		assertTrue(app.texts().contains("当前免签卡为1,是否补签"));
		app.click(R.id.btn_ok);
		// A made-up day pays 5 coins like a normal sign-in: 35 + 5 = 40.
		app.waitFor("the made-up day", () -> app.texts().contains("签到赠送5个Hulu币 , 剩余40个Hulu币 "));
		app.click(R.id.btn).click(R.id.btn_resign);
		// Only the made-up day leaves the list; the earlier one remains.
		app.waitFor("one day left to make up", () -> days(app).equals(List.of(today.minusDays(2).toString())));
	}

	@Test
	public void aCardIsRefusedWithTooFewCoins() {
		AppDriver app = sign(new AppDriver().loggedIn("13900000063", "secret1", "穷"));
		// This account never signs, so it starts at 50: two cards at 20 leave 10, and the third
		// purchase is refused.
		for (int i = 0; i < 3; i++) {
			app.click(R.id.btn_resign);
			app.waitFor("the days to make up", () -> days(app).size() == 3);
			// Both OK clicks come before the purchase toast; cancel then closes the dialog still
			// open so that the next round starts from the list.
			app.click(R.id.btn_ok).click(R.id.btn_ok);
			String toast = i < 2 ? "购买成功" : "hulu币不够";
			app.waitForToast(toast);
			app.click(R.id.btn_cancel);
		}
		assertEquals("10", MusicUtil.getUserInfo(app.app, "hulu", ""));
	}

	@Test
	public void signingLoggedOutAsksToLogIn() {
		AppDriver app = sign(new AppDriver());
		app.click(R.id.img_sign).waitFor(LoginIndexActivity.class);
	}

	@Test
	public void makingUpRefusesSignedFarAndCardlessDays() {
		AppDriver app = sign(new AppDriver().loggedIn("13900000064", "secret1", "规则"));
		// reach_patch is called directly on the activity to reach refusals the list would not
		// offer.
		SignActivity screen = (SignActivity) app.top();
		LocalDate today = LocalDate.now();
		// With no card, yesterday is refused.
		screen.reach_patch(today.minusDays(1).toString());
		app.waitForToast("无免签卡或已过期");
		app.click(R.id.img_sign).waitFor("the sign-in dialog", () -> app.texts().contains("签到成功"));
		// After signing today, today itself is refused as already signed.
		screen.reach_patch(today.toString());
		app.waitForToast("已经签过到");
		// Five days back is refused because the days in between are unsigned.
		screen.reach_patch(today.minusDays(5).toString());
		app.waitForToast("未签到,不能跳日期签到");
	}
}
