/*
 * An action bar that gives the title and side texts of WgActionBarBase the app's white text
 * styles, makes both side buttons one fixed width, and sets the bar's background to
 * R.color.theme_color.
 */
package com.beltetix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.beltetix.R;
import com.beltetix.base.App;

import lib.frame.util.LayoutUtils;
import lib.frame.view.widget.WgActionBarBase;

public class WgActionBar extends WgActionBarBase{

	protected App app;

	/**
	 * Every constructor calls this after the base constructor, so the inherited title, text and
	 * button views already exist when they are styled.
	 */
	private void applyStyle(){
		titleText.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
		leftText.setTextAppearance(context, R.style.TEXT_WHITE_26PX_100A);
		rightText.setTextAppearance(context, R.style.TEXT_WHITE_26PX_100A);
		// Both side buttons get the same fixed width from new_80px and fill the bar's height.
		LayoutUtils.setSize(leftButton, context.getResources().getDimensionPixelOffset(R.dimen.new_80px), ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutUtils.setSize(rightButton, context.getResources().getDimensionPixelOffset(R.dimen.new_80px), ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundColor(getResources().getColor(R.color.theme_color));
	}

	public WgActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

	public WgActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public WgActionBar(Context context) {
		super(context);
		applyStyle();
	}

}
