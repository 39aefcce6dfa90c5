package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvara.itop.activity.LoginActivity;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.LoginSplashActivity;
import com.dorvara.itop.activity.MsgActivity;
import com.dorvara.itop.activity.MsgActivityPush;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.bean.Msg;
import com.dorvara.itop.db.MsgDao;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 27-28: the message list, pushed messages and their notifications. */
@RunWith(AppRunner.class)
public class MessageTest {

	/**
	 * Any login or backend change must come before this call, because home() launches the app from
	 * the splash screen and runs it until MainActivity is on top; then the side menu's message
	 * entry is tapped.
	 */
	private static AppDriver messages(AppDriver app) {
		app.home();
		app.click(R.id.title_left).click(R.id.menu_msg).waitFor(MsgActivity.class);
		return app;
	}

	@Test
	public void messagesArePagedByTagAndRefreshed() {
		AppDriver app = messages(new AppDriver().loggedIn("13900000071", "secret1", "读信"));
		ListView list = app.view(R.id.mListView);
		// A page holds 10 messages; the backend's list holds 12, so the second page adds only 2.
		app.waitFor("the first page", () -> list.getAdapter().getCount() == 10);
		assertEquals("Hulu币", ((Msg) list.getAdapter().getItem(0)).getTitle());
		// With the last row selected, a negative drag starts near the view's bottom and pulls
		// upward, which loads the next page.
		list.setSelection(9);
		app.advance(500).drag(app.view(R.id.mPullRefreshView), -600);
		app.waitFor("the last page", () -> list.getAdapter().getCount() == 12);
		assertEquals("欢迎", ((Msg) list.getAdapter().getItem(11)).getTitle());
		list.setSelection(0);
		// A positive drag starts 10 pixels from the top and pulls down, refreshing from the first
		// page. The served count of 3 is first page, second page and refresh.
		app.advance(500).drag(app.view(R.id.mPullRefreshView), 600);
		app.waitFor("the list from the start", () -> list.getAdapter().getCount() == 10
				&& AppDriver.backend.served("message_list") == 3);
	}

	@Test
	public void noMessagesShowsTheNothingView() {
		AppDriver app = new AppDriver().loggedIn("13900000072", "secret1", "空信箱");
		// The messages are cleared after login but before the list opens, so the very first list
		// request comes back empty.
		AppDriver.backend.clearMessages();
		messages(app).waitFor("the nothing view", () -> app.texts().contains("没有消息"));
	}

