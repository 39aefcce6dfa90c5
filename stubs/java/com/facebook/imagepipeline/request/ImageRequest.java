package com.facebook.imagepipeline.request;

import android.net.Uri;

/** Stand-in for Fresco's ImageRequest: the source of one image. */
public class ImageRequest {
	private final Uri source;

	ImageRequest(Uri source) {
		this.source = source;
	}

	public Uri getSourceUri() {
		return source;
	}
}
