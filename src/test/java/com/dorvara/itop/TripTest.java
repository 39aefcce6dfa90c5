/*
 * Tests for the trip tab, driven through AppDriver: trips() opens the home screen, switches to the
 * second tab and waits until today's calendar cell carries the "●" mark, which the tests take as
 * the sign that the month's trips have loaded. cell() finds a day cell by its ISO date tag, and
 * tapped() clicks that cell and reads the resulting list through listed(). Every expected day is
 * derived from TODAY, so the checks depend on trips existing today, on the 10th of this month and
 * on the 8th and 15th of next month. The tests cover day colours, listings for a tapped day,
 * moving between months, the followed-singers filter and opening a trip or video from the list.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.itop.activity.HomeTravelDetailActivity;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.bean.TravelListIntro;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Jobs 13-15: the trip calendar, the all / followed filter, trip detail. */
@RunWith(AppRunner.class)
public class TripTest {
	/**
	 * Read once when the class loads; each day the tests check (the 10th, the 5th or 6th, next
	 * month's 8th and 15th) is built from this value.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	private static AppDriver trips(AppDriver app) {
		app.home();
		app.click(R.id.frm_tab2);
		// The wait succeeds only if today has a trip, since only a marked cell for today ends it.
		app.waitFor("this month's trips", () -> cell(app, TODAY).getText().toString().contains("●"));
		return app;
	}

	private static TextView cell(AppDriver app, LocalDate day) {
		// Tags are compared with LocalDate.toString(), so the calendar must tag its cells in the
		// yyyy-MM-dd form; a missing cell fails with the day in the message.
		TextView cell = app.view(R.id.popupwindow_calendar).findViewWithTag(day.toString());
		assertNotNull("no cell for " + day, cell);
		return cell;
	}

	/** The trips listed after a tap on this day. */
	private static List<String> tapped(AppDriver app, LocalDate day) {
		cell(app, day).performClick();
		app.step();
		return listed(app);
	}

	private static List<String> listed(AppDriver app) {
		ListView list = app.view(R.id.mListView);
		List<String> names = new ArrayList<>();
		// Starting at the header count skips header rows, which are not TravelListIntro items,
		// while the adapter count still includes them, so only data rows are cast.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			names.add(((TravelListIntro) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void calendarMarksDaysByTypeAndListsATappedDay() {
		AppDriver app = trips(new AppDriver());
		assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月", app.text(R.id.popupwindow_calendar_month));
		assertTrue(listed(app).contains("周杰伦 北京演唱会"));
		LocalDate tenth = TODAY.withDayOfMonth(10);
		// The colour check runs only when the 10th is not today.
		if (TODAY.getDayOfMonth() != 10) {
			assertEquals(app.app.getResources().getColor(R.color.mark_both), cell(app, tenth).getCurrentTextColor());
		}
		assertEquals(List.of("林俊杰 签售会", "陈奕迅 十年 现场版"), tapped(app, tenth));
		// Picks a day expected to have no trips: the 5th, or the 6th when today is the 5th,
		// because today always has a trip and would not give an empty list.
		assertEquals(List.of(), tapped(app, TODAY.withDayOfMonth(TODAY.getDayOfMonth() == 5 ? 6 : 5)));

		app.click(R.id.popupwindow_calendar_next_month);
		LocalDate next = TODAY.plusMonths(1);
		// Moving a month ahead is complete only once next month's 8th shows its mark, so the month
		// title and colours are read after the new data arrives.
		app.waitFor("next month's trips", () -> cell(app, next.withDayOfMonth(8)).getText().toString().contains("●"));
		assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", app.text(R.id.popupwindow_calendar_month));
		assertEquals(app.app.getResources().getColor(R.color.mark_video),
				cell(app, next.withDayOfMonth(15)).getCurrentTextColor());
		app.advance(1000);
		assertEquals(List.of("王菲 广州演唱会"), tapped(app, next.withDayOfMonth(8)));
		// Going back must show the same listing for the 10th as before.
		app.click(R.id.popupwindow_calendar_last_month);
		assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月", app.text(R.id.popupwindow_calendar_month));
		assertEquals(List.of("林俊杰 签售会", "陈奕迅 十年 现场版"), tapped(app, tenth));
	}

	@Test
	public void followedFilterAsksALoggedOutUserToLogIn() {
		AppDriver app = trips(new AppDriver());
		// The right menu is opened first so that the filter button is present to click.
		app.click(R.id.right_menu).click(R.id.btn_attention);
		app.waitFor(LoginIndexActivity.class);
	}

	@Test
	public void followedFilterKeepsTheUsersSingers() {
		AppDriver app = trips(new AppDriver().loggedIn("13900000021", "secret1", "粉丝").follow("s2"));
		LocalDate tenth = TODAY.withDayOfMonth(10);
		app.click(R.id.right_menu).click(R.id.btn_attention);
		// All three must hold at once: the title shows the filter label, the 10th keeps its mark,
		// and today loses its mark; that last part is dropped when the 10th is today, because then
		// the followed trip is today's own.
		app.waitFor("only the followed singer's trip", () -> "关注".equals(app.text(R.id.right_text))
				&& cell(app, tenth).getText().toString().contains("●")
				&& (tenth.equals(TODAY) || !cell(app, TODAY).getText().toString().contains("●")));
		// Of the two entries on the 10th, only the followed singer's trip remains.
		assertEquals(List.of("林俊杰 签售会"), tapped(app, tenth));
		app.click(R.id.right_menu).click(R.id.btn_all);
		// Switching back to all trips is confirmed when today's mark returns.
		app.waitFor("all trips again", () -> cell(app, TODAY).getText().toString().contains("●"));
	}

	@Test
	public void tripsOpenTheirDetailAndVideosTheirVideo() {
		AppDriver app = trips(new AppDriver());
		cell(app, TODAY.withDayOfMonth(10)).performClick();
		app.step();
		ListView list = app.view(R.id.mListView);
		// listed() leaves out the header, so 1 is added to turn its index into an adapter
		// position; for example, index 0 becomes position 1. This assumes exactly one header row.
		int trip = 1 + listed(app).indexOf("林俊杰 签售会");
		list.performItemClick(null, trip, trip);
		app.waitFor(HomeTravelDetailActivity.class);
		assertEquals("林俊杰 签售会", app.text(R.id.tv_name));
		// After back, the main screen still lists the 10th, so the video entry can be found
		// without tapping the day again.
		app.click(R.id.back).waitFor(MainActivity.class);
		int video = 1 + listed(app).indexOf("陈奕迅 十年 现场版");
		((ListView) app.view(R.id.mListView)).performItemClick(null, video, video);
		// The second entry is a video, so it opens the video detail screen instead of the trip
		// detail screen.
		app.waitFor(VideoDetailActivity.class);
		app.waitFor("the video", () -> app.text(R.id.tv_name).equals("陈奕迅 十年 现场版"));
	}
}
