/*
 * Drives the settings screen and the app's static pages through AppDriver, and checks that the
 * update download service removes its notification. Navigation chains click calls and waits for
 * each activity before reading its texts.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorvara.itop.activity.AboutActivity;
import com.dorvara.itop.activity.AgreementActivity;
import com.dorvara.itop.activity.FindPasswordActivity;
import com.dorvara.itop.activity.ProblemActivity;
import com.dorvara.itop.activity.SettingActivity;
import com.dorvara.itop.activity.WebActivity;
import com.dorvara.itop.service.VersionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import backend.Backend;

/** Jobs 29-30: the settings rows and the app's own pages. */
@RunWith(AppRunner.class)
public class SettingsTest {

	@Test
	public void everySettingsRowOpensWhatItNames() {
		AppDriver app = new AppDriver();
		app.home();
		// The side menu opens from the title's left button. Each settings row is checked by the
		// activity it opens, and back returns to the list before the next row is clicked.
		app.click(R.id.title_left).click(R.id.menu_setting).waitFor(SettingActivity.class);
		app.click(R.id.rel_re1).waitFor(WebActivity.class);
		assertEquals("隐私条款", app.text(R.id.title));
		app.click(R.id.back).click(R.id.rel_re2).waitFor(ProblemActivity.class);
		assertTrue(app.text(R.id.tv_content).contains("忘记密码?"));
		app.click(R.id.back).click(R.id.rel_re3).waitFor(FindPasswordActivity.class);
		app.click(R.id.back).click(R.id.rel_re4).waitFor(AboutActivity.class);
		assertEquals("音乐风云榜 1.0", app.text(R.id.tv_version));
		// The last row opens no screen; it ends in the already-latest toast.
		app.click(R.id.back).click(R.id.rel_re5).waitForToast("当前已是最新版本");
	}

	/** The update's download service, started with this intent (null when the system restarts it). */
	private static void downloadEndsItsNotification(AppDriver app, Intent intent) {
		// create() alone must post the download notification, counted before onStart runs.
		ServiceController<VersionService> service = Robolectric.buildService(VersionService.class, intent).create();
		NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		// onStart is called by hand with the same intent, null included.
		service.get().onStart(intent, 1);
		// The service stops itself asynchronously, so the test polls instead of asserting at once.
		app.waitFor("the service stopping", () -> shadowOf(service.get()).isStoppedBySelf());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aFailedOrRestartedUpdateDownloadEndsItsNotification() {
		AppDriver app = new AppDriver();
		// First a download with a path, which this test expects to fail, then a null intent as
		// after a system restart; each must leave no notification behind.
		downloadEndsItsNotification(app, new Intent().putExtra("path", Backend.HOST + "/hulu.apk"));
		downloadEndsItsNotification(app, null);
	}

	@Test
	public void eachPageShowsItsText() {
		// Each row gives the asset file, the heading its text must open with, and a phrase from
		// its body.
		String[][] pages = { { "hulu.html", "Hulu币规则", "注册成功赠送50 Hulu币" }, { "private.html", "隐私条款", "手机号或第三方账号" },
				{ "sign.html", "签到规则", "每天可签到一次" }, { "vote.html", "粉丝榜规则", "每个奖项每人只能投一票" } };
		for (String[] page : pages) {
			// A fresh AppDriver per page keeps each WebActivity start independent.
			AppDriver app = new AppDriver();
			app.start(new Intent(app.app, WebActivity.class).putExtra("url", "file:///android_asset/" + page[0])
					.putExtra("title", page[0]));
			assertEquals(page[0], app.text(R.id.title));
			startsWithItsHeadingOnce(app, page[1]);
			assertTrue(page[0], app.text(R.id.tv_content).contains(page[2]));
		}
		// The agreement page has its own activity and is started without extras.
		AppDriver app = new AppDriver().start(AgreementActivity.class);
		assertEquals("用户协议", app.text(R.id.title));
		startsWithItsHeadingOnce(app, "用户协议");
		assertTrue(app.text(R.id.tv_content).contains("密码为6到20位"));
	}

	private static void startsWithItsHeadingOnce(AppDriver app, String heading) {
		String content = app.text(R.id.tv_content);
		// lastIndexOf being 0 means the heading appears only at the very start, so a page that
		// repeats its heading in the body fails.
		assertTrue(content, content.startsWith(heading) && content.lastIndexOf(heading) == 0);
	}
}
