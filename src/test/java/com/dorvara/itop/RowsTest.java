/*
 * Checks that list adapters clear per-item state when getView is handed a row already bound to
 * another item. Each test binds item 0 to a fresh row and lets the AppDriver load or tick it. It
 * then passes that same row back as convertView for item 1 and inspects views inside it. The row
 * object is the only state carried between the two getView calls.
 */
package com.dorvara.itop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvara.itop.adapter.CommentAdapter;
import com.dorvara.itop.adapter.HomeSingerCurrentAdapter;
import com.dorvara.itop.adapter.HomeSingerHistoryAdapter;
import com.dorvara.itop.adapter.MsgAdapter;
import com.dorvara.itop.adapter.VideoListAdapter;
import com.dorvara.itop.adapter.VideoPreviewAdapter;
import com.dorvara.itop.bean.ExComment;
import com.dorvara.itop.bean.Msg;
import com.dorvara.itop.bean.SingerListPai;
import com.dorvara.itop.bean.SingerListPrize;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.Backend;

/** A list row that is reused for another item shows that item alone: its picture, countdown and names. */
@RunWith(AppRunner.class)
public class RowsTest {
	/**
	 * Served from the backend host so the first item's picture really loads; the second item in
	 * each list has an empty or absent picture field.
	 */
	private static final String PICTURE = Backend.HOST + "/img/row.png";

	/** Binds item 0 and waits for its picture, then binds item 1, which has none, to the same row. */
	private static void recycled(AppDriver app, BaseAdapter adapter, int image) {
		// Passing null as convertView makes the adapter inflate a new row, which is then reused
		// for item 1.
		View row = adapter.getView(0, null, null);
		ImageView view = row.findViewById(image);
		// Waiting first makes sure the row really shows item 0's picture before it is rebound, so
		// the null check below proves the rebind cleared it.
		app.waitFor("the first item's picture", () -> view.getDrawable() != null);
		adapter.getView(1, row, null);
		assertNull("no picture of the item before", view.getDrawable());
	}

	@Test
	public void aReusedRowShowsNoPictureOfTheItemBefore() {
		AppDriver app = new AppDriver();
		recycled(app, new MsgAdapter(app.app, JSON.parseArray("[{title:'a',time:'1500000000',imgurl:'" + PICTURE
				+ "'},{title:'b',time:'1500000000',imgurl:''}]", Msg.class)), R.id.img_head);
		String videos = "[{title:'a',exclusive:'0',picture:'" + PICTURE + "'},{title:'b',exclusive:'0',picture:''}]";
		// The same two-item JSON feeds both video adapters, which put the picture in different
		// view ids.
		recycled(app, new VideoListAdapter(app.app, JSON.parseArray(videos, VideoPreview.class)), R.id.img_head);
		recycled(app, new VideoPreviewAdapter(app.app, JSON.parseArray(videos, VideoPreview.class)), R.id.img);
		// The second comment has no avatar key at all, rather than an empty one.
		recycled(app, new CommentAdapter(app.app, JSON.parseArray("[{name:'a',time:'1500000000',avatar:'" + PICTURE
				+ "'},{name:'b',time:'1500000000'}]", ExComment.class), null), R.id.img_head);
	}

	@Test
	public void aReusedPrizeRowCountsDownToItsOwnEnd() {
		AppDriver app = new AppDriver();
		long now = System.currentTimeMillis();
		// Item 0 ends an hour from now and item 1 ended a minute ago, both formatted with the
		// app's own date format so the adapter can parse them back.
		String later = Tools.getFormat().format(now + 3600_000), ended = Tools.getFormat().format(now - 60_000);
		HomeSingerCurrentAdapter adapter = new HomeSingerCurrentAdapter(app.app, JSON.parseArray("[{name:'a',piao:'1',endtime:'"
				+ later + "'},{name:'b',piao:'1',endtime:'" + ended + "'}]", SingerListPrize.class));
		View row = adapter.getView(0, null, null);
		// One simulated second lets item 0's countdown run on the row before the row is rebound.
		app.advance(1000);
		adapter.getView(1, row, null);
		// After two more seconds, a countdown still driven by item 0's end would show time left;
		// the text must instead be item 1's ended message 投票结束.
		app.advance(2000);
		assertEquals("投票结束", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void aReusedAwardRowShowsOnlyItsOwnPlaces() {
		AppDriver app = new AppDriver();
		// Item 0 has five places, with singer names from the third place on; item 1 has only two
		// places.
		String five = "[{name:'1'},{name:'2'},{name:'3',singername:'c'},{name:'4',singername:'d'},{name:'5',singername:'e'}]";
		HomeSingerHistoryAdapter adapter = new HomeSingerHistoryAdapter(app.app, JSON.parseArray("[{name:'a',picture:'',data:"
				+ five + "},{name:'b',picture:'',data:[{name:'1',singername:'x'},{name:'2',singername:'y'}]}]", SingerListPai.class));
		// Binding item 1 into item 0's row must blank the third name and hide the fifth singer
		// view, which only item 0 filled.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.name3)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.singer_name5).getVisibility());
	}
}
