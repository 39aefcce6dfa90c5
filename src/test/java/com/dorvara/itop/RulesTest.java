/*
 * Exercises storage and validation code directly, without the screens: the message, gain and
 * spending DAOs, the text validators and the KCalendar view. Each DAO test writes records through
 * the singleton DAO for the AppDriver's application. It then reads them back to check ordering,
 * paging, per-user filtering and read state. The calendar test drives month steps, marks and
 * clicks on a view built inside a bare activity.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvara.itop.bean.Exchange;
import com.dorvara.itop.bean.Msg;
import com.dorvara.itop.db.AccumulativeDao;
import com.dorvara.itop.db.ExchangeDao;
import com.dorvara.itop.db.MsgDao;
import com.dorvara.itop.util.TextHelper;
import com.dorvara.itop.view.calendar.KCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules below the screens that the jobs rest on. */
@RunWith(AppRunner.class)
public class RulesTest {

	/**
	 * Title and time both derive from time, so t44 is also the newest message, at 1700000044
	 * seconds.
	 */
	private static Msg msg(String user, String type, int time) {
		Msg m = new Msg();
		m.setUser_id(user);
		m.setType(type);
		m.setTitle("t" + time);
		m.setTime(String.valueOf(1700000000 + time));
		return m;
	}

	@Test
	public void pushedMessagesArePagedPerUserAndMarkedRead() {
		AppDriver app = new AppDriver();
		MsgDao dao = MsgDao.getInstance(app.app);
		for (int i = 0; i < 45; i++) {
			// Only the last of u1's 45 messages, i = 44, has type trip; the other 44 are video.
			dao.addAndGetId(msg("u1", i == 44 ? "trip" : "video", i), app.app);
		}
		dao.addAndGetId(msg("u2", "video", 99), app.app);
		// Page 1 of size 30 holds the newest 30, starting with t44, and page 2 the remaining 15 of
		// 45.
		List<Msg> first = dao.getList(1, 30, "u1");
		assertEquals(30, first.size());
		assertEquals("t44", first.get(0).getTitle());
		assertEquals(15, dao.getList(2, 30, "u1").size());
		// The untyped unread list holds 44 of the 45, and once those are marked read the trip
		// query still finds its one message, so the two queries count separately.
		assertEquals(44, dao.getUnreadList(0, "u1", null).size());
		dao.updateAllRead(dao.getUnreadList(0, "u1", null));
		assertEquals(0, dao.getUnreadList(0, "u1", null).size());
		assertEquals(1, dao.getUnreadList(0, "u1", "trip").size());
		// u2's message stays unread because marking read acts only on the list passed in.
		assertEquals(1, dao.getUnreadList(0, "u2", null).size());
	}

	private static List<Exchange> records(String user, String... times) {
		List<Exchange> list = new ArrayList<>();
		for (String time : times) {
			Exchange e = new Exchange();
			e.setUser_id(user);
			e.setName(user + " " + time);
			e.setTime(time);
			// Every record carries 5 coins; the test checks only order, name and user.
			e.setHulu(5);
			list.add(e);
		}
		return list;
	}

	@Test
	public void coinRecordsAreKeptPerUserNewestFirst() {
		AppDriver app = new AppDriver();
		// The two DAOs offer the same methods but share no shown type, so the loop casts each to
		// its own class.
		for (Object dao : new Object[] { AccumulativeDao.getInstance(app.app), ExchangeDao.getInstance(app.app) }) {
			boolean gains = dao instanceof AccumulativeDao;
			// User a's records go in oldest first, so getting 2026-03-01 back first shows sorting
			// by time, not insertion order.
			List<Exchange> a = records("a", "2026-01-02 10:00:00", "2026-03-01 08:30:00");
			List<Exchange> b = records("b", "2026-02-01 00:00:00");
			if (gains) {
				((AccumulativeDao) dao).addExchanges(a);
				((AccumulativeDao) dao).addExchanges(b);
				((AccumulativeDao) dao).deleteUseid("b");
			} else {
				((ExchangeDao) dao).addExchanges(a);
				((ExchangeDao) dao).addExchanges(b);
				((ExchangeDao) dao).deleteUseid("b");
			}
			// After user b is deleted, a's two records remain, newest first, and b's list is
			// empty.
			List<Exchange> kept = gains ? ((AccumulativeDao) dao).getList("a") : ((ExchangeDao) dao).getList("a");
			assertEquals(2, kept.size());
			assertEquals("2026-03-01 08:30:00", kept.get(0).getTime());
			assertEquals("a 2026-01-02 10:00:00", kept.get(1).getName());
			assertTrue((gains ? ((AccumulativeDao) dao).getList("b") : ((ExchangeDao) dao).getList("b")).isEmpty());
		}
		// An unknown id yields null rather than an exception.
		assertNull(ExchangeDao.getInstance(app.app).getOneById(999));
	}

