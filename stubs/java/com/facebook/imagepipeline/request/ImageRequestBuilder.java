package com.facebook.imagepipeline.request;

import android.net.Uri;

/** Stand-in for Fresco's ImageRequestBuilder. */
public class ImageRequestBuilder {
	/**
	 * Only the source is kept, unlike Fresco's builder.
	 */
	private final Uri source;

	private ImageRequestBuilder(Uri source) {
		this.source = source;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public ImageRequest build() {
		return new ImageRequest(source);
	}
}
