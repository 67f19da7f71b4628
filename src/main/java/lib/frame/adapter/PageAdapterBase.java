package lib.frame.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Base for ViewPager adapters; subclasses supply the pages.
 */
public abstract class PageAdapterBase extends PagerAdapter {

	public PageAdapterBase() {
		super();
	}
}
