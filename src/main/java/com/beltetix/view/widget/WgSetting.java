/*
 * A settings row that restyles the widgets of WgSettingBase: the item background selector, four
 * divider colours, three text appearances and the arrow size. Each constructor stores the context
 * first and then calls applyTheme, which reads it.
 */
package com.beltetix.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.beltetix.R;
import com.beltetix.base.App;

import lib.frame.util.LayoutUtils;
import lib.frame.view.widget.WgSettingBase;

public class WgSetting extends WgSettingBase {

	private App app;
	private Context context;

	private void applyTheme(){

		itemLayout.setBackgroundResource(R.drawable.selector_item_bar);
		divider1.setBackgroundColor(context.getResources().getColor(R.color.divider));
		divider2.setBackgroundColor(context.getResources().getColor(R.color.divider));
		divider3.setBackgroundColor(context.getResources().getColor(R.color.divider));
		divider4.setBackgroundColor(context.getResources().getColor(R.color.divider));
		titleText.setTextAppearance(context,
				(isLargeTitle() ? R.style.TEXT_BLACK_30PX_87A : R.style.TEXT_BLACK_28PX_87A));
		subTitleText.setTextAppearance(context, R.style.TEXT_BLACK_20PX_87A);
		valueText.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
		//修改箭头大小
		LayoutUtils.setSize(arrowView, getResources().getDimensionPixelOffset(R.dimen.new_38px), getResources().getDimensionPixelOffset(R.dimen.new_38px));
	}

	public WgSetting(Context context) {
		super(context);
		this.context = context;
		applyTheme();
	}

	public WgSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyTheme();
	}

	public WgSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		applyTheme();
	}
}