	@Test
	public void passwordInviteAndPhoneRules() {
		// Passwords of 6 and 20 characters of letters, digits or underscore pass; 5 or 21
		// characters, or a space, fail.
		assertTrue(TextHelper.isPasswordValid("abc_12"));
		assertTrue(TextHelper.isPasswordValid("A1234567890123456789"));
		assertFalse(TextHelper.isPasswordValid("abc12"));
		assertFalse(TextHelper.isPasswordValid("A12345678901234567890"));
		assertFalse(TextHelper.isPasswordValid("abc 123"));
		// Invite codes must be longer than the three characters of HL1 and may not contain an
		// underscore.
		assertTrue(TextHelper.isInvitedValid("HL10001"));
		assertFalse(TextHelper.isInvitedValid("HL1"));
		assertFalse(TextHelper.isInvitedValid("HL_10001"));
		// Eleven digits starting with 1 pass; a leading 2 or only 10 digits fail.
		assertTrue(TextHelper.isPhoneNumberValid("13800138000"));
		assertFalse(TextHelper.isPhoneNumberValid("23800138000"));
		assertFalse(TextHelper.isPhoneNumberValid("1380013800"));
	}

	/**
	 * Day cells carry their date as a yyyy-MM-dd tag.
	 */
	private static TextView cell(KCalendar calendar, String date) {
		return (TextView) calendar.findViewWithTag(date);
	}

	@Test
	public void calendarStepsAcrossYearsAndMarksDays() {
		KCalendar calendar = new KCalendar(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
		List<String> changes = new ArrayList<>();
		calendar.setOnCalendarDateChangedListener((year, month) -> changes.add(year + "-" + month));
		// Stepping forward from December must roll into January of the next year, and two steps
		// back cross the year again.
		calendar.showCalendar(2026, 12);
		calendar.nextMonth();
		assertEquals(2027, calendar.getCalendarYear());
		assertEquals(1, calendar.getCalendarMonth());
		calendar.lastMonth();
		calendar.lastMonth();
		// The listener also fires on showCalendar, so the first change recorded is 2026-12.
		assertEquals(List.of("2026-12", "2027-1", "2026-12", "2026-11"), changes);
		// Child 1 holds the first week row, whose first cell is 2026-11-01.
		assertEquals("2026-11-01", ((android.view.ViewGroup) calendar.getChildAt(1)).getChildAt(0).getTag());

		// isFirstEnter is static, so this setting outlives this test within the same process.
		KCalendar.isFirstEnter = false;
		Map<String, String> marks = new HashMap<>();
		// Mark values 1, 2 and 3 are checked below against the trip, video and both colours, in
		// that order.
		marks.put("2026-11-03", "1");
		marks.put("2026-11-04", "2");
		marks.put("2026-11-05", "3");
		calendar.addMarks(marks);
		int[] colors = { R.color.mark_trip, R.color.mark_video, R.color.mark_both };
		for (int day = 3; day <= 5; day++) {
			TextView cell = cell(calendar, "2026-11-0" + day);
			// A marked cell shows its day number with a dot on a second line.
			assertEquals(day + "\n●", cell.getText().toString());
			assertEquals(calendar.getResources().getColor(colors[day - 3]), cell.getCurrentTextColor());
		}
		List<String> clicked = new ArrayList<>();
		calendar.setOnCalendarClickListener((row, col, date) -> clicked.add(row + "," + col + "," + date));
		cell(calendar, "2026-11-04").performClick();
		// 2026-11-04 sits in row 0, column 3, and the click reports row, column and date.
		assertEquals(List.of("0,3,2026-11-04"), clicked);
		calendar.removeAllMarks();
		// Removing the marks restores the plain day number.
		assertEquals("4", cell(calendar, "2026-11-04").getText().toString());
	}
}
