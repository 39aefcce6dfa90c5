/*
 * Page transformer that leaves every page untouched, giving a plain slide, and allows paging.
 */
package com.dorvara.itop.view.banner.Transformers;

import android.view.View;

public class ExDefaultTransformer extends ExBaseTransformer{

    @Override
    protected void onTransform(View view, float position) {

    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
