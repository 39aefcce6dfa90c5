/*
 * Tests for the video screens: the video home with its banners and three grids, pull-to-refresh,
 * the paged "more" list, and the video detail with comments, props and sharing. count() reads a
 * grid section's adapter size, and detail() is the shared setup that opens the first video of the
 * hot grid. Backend traffic is checked through AppDriver.backend.served(name), and the coin
 * balance through MusicUtil.getUserInfo with key "hulu". Several tests begin logged in with
 * loggedIn(...) because commenting, buying props and sharing each depend on the user.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.activity.VideoListActivity;
import com.dorvara.itop.activity.VideoPurchaseActivity;
import com.dorvara.itop.bean.ExComment;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8-12: video home, video lists, video detail with comments, props, share. */
@RunWith(AppRunner.class)
public class VideoTest {

	private static int count(AppDriver app, int gridParent) {
		View parent = app.view(gridParent);
		// The section's grid must be its child at index 1; any other view there fails the cast.
		AdapterView<?> grid = (AdapterView<?>) ((android.view.ViewGroup) parent).getChildAt(1);
		return grid.getAdapter().getCount();
	}

	@Test
	public void videoHomeShowsBannersAndGridsAndReloadsOnPull() {
		AppDriver app = new AppDriver();
		app.home();
		// The other sections are asserted without waiting because a single videoindex answer must
		// fill them all, as the served count of 1 below confirms.
		app.waitFor("the grids", () -> count(app, R.id.view_show_hot) == 4);
		assertEquals(3, count(app, R.id.view_show_like));
		assertEquals(4, count(app, R.id.view_show_back));
		assertEquals("周杰伦新歌首发", app.text(R.id.tv_recommend_name));
		assertEquals("林俊杰演唱会直播", app.text(R.id.tv_live_name));
		// The actual text is passed as the failure message so a wrong countdown shows what was
		// displayed.
		assertTrue(app.text(R.id.tv_live_time), app.text(R.id.tv_live_time).startsWith("倒计时: 1天"));
		assertEquals(1, AppDriver.backend.served("videoindex"));
		AbPullToRefreshView pull = app.view(R.id.mPullRefreshView);
		// A 600-pixel downward drag on the refresh view starts a reload of the index.
		app.advance(500).drag(pull, 600);
		// The reload is finished only when a second videoindex has been served and the pull header
		// has collapsed back to height 0.
		app.waitFor("the reload", () -> AppDriver.backend.served("videoindex") == 2
				&& pull.getHeaderView().getLayoutParams().height == 0);
		assertEquals(4, count(app, R.id.view_show_hot));
	}

	@Test
	public void anAnswerArrivingAfterTheScreenLeftDoesNothing() {
		AppDriver app = new AppDriver();
		app.home();
		app.waitFor("the grids", () -> count(app, R.id.view_show_hot) == 4);
		TextView countdown = app.view(R.id.tv_live_time);
		app.advance(500);
		synchronized (AppDriver.backend) { // the backend answers only once the main screen has gone
			app.drag(app.view(R.id.mPullRefreshView), 600);
			app.top().finish();
			app.step();
		}
		// Releasing the lock lets the held request be answered; the wait confirms that the late
		// answer really arrived.
		app.waitFor("the late answer", () -> AppDriver.backend.served("videoindex") == 2);
		app.advance(500);
		// No activity is left, so the late answer had no screen to update.
		assertTrue(app.stack.isEmpty());
		String left = countdown.getText().toString();
		app.advance(2000);
		// The countdown text is sampled and then compared 2000 ms later; any tick after the screen
		// closed would change it.
		assertEquals("the live countdown stopped with the screen", left, countdown.getText().toString());
	}

	@Test
	public void moreOpensAListPagedByTheLastId() {
		AppDriver app = new AppDriver();
		app.home();
		app.waitFor("the grids", () -> count(app, R.id.view_show_back) == 4);
		app.click(R.id.tv_back_more);
		app.waitFor(VideoListActivity.class);
		ListView list = app.view(R.id.mListView);
		// The first page holds 10 items, beginning with issue 1.
		app.waitFor("the first page", () -> list.getAdapter().getCount() == 10);
		assertEquals("往期 第1期", ((VideoPreview) list.getAdapter().getItem(0)).getTitle());
		// The list is scrolled to its last row so that the upward drag below loads more at the
		// bottom instead of refreshing.
		list.setSelection(9);
		app.step();
		app.drag(app.view(R.id.mPullRefreshView), -600);
		// The second page adds 2 items, giving 12 in total.
		app.waitFor("the next page", () -> list.getAdapter().getCount() == 12);
		list.setSelection(0);
		app.step();
		app.drag(app.view(R.id.mPullRefreshView), 600);
		// Pulling down from the top reloads from the start, so the count drops back to the first
		// page's 10.
		app.waitFor("the list from the start", () -> list.getAdapter().getCount() == 10);
	}