	@Test
	public void messagesLoggedOutAskToLogInAndComeBackLoaded() {
		AppDriver app = new AppDriver();
		// The account is only registered, never stored on the device, so the app sees no logged-in
		// user.
		app.register("13900000075", "secret1", "后登录");
		app.home();
		app.click(R.id.title_left).click(R.id.menu_msg).waitFor(LoginIndexActivity.class);
		// Closing the login screen must drop back to the message list and leave the application's
		// pending-login list empty.
		app.top().onBackPressed();
		app.waitFor(MsgActivity.class);
		assertTrue("a closed login screen leaves the relogin list", APPlication.getApplication().loginActiviy.isEmpty());
		AbPullToRefreshView pull = app.view(R.id.mPullRefreshView);
		app.advance(500).drag(pull, 600).waitFor(LoginIndexActivity.class);
		// After the pull sends the user to log in again, the refresh header must have collapsed to
		// height 0.
		assertEquals("the pull is done", 0, pull.getHeaderView().getLayoutParams().height);
		app.click(R.id.login).waitFor(LoginActivity.class);
		app.type(R.id.signPhoneNumber, "13900000075").type(R.id.signPassWord, "secret1").click(R.id.sign_in_button);
		app.waitFor(MsgActivity.class);
		assertTrue("no loading dialog left", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void aCustomPushOpensThePushedMessages() {
		AppDriver app = new AppDriver().loggedIn("13900000076", "secret1", "自定义");
		app.home();
		// A push whose display type is custom, with an empty JSON body, must still open the
		// pushed-messages screen.
		app.app.sendBroadcast(new Intent(PushAgent.ACTION_MESSAGE).putExtra("display_type", "custom").putExtra("custom", "{}"));
		app.waitFor(MsgActivityPush.class);
	}

	/** A message from the push server, as the push stand-in receives it. */
	private static void push(AppDriver app, int builder, String type, String id) {
		// builder_id picks the notification style (1 gives the custom notification_view layout,
		// checked below). The custom JSON carries the type, the send time in whole seconds
		// (12345678 ms becomes 12345) and the id. step() lets the receiver's work finish before
		// the test looks.
		app.app.sendBroadcast(new Intent(PushAgent.ACTION_MESSAGE).putExtra("title", "新视频").putExtra("text", "快来看")
				.putExtra("builder_id", builder).putExtra("custom", "{\"type\":\"" + type + "\",\"time\":"
						+ System.currentTimeMillis() / 1000 + ",\"id\":\"" + id + "\",\"imgurl\":\"\"}"));
		app.step();
	}

	private static Notification[] notifications(AppDriver app) {
		// Tests index the returned array as [0] and [1] for the first and second push.
		NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
	}

	@Test
	public void aPushIsStoredMarkedListedAndReadOnLeaving() {
		AppDriver app = new AppDriver().loggedIn("13900000073", "secret1", "收推送");
		app.home();
		push(app, 0, "video", "5");
		assertEquals(View.VISIBLE, app.view(R.id.new_msg).getVisibility());
		assertEquals(1, notifications(app).length);
		String userid = MusicUtil.getUserInfo(app.app, "userid", "");
		// The push is stored in the message DAO as one unread message for this user.
		assertEquals(1, MsgDao.getInstance(app.app).getUnreadList(0, userid, null).size());

		app.click(R.id.title_left).click(R.id.menu_push).waitFor(MsgActivityPush.class);
		ListView list = app.view(R.id.mListView);
		app.waitFor("the pushed message", () -> list.getAdapter().getCount() == 1);
		assertEquals("快来看", ((Msg) list.getAdapter().getItem(0)).getContent());
		app.click(R.id.back);
		// Leaving the pushed list must hide the home screen's new-message mark and leave no unread
		// message.
		app.waitFor("the mark gone", () -> app.view(R.id.new_msg).getVisibility() == View.GONE);
		assertEquals(0, MsgDao.getInstance(app.app).getUnreadList(0, userid, null).size());

		push(app, 1, "video", "6");
		assertEquals(2, notifications(app).length);
		assertEquals(R.layout.notification_view, notifications(app)[1].contentView.getLayoutId());
		// The DAO's list query with these arguments holds one message after the second push.
		assertEquals(1, MsgDao.getInstance(app.app).getList(1, 30, userid).size());
	}

	@Test
	public void aTappedNotificationOpensItsVideoOrTheList() throws Exception {
		AppDriver app = new AppDriver().loggedIn("13900000074", "secret1", "点通知");
		app.home();
		push(app, 0, "video", "6");
		// Sending the notification's content intent is what a tap does; a video push must open the
		// video with its id.
		notifications(app)[0].contentIntent.send();
		app.waitFor(VideoDetailActivity.class);
		app.waitFor("the video", () -> app.text(R.id.tv_name).equals("王菲 红豆 MV"));
		push(app, 0, "msg", "9");
		notifications(app)[1].contentIntent.send();
		app.waitFor(MsgActivityPush.class);
	}

	@Test
	public void aTappedNotificationWithNoTaskStartsTheApp() throws Exception {
		AppDriver app = new AppDriver();
		// No driver has launched anything here, so the stack is empty and tasks() reports no
		// running task; the tap must then start the app from its launcher screen.
		push(app, 0, "video", "6");
		notifications(app)[0].contentIntent.send();
		app.waitFor(LoginSplashActivity.class);
	}
}
