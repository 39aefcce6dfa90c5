package com.dorvara.itop.view.banner.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Shrinks pages toward their center by their offset, scale 1 - |p| within one page, e.g. position
 * 0.5 gives half size. Pages more than one page away get alpha 0.
 */
public class ExZoomInTransformer extends ExBaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float scale = (position < 0 ? position + 1f : Math.abs(1f - position));
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view, view.getWidth() * .5f);
        ViewHelper.setPivotY(view, view.getHeight() * .5f);
        ViewHelper.setAlpha(view, (position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));
    }
}
