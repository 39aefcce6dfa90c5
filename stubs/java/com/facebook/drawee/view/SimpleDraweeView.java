package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Stand-in for Fresco's SimpleDraweeView: an ImageView that really loads the URI of its controller
 * (or of setImageURI) with Volley, and can keep a fixed aspect ratio.
 */
public class SimpleDraweeView extends ImageView {
	private DraweeController controller;
	private float aspectRatio;
	private String loading;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraweeController getController() {
		return controller;
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		load(controller == null ? null : controller.getImageRequest().getSourceUri());
	}

	@Override
	public void setImageURI(Uri uri) {
		controller = null;
		load(uri);
	}

	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
		}
	}

	private void load(Uri uri) {
		setImageDrawable(null);
		loading = uri == null ? null : uri.toString();
		if (loading == null) {
			return;
		}
		final String url = loading;
		// The shared queue is created here on first use, so these views work without
		// Fresco.initialize; real Fresco throws when a SimpleDraweeView is built before
		// initialize.
		Fresco.queue(getContext()).add(new com.android.volley.toolbox.ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						if (url.equals(loading)) {
							setImageBitmap(bitmap);
						}
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}
}
