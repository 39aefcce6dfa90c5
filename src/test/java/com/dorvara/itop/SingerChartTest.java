/*
 * Tests the chart tab: its two pages of this period's prizes and past awards, the period tabs, the
 * year picker wheel and the vote screen. Most tests pass through chart(), which waits until both
 * lists hold two items. Results are read from the adapters' beans rather than from row views.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.VoteDetailCoverFlowActivity;
import com.dorvara.itop.activity.WebActivity;
import com.dorvara.itop.bean.SingerListPai;
import com.dorvara.itop.bean.SingerListPrize;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.tab.PagerSlidingTabStrip;
import com.dorvara.itop.view.wheel.ExAbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.List;

/** Jobs 16-17: chart periods, prizes, past awards, the year picker, voting. */
@RunWith(AppRunner.class)
public class SingerChartTest {

	/** The lists of the two pages: this period's prizes, then the past awards. */
	private static List<ListView> lists(AppDriver app) {
		// Collects every ListView under the pager in view order, so index 0 is the prizes page and
		// index 1 the awards page.
		return AppDriver.all(app.view(R.id.pager), ListView.class);
	}

	private static AppDriver chart(AppDriver app) {
		app.home();
		app.click(R.id.frm_tab3);
		// Waits for both pages to exist and for each list to hold two items before any test reads
		// them.
		app.waitFor("prizes and awards", () -> lists(app).size() == 2 && lists(app).get(0).getAdapter().getCount() == 2
				&& lists(app).get(1).getAdapter().getCount() == 2);
		return app;
	}

	/**
	 * Renders the period tabs as one line with the selected tab in brackets, for example 第1期 第2期
	 * [第3期].
	 */
	private static String tabs(AppDriver app) {
		PagerSlidingTabStrip strip = app.view(R.id.tabs);
		LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			s.append(tab.isSelected() ? "[" + tab.getText() + "]" : tab.getText()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void thisWeeksPrizesAndPastAwardsOfTheYear() {
		AppDriver app = chart(new AppDriver());
		assertEquals("最受欢迎男歌手", ((SingerListPrize) lists(app).get(0).getAdapter().getItem(0)).getName());
		// The latest period is selected on arrival.
		assertEquals("第1期 第2期 [第3期]", tabs(app));
		assertEquals("周杰伦", winner(app));
		LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) app.view(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		// The second period has no awards, shown by the empty message.
		app.waitFor("a period with no awards", () -> app.texts().contains("没有内容了"));
		tabs.getChildAt(0).performClick();
		// Selecting the first period reloads the awards, which must show that period's own winner.
		app.waitFor("the first period's awards", () -> tabs(app).equals("[第1期] 第2期 第3期") && lists(app).size() == 2
				&& lists(app).get(1).getAdapter().getCount() == 2 && "林俊杰".equals(winner(app)));
	}

	/** The first place of the first award shown under 往期. */
	private static String winner(AppDriver app) {
		// First place of award 0 on the past-awards list.
		return ((SingerListPai) lists(app).get(1).getAdapter().getItem(0)).getData().get(0).getSingername();
	}

	@Test
	public void yearPickerLoadsAYearWithOnePeriod() {
		AppDriver app = chart(new AppDriver());
		app.click(R.id.title_second);
		app.waitFor("the year menu", () -> app.view(R.id.right_menu).getVisibility() == View.VISIBLE);
		app.click(R.id.right_menu).advance(500);
		ExAbstractWheel wheel = app.view(R.id.year);
		// Drags the wheel by two fifths of its height plus 2 pixels; a 500-pixel wheel moves 2 *
		// 100 + 2 = 202, two rows of a fifth each, turning it two years back.
		app.drag(wheel, 2 * (wheel.getHeight() / 5) + 2);
		// The title's right text follows the wheel and shows the year two before the current one.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2), app.text(R.id.right_text));
		app.tap(wheel);
		// Tapping the wheel chooses that year, which has a single period with the tab 前年.
		app.waitFor("its one period's awards", () -> tabs(app).equals("[前年]") && "陈奕迅".equals(winner(app)));
	}

	private static AppDriver voteScreen(AppDriver app) {
		chart(app);
		// Opens the vote screen for the first prize.
		lists(app).get(0).performItemClick(null, 0, 0);
		app.waitFor(VoteDetailCoverFlowActivity.class);
		app.waitFor("the candidates", () -> app.text(R.id.tv_name1).equals("周杰伦"));
		return app;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aVoteCountsOnceAndItsDialogShares() {
		AppDriver app = voteScreen(new AppDriver().loggedIn("13900000031", "secret1", "投票人"));
		assertEquals("最受欢迎男歌手票选", app.text(R.id.tv_title));
		// The countdown starts with two whole days.
		assertTrue(app.text(R.id.tv_time).startsWith("倒计时: 2天"));
		assertEquals("30人投票", app.text(R.id.tv_votes));
		app.click(R.id.btn_vote).click(R.id.btn_ok);
		// The vote adds 2 coins, 50 to 52, and lifts the count from 30 to 31.
		app.waitFor("the vote's dialog", () -> app.texts().contains("投票成功,赠送2 Hulu币,周杰伦目前票数为31票,在本周最受欢迎男歌手中暂列第1位"));
		// This width comparison relies on the native graphics mode set on this test.
		assertTrue("the message wraps before the close icon", app.view(R.id.nameEdit).getRight() <= app.view(R.id.img_cancle).getLeft());
		assertEquals("31人投票", app.text(R.id.tv_votes));
		assertEquals("52", MusicUtil.getUserInfo(app.app, "hulu", ""));
		// Closing the dialog and tapping the qqLayout share adds 5 more coins, 52 to 57.
		app.click(R.id.btn_cancel).click(R.id.qqLayout);
		app.waitFor("the share's reward", () -> "57".equals(MusicUtil.getUserInfo(app.app, "hulu", "")));
		app.click(R.id.btn_vote).click(R.id.btn_ok);
		// A second vote on the same prize is refused.
		app.waitForToast("此奖项已经投过票了");
		app.click(R.id.right_text);
		app.waitFor(WebActivity.class);
		assertTrue(app.text(R.id.tv_content).contains("每个奖项每人只能投一票"));
	}

	@Test
	public void theVoteScreenWithoutAPrizeCloses() {
		AppDriver app = new AppDriver();
		app.start(VoteDetailCoverFlowActivity.class);
		// Without a prize passed in, the activity finishes at once and leaves the driver's stack
		// empty.
		assertTrue(app.stack.isEmpty());
	}

	@Test
	public void votingLoggedOutAsksToLogIn() {
		AppDriver app = voteScreen(new AppDriver());
		app.click(R.id.btn_vote);
		app.waitFor(LoginIndexActivity.class);
	}
}
