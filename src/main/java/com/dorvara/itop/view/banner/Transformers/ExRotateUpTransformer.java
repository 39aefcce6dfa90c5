/*
 * Rotates each page about its top-center point by -15 degrees per page of offset, so a neighbor at
 * position 1 leans -15 degrees and one at -1 leans 15, and allows paging.
 */
package com.dorvara.itop.view.banner.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ExRotateUpTransformer extends ExBaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, 0.0f);
        // Translation is reset to zero so the page keeps its normal paging movement and only
        // rotates.
        ViewHelper.setTranslationX(view, 0.0f);
        ViewHelper.setRotation(view, rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
