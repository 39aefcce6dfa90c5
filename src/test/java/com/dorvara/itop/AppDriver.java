package com.dorvara.itop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.dorvara.itop.activity.LoginSplashActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as the system and a user would: starts the backend stand-in,
 * launches activities, runs the main looper while network answers arrive, starts every activity the
 * app asks for (intents for other apps are kept in {@link #external}), destroys finished ones and
 * hands their results back, and taps and types into the screen on top.
 */
public class AppDriver {
	public static final Backend backend = startBackend();
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final List<Intent> external = new ArrayList<>();
	private final Map<Activity, Intent> startIntents = new HashMap<>();

	private static Backend startBackend() {
		try {
			return Backend.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fresh backend and none of the app's singletons left over from an earlier test. */
	public AppDriver() {
		if (Boolean.getBoolean("log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		backend.reset();
		for (String field : new String[] { "db.BaseHelper.helper", "db.MsgDao.dao", "db.AccumulativeDao.dao",
				"db.ExchangeDao.dao", "util.fileTools.tools", "AppManager.instance", "util.BitmapHelp.bitmapUtils",
				"activity.VideoDetailActivity.info" }) {
			setStatic(field, null);
		}
		setStatic("view.calendar.KCalendar.isFirstEnter", true);
	}

	private static void setStatic(String field, Object value) {
		try {
			int dot = field.lastIndexOf('.');
			Field f = Class.forName("com.dorvara.itop." + field.substring(0, dot)).getDeclaredField(field.substring(dot + 1));
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a phone account at the backend as the registration screens do, with the code it texts. */
	public String register(String phone, String password, String nickname) {
		get("gettoken.php?mobile=" + phone);
		return get("register.php?account=" + phone + "&pass=" + MusicUtil.md5(password) + "&from=0&nickname="
				+ MusicUtil.getURLEncoder(nickname) + "&token=" + backend.sentCode(phone));
	}

	/** A registered phone user, logged in and stored on the device as the login screen stores it. */
	public AppDriver loggedIn(String phone, String password, String nickname) {
		register(phone, password, nickname);
		try {
			JSONObject data = new JSONObject(get("login.php?from=0&account=" + phone + "&pass=" + MusicUtil.md5(password)))
					.getJSONObject("data");
			Map<String, String> user = MusicUtil.saveLoginData(data);
			user.put("pass", MusicUtil.md5(password));
			MusicUtil.setUserInfo(app, user);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		MusicUtil.setEnterApp(app);
		return this;
	}

	/** The user's follows set at the backend, as the followed-singers screen sends them. */
	public AppDriver follow(String sids) {
		send(webUtil.getInstance().followsinger(app, MusicUtil.getUserInfo(app, "userid", ""), sids));
		return this;
	}

	/** A request the app's webUtil builds for the stored user, sent to the backend. */
	public static String send(String url) {
		return get(url.substring(Backend.HOST.length() + 1));
	}

	/** A GET to the backend, answered with its body. */
	public static String get(String path) {
		try (InputStream in = new URL(Backend.HOST + "/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app from its launcher activity. */
	public AppDriver launch() {
		return start(LoginSplashActivity.class);
	}

	/** Starts the app as a returning user does and waits for the main screen. */
	public MainActivity home() {
		MusicUtil.setEnterApp(app);
		launch().advance(5000);
		return waitFor(MainActivity.class);
	}

	public AppDriver start(Class<? extends Activity> cls) {
		return start(new Intent(app, cls));
	}

	public AppDriver start(Intent intent) {
		open(intent);
		step();
		return this;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		ComponentName component = intent.getComponent() != null ? intent.getComponent()
				: intent.resolveActivity(app.getPackageManager());
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			external.add(intent);
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		try {
			ActivityController<? extends Activity> c = Robolectric
					.buildActivity((Class<? extends Activity>) Class.forName(component.getClassName()), intent).setup();
			stack.add(c);
			startIntents.put(c.get(), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One turn of the system: the main looper runs, new activities start, finished ones go. */
	public void step() {
		tasks();
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			open(next);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				if (!a.isDestroyed()) {
					c.pause().stop().destroy();
				}
				if (i > 0 && i == stack.size()) {
					Activity below = stack.get(i - 1).get();
					if (shadowOf(a).getResultCode() != Activity.RESULT_CANCELED) {
						shadowOf(below).receiveResult(startIntents.get(a), shadowOf(a).getResultCode(),
								shadowOf(a).getResultIntent());
					}
					stack.get(i - 1).resume();
				}
				startIntents.remove(a);
			}
		}
		tasks();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's task as the system reports it: its first and its top activity. */
	private void tasks() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		if (!stack.isEmpty()) {
			task.baseActivity = stack.get(0).get().getComponentName();
			task.topActivity = top().getComponentName();
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(stack.isEmpty() ? new ArrayList<>() : List.of(task));
	}

	/** Lets the app's clock run on (timers, countdowns, delayed starts), a tenth of a second at a time. */
	public AppDriver advance(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
			step();
		}
		return this;
	}

	/** Runs the app (its clock keeps pace) until the condition holds, giving the network up to ten seconds. */
	public AppDriver waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		step();
		while (!holds(condition)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			advance(20);
		}
		return this;
	}

	/** A condition about views that aren't there yet doesn't hold. */
	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (AssertionError | RuntimeException e) {
			return false;
		}
	}

	/** Runs the app until the activity on top is one of this class. */
	public <T extends Activity> T waitFor(Class<T> cls) {
		waitFor(cls.getSimpleName(), () -> !stack.isEmpty() && cls.isInstance(top()));
		return cls.cast(top());
	}

	/** Runs the app until this toast shows. */
	public AppDriver waitForToast(String text) {
		return waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The view with this id: in a showing dialog (the latest first) or popup, else on the screen on top. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		View v = null;
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0 && v == null; i--) {
			v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (v == null && popup != null && popup.isShowing()) {
			v = popup.getContentView().findViewById(id);
		}
		if (v == null) {
			v = top().findViewById(id);
		}
		assertNotNull("no view " + app.getResources().getResourceEntryName(id), v);
		return (T) v;
	}

	public AppDriver click(int id) {
		View v = view(id);
		assertTrue(app.getResources().getResourceEntryName(id) + " can't be tapped", v.isEnabled());
		v.performClick();
		step();
		return this;
	}

	/** A finger drag over the view: down, ten moves to dy pixels (above 0 pulls down), up. */
	public AppDriver drag(View v, int dy) {
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		step();
		return this;
	}

	/** Another app's answer to an intent the screen on top started for a result. */
	public AppDriver answer(Intent request, int resultCode, Intent data) {
		shadowOf(top()).receiveResult(request, resultCode, data);
		step();
		return this;
	}

	/** A finger tap in the middle of the view. */
	public AppDriver tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		step();
		return this;
	}

	public AppDriver type(int id, String text) {
		((EditText) view(id)).setText(text);
		return this;
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Every text shown on the screen on top and in the showing dialogs, in order. */
	public List<String> texts() {
		List<View> windows = new ArrayList<>(List.of(top().getWindow().getDecorView()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				windows.add(dialog.getWindow().getDecorView());
			}
		}
		List<String> texts = new ArrayList<>();
		for (View window : windows) {
			for (TextView v : all(window, TextView.class)) {
				if (v.isShown() && v.getText().length() > 0) {
					texts.add(v.getText().toString());
				}
			}
		}
		return texts;
	}

	/** The views of this type in the tree under root, in order. */
	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
