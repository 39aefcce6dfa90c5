/*
 * Pages right of center are shifted left by offset times width, cancelling the scroll so they stay
 * still underneath while the current page slides away.
 */
package com.dorvara.itop.view.banner.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ExStackTransformer extends ExBaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }
}
