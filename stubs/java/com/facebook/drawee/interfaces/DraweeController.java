package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

/** Stand-in for Fresco's DraweeController: the request a SimpleDraweeView should show. */
public interface DraweeController {
	ImageRequest getImageRequest();
}
