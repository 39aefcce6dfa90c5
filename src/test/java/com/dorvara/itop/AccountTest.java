/*
 * Each test drives the app through AppDriver under AppRunner and checks screens, toasts, field
 * errors, stored user info and the queries recorded by AppDriver.backend. Tests that need an
 * existing account create it first with app.register. The registration and password-recovery tests
 * read the texted code back from the backend through codes.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvara.itop.activity.AgreementActivity;
import com.dorvara.itop.activity.FindPasswordActivity;
import com.dorvara.itop.activity.FindPasswordGetCheckNumActivity;
import com.dorvara.itop.activity.FindPasswordResetPasswordActivity;
import com.dorvara.itop.activity.LoginActivity;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.activity.MyCenterIndexActivity;
import com.dorvara.itop.activity.RegisterCheckNumActivity;
import com.dorvara.itop.activity.RegisterPasswordActivity;
import com.dorvara.itop.activity.RegisterPhoneActivity;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.fileTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Jobs 4-7: log in by phone or a sign-in service, register, find the password. */
@RunWith(AppRunner.class)
public class AccountTest {

	/** On the main screen, logged out: the "me" button asks for a log in first. */
	private static AppDriver loginScreen(AppDriver app) {
		app.waitFor(MainActivity.class);
		app.click(R.id.img_myCenter);
		app.waitFor(LoginIndexActivity.class);
		app.click(R.id.login);
		app.waitFor(LoginActivity.class);
		return app;
	}

