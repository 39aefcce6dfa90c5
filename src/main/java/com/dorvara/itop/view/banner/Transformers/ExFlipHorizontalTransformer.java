/*
 * Flips each page about its vertical center line by 180 degrees per page of offset.
 */
package com.dorvara.itop.view.banner.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ExFlipHorizontalTransformer extends ExBaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = (180f * position);
        // A page turned past 90 degrees shows its back, so it is hidden, e.g. position 0.6 gives
        // 108 degrees and alpha 0, while 0.4 gives 72 and alpha 1.
        ViewHelper.setAlpha(view, (Math.abs(rotation) > 90f) ? 0 : 1);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setRotationY(view, rotation);
    }
}
