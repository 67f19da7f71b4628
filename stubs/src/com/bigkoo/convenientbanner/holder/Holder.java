/*
 * Stand-in for ConvenientBanner's page holder (com.bigkoo.convenientbanner), which cannot be had
 * here: the interface alone. The app's own BannerBlock makes a view for each banner page with
 * createView and fills it with UpdateUI.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
