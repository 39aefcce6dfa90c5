package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for Facebook Fresco's entry point (the real library needs native code this host lacks).
 * Images are fetched with Volley on one queue shared by every SimpleDraweeView.
 */
public class Fresco {
	private static RequestQueue queue;

	public static synchronized void initialize(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			initialize(context);
		}
		return queue;
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}

	/** Builds a controller that only carries the image request to its view. */
	public static class PipelineDraweeControllerBuilder {
		private ImageRequest request;

		public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
			this.request = request;
			return this;
		}

		public PipelineDraweeControllerBuilder setOldController(DraweeController old) {
			return this;
		}

		public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean play) {
			return this;
		}

		public DraweeController build() {
			final ImageRequest built = request;
			return new DraweeController() {
				@Override
				public ImageRequest getImageRequest() {
					return built;
				}
			};
		}
	}
}