	/** The user's picture, downloaded, is the head that the screen on top shows. */
	private static void showsTheDownloadedHead(AppDriver app) {
		String avatar = MusicUtil.getUserInfo(app.app, "avatar", "");
		// The file name is the avatar's last path segment, or the whole string when it has no
		// slash.
		File file = new File(fileTools.getInstance(app.app).headDir, avatar.substring(avatar.lastIndexOf('/') + 1));
		ImageView head = app.view(R.id.img_head);
		app.waitFor("the downloaded head", () -> {
			Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
			// Waits until the centre pixel of the shown bitmap equals the top-left pixel of the
			// downloaded file.
			return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0);
		});
	}

	/**
	 * Robolectric's native graphics mode gives the decoded and shown bitmaps real pixels for the
	 * head check.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void phoneLogInReturnsToWhereTheUserWasAndTheNextStartLogsIn() {
		AppDriver app = new AppDriver();
		app.register("13900000002", "secret2", "阿花");
		app.home();
		loginScreen(app).type(R.id.signPhoneNumber, "13900000002").type(R.id.signPassWord, "secret2").click(R.id.sign_in_button);
		// Back on the main screen means the login screens are gone from the stack.
		app.waitFor("back on the main screen", () -> app.stack.size() == 1 && app.top() instanceof MainActivity);
		assertEquals("阿花", app.text(R.id.tv_name));
		// The recorded login query must carry no pass= parameter; the same check follows the
		// automatic login below.
		assertFalse(AppDriver.backend.lastQuery("login").contains("pass="));
		app.click(R.id.img_myCenter);
		app.waitFor(MyCenterIndexActivity.class);
		showsTheDownloadedHead(app);

		// A fresh start should log in from the stored account without any input.
		app.launch();
		app.waitFor("the next start logging in", () -> app.top() instanceof MainActivity && app.stack.size() == 3);
		assertEquals("13900000002", MusicUtil.getUserInfo(app.app, "account", ""));
		assertFalse(AppDriver.backend.lastQuery("login").contains("pass="));
	}

	@Test
	public void phoneLogInRefusesWhatTheCodeChecks() {
		AppDriver app = new AppDriver();
		app.register("13900000003", "secret3", "阿草");
		app.home();
		loginScreen(app);
		// Bad inputs are tried in turn on the same screen: a 7-digit number, an empty password, an
		// unknown number and a wrong password.
		app.type(R.id.signPhoneNumber, "1390000").type(R.id.signPassWord, "secret3").click(R.id.sign_in_button);
		app.waitForToast("输入正确手机号");
		app.type(R.id.signPhoneNumber, "13900000003").type(R.id.signPassWord, "").click(R.id.sign_in_button);
		app.waitForToast("请输入密码");
		app.type(R.id.signPhoneNumber, "13900000009").type(R.id.signPassWord, "secret3").click(R.id.sign_in_button);
		app.waitForToast("手机用户不存在");
		app.type(R.id.signPhoneNumber, "13900000003").type(R.id.signPassWord, "wrong1").click(R.id.sign_in_button);
		app.waitForToast("授权错误/密码错误");
		assertTrue(app.top() instanceof LoginActivity);
		// No user id was stored after the failures.
		assertEquals("", MusicUtil.getUserInfo(app.app, "userid", ""));
	}

	@Test
	public void weiboQqAndWechatSignInThroughTheirServices() {
		AppDriver app = new AppDriver();
		app.home();
		loginScreen(app).click(R.id.img_sina);
		// A first Weibo sign-in ends in the registration dialog.
		app.waitFor("the +50 dialog", () -> app.texts().contains("你的注册成功,赠送50 Hulu币,下次自动登陆,请妥善保管"));
		// The from value records the service: 1 here, then 3 for QQ and 2 for WeChat.
		assertEquals("1", MusicUtil.getUserInfo(app.app, "from", ""));
		String weiboUser = MusicUtil.getUserInfo(app.app, "userid", "");
		app.click(R.id.btn);
		app.waitFor("back on the main screen", () -> app.stack.size() == 1 && app.top() instanceof MainActivity);
		assertEquals(MusicUtil.getUserInfo(app.app, "nickname", ""), app.text(R.id.tv_name));

		// Clearing the preferences makes the "me" button ask for a log-in again.
		MusicUtil.cleanSharedPreferences(app.app);
		loginScreen(app).click(R.id.img_qq_login);
		app.waitFor("QQ log in", () -> "3".equals(MusicUtil.getUserInfo(app.app, "from", "")));
		assertTrue(!weiboUser.equals(MusicUtil.getUserInfo(app.app, "userid", "")));
		app.click(R.id.btn);

		MusicUtil.cleanSharedPreferences(app.app);
		loginScreen(app).click(R.id.img_sina);
		// Signing in with Weibo again gives back the first user id and lands on the main screen
		// with no dialog to dismiss.
		app.waitFor("the same Weibo user again", () -> weiboUser.equals(MusicUtil.getUserInfo(app.app, "userid", ""))
				&& app.stack.size() == 1);

		MusicUtil.cleanSharedPreferences(app.app);
		loginScreen(app).click(R.id.wx_sign);
		app.waitFor("WeChat log in", () -> "2".equals(MusicUtil.getUserInfo(app.app, "from", "")));
		assertTrue(app.texts().contains("你的注册成功,赠送50 Hulu币,下次自动登陆,请妥善保管"));
		String wechatUser = MusicUtil.getUserInfo(app.app, "userid", "");
		app.click(R.id.btn);
		app.waitFor("back on the main screen", () -> app.stack.size() == 1 && app.top() instanceof MainActivity);

		MusicUtil.cleanSharedPreferences(app.app);
		loginScreen(app).click(R.id.wx_sign);
		app.waitFor("the same WeChat user again", () -> wechatUser.equals(MusicUtil.getUserInfo(app.app, "userid", ""))
				&& app.stack.size() == 1);
	}

	/** The code the backend texted, and one that differs from it. */
	private static String[] codes(String phone) {
		String code = AppDriver.backend.sentCode(phone);
		// Changes only the first character: 9 becomes 1 and any other becomes 9, e.g. 482913 gives
		// 982913.
		return new String[] { code, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1) };
	}

	/** Logged out on the main screen: "me", register, this number, on to the code screen. */
	private static AppDriver codeScreen(AppDriver app, String phone) {
		app.home();
		app.click(R.id.img_myCenter).waitFor(LoginIndexActivity.class);
		app.click(R.id.registration).waitFor(RegisterPhoneActivity.class);
		app.type(R.id.regPhoneNumber, phone).click(R.id.registerationBtn);
		app.waitFor(RegisterCheckNumActivity.class);
		return app;
	}

	@Test
	public void registrationTakesTheTextedCodeAndGives50Hulu() {
		AppDriver app = codeScreen(new AppDriver(), "13900000004");
		// The code screen shows the number once it is up.
		app.waitFor("the countdown", () -> app.text(R.id.regPhone).equals("13900000004"));
		app.type(R.id.verification, codes("13900000004")[0]).click(R.id.registerationBtn2);
		app.waitFor(RegisterPasswordActivity.class);
		app.type(R.id.ed_pass, "abc_123").type(R.id.ed_pass_repeat, "abc_123").type(R.id.et_nickname, "新人")
				.click(R.id.btn_register);
		// The password screen finishes registration: the dialog shows, the stored coin count is 50
		// and the nickname is kept.
		app.waitFor("the +50 dialog", () -> app.texts().contains("你的密码设置成功,注册赠送50 hulu币,下次自动登陆,请妥善保管"));
		assertEquals("50", MusicUtil.getUserInfo(app.app, "hulu", ""));
		assertEquals("新人", MusicUtil.getUserInfo(app.app, "nickname", ""));
		// Registration likewise sends no pass= parameter.
		assertFalse(AppDriver.backend.lastQuery("register").contains("pass="));
		app.click(R.id.btn);
		app.waitFor("back on the main screen", () -> app.stack.size() == 1 && app.top() instanceof MainActivity);
	}

	@Test
	public void aResentCodeCountsDownOneSecondPerSecond() {
		AppDriver app = codeScreen(new AppDriver(), "13900000008");
		// Runs the clock 61 s; unlike in the refusal test below, the backend is then cleared, so
		// the resend is accepted.
		app.advance(61000);
		AppDriver.backend.reset(); // the texted code has run out
		app.click(R.id.resetCode).waitFor("the new code", () -> AppDriver.backend.sentCode("13900000008") != null);
		app.advance(1000);
		// One second after the resend, the countdown reads 59 seconds.
		assertEquals("59秒", app.text(R.id.txtTime));
	}

	@Test
	public void registrationRefusesWhatTheCodeChecks() {
		AppDriver app = new AppDriver();
		app.register("13900000005", "abc_123", "老用户");
		app.home();
		app.click(R.id.img_myCenter).waitFor(LoginIndexActivity.class);
		app.click(R.id.registration).waitFor(RegisterPhoneActivity.class);
		// The agreement screen opens, and back returns to the phone screen.
		app.click(R.id.reg_agreement).waitFor(AgreementActivity.class);
		app.click(R.id.back).waitFor(RegisterPhoneActivity.class);
		// A 10-digit number is refused.
		app.type(R.id.regPhoneNumber, "1390000000").click(R.id.registerationBtn);
		app.waitForToast("输入正确手机号");
		app.type(R.id.regPhoneNumber, "13900000005").click(R.id.registerationBtn);
		app.waitFor(RegisterCheckNumActivity.class);
		// Without clearing the backend, a resend after 61 s is refused as a repeat request.
		app.advance(61000).click(R.id.resetCode);
		app.waitForToast("请勿重复请求验证码");
		app.type(R.id.verification, codes("13900000005")[1]).click(R.id.registerationBtn2);
		app.waitForToast("手机号、验证码不匹配");
		app.type(R.id.verification, codes("13900000005")[0]).click(R.id.registerationBtn2);
		app.waitFor(RegisterPasswordActivity.class);
		app.type(R.id.ed_pass, "abc_123").type(R.id.ed_pass_repeat, "abc_124").type(R.id.et_nickname, "又来")
				.click(R.id.btn_register);
		// Field errors are read right after the click with no wait: a mismatched repeat, a
		// 2-character password, and an invitation code with a symbol.
		assertEquals(app.app.getString(R.string.error_password_required),
				((EditText) app.view(R.id.ed_pass_repeat)).getError().toString());
		app.type(R.id.ed_pass, "ab").click(R.id.btn_register);
		assertEquals(app.app.getString(R.string.error_invalid_password),
				((EditText) app.view(R.id.ed_pass)).getError().toString());
		app.type(R.id.ed_pass, "abc_123").type(R.id.ed_pass_repeat, "abc_123").type(R.id.edt_invited, "a!")
				.click(R.id.btn_register);
		assertEquals("邀请码为4-20位字母或数字", ((EditText) app.view(R.id.edt_invited)).getError().toString());
		// With the invitation code emptied, the backend refuses the already registered number and
		// the app moves to the log-in screen.
		app.type(R.id.edt_invited, "").click(R.id.btn_register);
		app.waitForToast("此手机号已经注册");
		app.waitFor(LoginActivity.class);
	}

	@Test
	public void foundPasswordLogsIn() {
		AppDriver app = new AppDriver();
		app.register("13900000006", "old_111", "忘忘");
		app.home();
		loginScreen(app).click(R.id.signFindWordBtn).waitFor(FindPasswordActivity.class);
		app.type(R.id.findPhoneNumber, "13900000006").click(R.id.findPassBtn);
		app.waitFor(FindPasswordGetCheckNumActivity.class);
		app.type(R.id.verification, codes("13900000006")[1]).click(R.id.registerationBtn2);
		app.waitForToast("手机号、验证码不匹配");
		app.type(R.id.verification, codes("13900000006")[0]).click(R.id.registerationBtn2);
		app.waitFor(FindPasswordResetPasswordActivity.class);
		app.type(R.id.ed_pass, "new_222").type(R.id.ed_pass_repeat, "new_222").click(R.id.btn_register);
		app.waitForToast("找回成功");
		// Password recovery also sends no pass= parameter.
		assertFalse(AppDriver.backend.lastQuery("getpass").contains("pass="));
		app.waitFor(MainActivity.class);
		// The old password is refused and the new one logs in.
		loginScreen(app).type(R.id.signPhoneNumber, "13900000006").type(R.id.signPassWord, "old_111")
				.click(R.id.sign_in_button);
		app.waitForToast("授权错误/密码错误");
		app.type(R.id.signPassWord, "new_222").click(R.id.sign_in_button);
		app.waitFor("the new password logging in", () -> "忘忘".equals(MusicUtil.getUserInfo(app.app, "nickname", "")));
	}

	@Test
	public void theLoginScreenOpensWithoutExtras() {
		AppDriver app = new AppDriver();
		app.start(LoginIndexActivity.class);
		// Started with no extras, the screen stays open.
		assertFalse(app.top().isFinishing());
		app.click(R.id.login).waitFor(LoginActivity.class);
	}

	@Test
	public void findingThePasswordOfAnUnknownNumberIsRefused() {
		AppDriver app = new AppDriver();
		app.start(FindPasswordActivity.class);
		app.type(R.id.findPhoneNumber, "13900000007").click(R.id.findPassBtn);
		// An unknown number still passes the code and reset screens; the refusal comes only at the
		// final submit.
		app.waitFor(FindPasswordGetCheckNumActivity.class);
		app.type(R.id.verification, codes("13900000007")[0]).click(R.id.registerationBtn2);
		app.waitFor(FindPasswordResetPasswordActivity.class);
		app.type(R.id.ed_pass, "new_222").type(R.id.ed_pass_repeat, "new_222").click(R.id.btn_register);
		app.waitForToast("账号不存在");
	}
}