	/** The hot grid's first video, opened from the video home. */
	private static AppDriver detail(AppDriver app) {
		app.home();
		app.waitFor("the grids", () -> count(app, R.id.view_show_hot) == 4);
		// Uses the same layout as count(): the section's second child is the grid, and its first
		// item is clicked at position 0.
		GridView grid = (GridView) ((android.view.ViewGroup) app.view(R.id.view_show_hot)).getChildAt(1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.waitFor(VideoDetailActivity.class);
		app.waitFor("the video", () -> app.text(R.id.tv_name).equals("陈奕迅 十年 现场版"));
		return app;
	}

	@Test
	public void detailShowsTheVideoAndPostsACommentOnTop() {
		AppDriver app = new AppDriver().loggedIn("13900000011", "secret1", "评论家");
		detail(app);
		assertEquals("点赞数:300", app.text(R.id.tv_likes));
		app.click(R.id.commentTV);
		// An empty comment only shows a toast and is not posted.
		app.type(R.id.commentET, "").click(R.id.commentBtn);
		app.waitForToast("内容不能为空");
		app.type(R.id.commentET, "好听").click(R.id.commentBtn);
		app.waitForToast("评论成功");
		ListView comments = app.view(R.id.commentsList);
		// A new comment is placed at position 0, above older ones.
		assertEquals("好听", ((ExComment) comments.getAdapter().getItem(0)).getContent());
		app.click(R.id.commentTV).type(R.id.commentET, "再听一遍").click(R.id.commentBtn);
		app.waitFor("the second comment on top", () -> "再听一遍".equals(((ExComment) comments.getAdapter().getItem(0)).getContent()));
		app.drag(app.view(R.id.mPullRefreshView), 600);
		// After a refresh the backend's list must still hold exactly the two posted comments,
		// newest first.
		app.waitFor("the comments from the backend", () -> comments.getAdapter().getCount() == 2
				&& "再听一遍".equals(((ExComment) comments.getAdapter().getItem(0)).getContent()));
	}

	@Test
	public void commentingLoggedOutAsksToLogIn() {
		AppDriver app = detail(new AppDriver());
		app.click(R.id.commentTV);
		app.type(R.id.commentET, "好听").click(R.id.commentBtn);
		app.waitFor(LoginIndexActivity.class);
	}

	@Test
	public void propsSpendCoinsAndShowInTheDetail() {
		AppDriver app = detail(new AppDriver().loggedIn("13900000012", "secret1", "送花"));
		app.click(R.id.btn_props).waitFor(VideoPurchaseActivity.class);
		app.click(R.id.btn_buy);
		// Buying with nothing selected is refused with a toast.
		app.waitForToast("您未购买任何东西");
		// Three flowers are added and one is cleared, leaving 2 flowers and 1 egg, which the props
		// line below confirms.
		app.click(R.id.btn_add_flower).click(R.id.btn_add_flower).click(R.id.btn_add_flower).click(R.id.btn_clear_flower)
				.click(R.id.btn_add_egg).click(R.id.btn_buy);
		// The balance after the purchase is 47 coins; the text being matched ends with a space.
		app.waitFor("the purchase", () -> app.texts().contains("剩余47个Hulu币 "));
		assertEquals("47", app.text(R.id.tv_hulu_num));
		ShadowDialog.getLatestDialog().dismiss();
		app.click(R.id.back).waitFor(VideoDetailActivity.class);
		assertEquals("我的道具: 鲜花 2   鸡蛋 1", app.text(R.id.tv_props));

		app.click(R.id.btn_props).waitFor(VideoPurchaseActivity.class);
		// An order of 48 eggs is refused, and the stored balance stays at 47.
		for (int i = 0; i < 48; i++) {
			app.click(R.id.btn_add_egg);
		}
		app.click(R.id.btn_buy);
		app.waitForToast("Hulu币不够");
		assertEquals("47", MusicUtil.getUserInfo(app.app, "hulu", ""));
	}

	@Test
	public void eachShareTargetCreditsCoins() {
		AppDriver app = detail(new AppDriver().loggedIn("13900000013", "secret1", "分享者"));
		int[] targets = { R.id.weixinLayout, R.id.wxPYQLayout, R.id.qqLayout, R.id.weibolayout };
		for (int i = 0; i < targets.length; i++) {
			// The expected balance after share i is 55, 60, 65 and then 70, so each target adds 5
			// coins to a starting 50.
			int hulu = 55 + 5 * i;
			// Each round first waits to be back on the detail screen, in case the previous share
			// left it.
			app.waitFor(VideoDetailActivity.class);
			app.click(R.id.right_text).click(targets[i]);
			app.waitFor("the share's reward", () -> String.valueOf(hulu).equals(MusicUtil.getUserInfo(app.app, "hulu", "")));
		}
		assertTrue(app.top() instanceof VideoDetailActivity);
		app.click(R.id.right_text).click(R.id.weibolayout);
		app.waitForToast("分享成功");
		app.waitFor(VideoDetailActivity.class);
		// A second Weibo share still reports success but the balance stays at 70, the same as
		// after the four targets (55 + 5 × 3), so a repeated target adds no coins.
		assertEquals("70", MusicUtil.getUserInfo(app.app, "hulu", ""));
	}
}
