/*
 * Personal-centre scenarios: profile edits, head pictures, followed singers and the invite share.
 * centre() reaches MyCenterIndexActivity from the home screen. Edits are checked at the backend
 * after leaving, by logging in again through backendUser. Head pictures come from other apps'
 * intents, which the driver parks in app.external; answer() replies to them as those apps would,
 * and MediaScanner stands in for the provider a camera's file output goes through.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.activity.MyCenterAttentionSingerActivity;
import com.dorvara.itop.activity.MyCenterIndexActivity;
import com.dorvara.itop.bean.Singer;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.fileTools;
import com.dorvara.itop.view.pingying.SideBar;
import com.dorvara.itop.view.share.ExShareUtil;
import com.dorvara.itop.view.wheel.ExAbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 21-24: profile and head upload, the head picture, followed singers, invite. */
@RunWith(AppRunner.class)
public class PersonalCentreTest {

	/**
	 * Whatever the driver has set up, such as login or follows, is in place before home() launches
	 * the app.
	 */
	private static AppDriver centre(AppDriver app) {
		app.home();
		app.click(R.id.img_myCenter).waitFor(MyCenterIndexActivity.class);
		return app;
	}

	/** The user's record at the backend, as login answers it. */
	private static JSONObject backendUser(String phone, String password) {
		// This is a fresh login request sent straight to the backend, so it returns what the
		// backend now stores, not what the device cached.
		return JSON.parseObject(AppDriver.get("login.php?from=0&account=" + phone + "&pass=" + MusicUtil.md5(password)))
				.getJSONObject("data");
	}

