package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;

/**
 * Stand-in for xUtils' BitmapUtils: display() really downloads the picture (Volley, with its disk
 * cache in the given directory) and shows it in the view.
 */
public class BitmapUtils {
	private final RequestQueue queue;
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context, String diskCachePath) {
		// Only a disk cache is set up, so every display decodes the picture again; xUtils'
		// BitmapUtils also keeps decoded bitmaps in a memory cache.
		queue = new RequestQueue(new DiskBasedCache(new File(diskCachePath)),
				new BasicNetwork(new HurlStack()));
		queue.start();
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void display(final ImageView view, String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		queue.add(new ImageRequest(uri, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		}, 0, 0, config, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}
}
