/*
 * Fades pages by their distance from the center: a page at position p within one page gets alpha 1
 * - |p|, e.g. -0.25 gives 0.75, while pages further out are set to 0.6.
 */
package com.dorvara.itop.view.banner.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ExFadeTransformer extends ExBaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        if (position < -1
                || position > 1) {
            ViewHelper.setAlpha(view, 0.6f);
        }
        else if (position <= 0
                || position <= 1) {

            ViewHelper.setAlpha(view, position <= 0 ? position + 1
                    : 1 - position);
        }
        else if (position == 0) {
            ViewHelper.setAlpha(view, 1);
        }

    }
}