	/**
	 * Native graphics draw real pixels, which the hexagon check on the cropped head needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sexBirthdayAndANewHeadAreUploadedOnLeaving() {
		AppDriver app = centre(new AppDriver().loggedIn("13900000051", "secret1", "小新"));
		assertEquals("小新", app.text(R.id.tv_nick_name));
		// The reset backend gives this user id 10001, and that number also appears in the avatar
		// path and the head file name.
		assertEquals("HL10001", app.text(R.id.tv_invitation_code));
		assertEquals(View.GONE, app.view(R.id.img_vip).getVisibility());

		app.click(R.id.rel_sex).click(R.id.btn_cancel);
		assertEquals("女", app.text(R.id.tv_sex));
		// The drag moves the year wheel by two fifths of its height plus 2 pixels (height 250
		// gives 2*50+2 = 102). It is expected to leave 1988-01-01.
		app.click(R.id.rel_birthday).advance(500);
		ExAbstractWheel year = app.view(R.id.year);
		app.drag(year, 2 * (year.getHeight() / 5) + 2);
		assertEquals("1988-01-01", app.text(R.id.tv_birthday));
		app.tap(year);

		app.click(R.id.img_head).click(R.id.rel_photo_album);
		// The album pick and then the crop go to other apps, so each appears in external and is
		// answered in turn.
		Intent pick = app.external.remove(0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		app.answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = app.external.remove(0);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		app.answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		Bitmap head = ((BitmapDrawable) ((ImageView) app.view(R.id.img_head)).getDrawable()).getBitmap();
		// Alpha at the middle column on row 2 and on the third row from the bottom must be opaque,
		// so the hexagonal mask reaches those edges.
		assertEquals("the hexagon's top and bottom edges", List.of(0xFF, 0xFF),
				List.of(Color.alpha(head.getPixel(head.getWidth() / 2, 2)), Color.alpha(head.getPixel(head.getWidth() / 2, head.getHeight() - 3))));

		app.click(R.id.back);
		app.waitFor(MainActivity.class);
		JSONObject user = backendUser("13900000051", "secret1");
		assertEquals("女", user.getString("sex"));
		assertEquals("1988-01-01", user.getString("birthday"));
		// The uploaded head is saved under the backend's URL, in avatar/ with the user id as
		// prefix, and the device stores the same address.
		assertTrue(user.getString("avatar").startsWith(webUtil.getInstance().URL + "avatar/10001_"));
		assertEquals(user.getString("avatar"), MusicUtil.getUserInfo(app.app, "avatar", ""));
		assertTrue(shadowOf(app.app).getBroadcastIntents().stream()
				.anyMatch(i -> "refresh_info_headview".equals(i.getAction())));

		app.click(R.id.img_myCenter).waitFor(MyCenterIndexActivity.class);
		assertEquals("女", app.text(R.id.tv_sex));
		assertEquals("1988-01-01", app.text(R.id.tv_birthday));
		app.click(R.id.back).waitFor(MainActivity.class);
		// The first leave uploaded the edits. A second visit without changes must not raise
		// personaldata's served count past 1.
		assertEquals("a visit with no edit sends nothing", 1, AppDriver.backend.served("personaldata"));
	}

	@Test
	public void theCameraGivesAHeadToo() {
		AppDriver app = centre(new AppDriver().loggedIn("13900000052", "secret1", "拍照"));
		// The provider is registered before the camera is asked for, so the camera intent's file
		// output resolves through it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		app.click(R.id.img_head).click(R.id.rel_take_photo).click(R.id.btn_ok);
		app.answer(app.external.remove(0), Activity.RESULT_CANCELED, null);
		// A cancelled capture must not lead to a crop request.
		assertTrue("no crop after a cancelled photo", app.external.isEmpty());
		app.click(R.id.img_head).click(R.id.rel_take_photo).click(R.id.btn_ok);
		Intent camera = app.external.remove(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		app.answer(camera, Activity.RESULT_OK, null);
		Intent crop = app.external.remove(0);
		// With a successful capture the crop is asked for on the camera's output file, temp.jpg.
		assertTrue(crop.getData().getPath().endsWith("/temp.jpg"));
		app.answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		app.click(R.id.back).waitFor(MainActivity.class);
		assertTrue(MusicUtil.getUserInfo(app.app, "avatar", "").contains("/avatar/10001_"));
	}

	@Test
	public void theHeadIsDownloadedOnceAndResumed() throws Exception {
		AppDriver app = centre(new AppDriver().loggedIn("13900000053", "secret1", "头像"));
		File head = new File(fileTools.getInstance(app.app).headDir, "head_10001.png");
		// The head download runs in the background; waiting for a non-empty file avoids reading it
		// half-created.
		app.waitFor("the head's download", () -> head.length() > 0);
		byte[] whole = Files.readAllBytes(head.toPath());
		// Bytes 1 to 3 of a PNG file's signature spell PNG.
		assertEquals("PNG", new String(whole, 1, 3, "ISO-8859-1"));

		File part = new File(head.getParent(), "part.png");
		// Keeping only the first 10 bytes simulates a cut-off download. Resuming must succeed and
		// leave the file equal to the whole one.
		Files.write(part.toPath(), java.util.Arrays.copyOf(whole, 10));
		assertTrue(webUtil.getInstance().httpBreakpointResume(MusicUtil.getUserInfo(app.app, "avatar", ""), part));
		assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
	}

	/** The device's media scanner, which a camera intent's file output goes through. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The file path passed as arg is turned into a file Uri under EXTRA_STREAM. The other
			// methods answer null or 0, so queries find nothing.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Singer names in adapter order, for comparing the whole list at once.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Singer) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void followedSingersAreInPinyinOrderAndSubmitted() {
		// The follow is set at the backend before the screen opens, so the screen must load it
		// (item 7 shows followed = 1).
		AppDriver app = centre(new AppDriver().loggedIn("13900000054", "secret1", "追星").follow("s5"));
		app.click(R.id.rel_attention).waitFor(MyCenterAttentionSingerActivity.class);
		GridView grid = app.view(R.id.gridview);
		app.waitFor("the singers", () -> grid.getAdapter().getCount() == 11);
		// Latin and Chinese names share one order by initial letter.
		assertEquals(List.of("Adele", "陈奕迅", "邓紫棋", "林俊杰", "李宇春", "Taylor Swift", "王非", "王菲", "薛之谦", "重庆森林乐队", "周杰伦"),
				names(grid));
		assertEquals(1, ((Singer) grid.getAdapter().getItem(7)).getFollowed());

		SideBar bar = app.view(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// A letter's row centre is (index + 0.5) * height / LETTERS.length; if the bar is 540
		// pixels high with 27 letters, index 25 lies at 25.5 * 20 = 510.
		float zRow = (25 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, zRow, 0));
		app.step();
		// Touching Z selects the last singer, position 10; moving to C then selects position 1.
		assertEquals(10, grid.getSelectedItemPosition());
		float cRow = (2 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, cRow, 0));
		app.step();
		assertEquals(1, grid.getSelectedItemPosition());

		// Each item click toggles a follow. Item 7 is unfollowed, and items 0 and 10 are followed,
		// before the right-hand button submits.
		grid.performItemClick(null, 7, 7);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 10, 10);
		app.click(R.id.right_text);
		app.waitForToast("关注成功");
		app.waitFor(MyCenterIndexActivity.class);
		JSONObject singers = JSON.parseObject(AppDriver.send(webUtil.getInstance().singer(app.app,
				MusicUtil.getUserInfo(app.app, "userid", ""))));
		List<String> followed = new ArrayList<>();
		for (Object s : singers.getJSONArray("data")) {
			if (((JSONObject) s).getIntValue("followed") == 1) {
				followed.add(((JSONObject) s).getString("sid"));
			}
		}
		// The backend's own singer list, fetched as the app would, must now mark exactly s1 and s8
		// as followed.
		assertEquals(List.of("s1", "s8"), followed);
	}

	@Test
	public void followedSingersLoggedOutAskToLogIn() {
		AppDriver app = new AppDriver();
		// Opened with no stored user, the screen must send the user to log in and leave no loading
		// dialog showing.
		app.start(MyCenterAttentionSingerActivity.class).waitFor(LoginIndexActivity.class);
		assertTrue("no loading dialog left", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void inviteSharesTheInviteCode() {
		AppDriver app = centre(new AppDriver().loggedIn("13900000055", "secret1", "邀请"));
		app.click(R.id.rel_invite).click(R.id.weixinLayout);
		// The share is rewarded at the backend, and the user's stored hulu value becomes 55.
		app.waitFor("the share's reward", () -> "55".equals(MusicUtil.getUserInfo(app.app, "hulu", "")));
		// The share carries the invite code as its id and type 3.
		assertEquals("HL10001", ExShareUtil.send_id);
		assertEquals("3", ExShareUtil.send_type);
		app.click(R.id.back).waitFor(MainActivity.class);
		app.click(R.id.title_left);
		View menu = ((ViewGroup) app.view(R.id.main_menu)).getChildAt(0);
		// After the share and the return home, the side menu's first child must keep a fully
		// opaque background (alpha 255).
		assertEquals("the menu's white stays opaque", 255, menu.getBackground().getAlpha());
	}
}
