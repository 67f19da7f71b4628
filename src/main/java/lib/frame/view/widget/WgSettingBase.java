/*
 * Builds a settings row in code as a vertical stack: two hidden dividers, the content row, then
 * one hidden and one visible divider. The content row holds the left image, a title and subtitle
 * column that takes the spare width, the value text and an arrow glyph. When the view is inflated
 * from XML, the title comes from android:text, either as a string resource or as a literal. The
 * namespace-free largeTitle flag is stored for subclasses to read.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.frame.util.LayoutUtils;

/**
 * A settings row: an optional image on the left, title and subtitle, a value and an arrow, with
 * a line below (divider4; the other dividers stay hidden). The title comes from the layout's
 * android:text, and largeTitle="true" (no namespace) asks subclasses for the larger title. The
 * views are made in the constructor, so subclasses can style them right after super().
 */
public class WgSettingBase extends LinearLayout {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	protected View itemLayout;
	protected View divider1;
	protected View divider2;
	protected View divider3;
	protected View divider4;
	protected TextView titleText;
	protected TextView subTitleText;
	protected TextView valueText;
	protected View arrowView;
	private ImageView imgLeft;
	private boolean largeTitle;

	public WgSettingBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public WgSettingBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public WgSettingBase(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		divider1 = addDivider(context, View.GONE);
		divider2 = addDivider(context, View.GONE);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// 12dp converted to pixels, for example 36 px at density 3.0; the same value is reused as
		// the image's right margin.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		// the row's background shows this view's pressed state
		row.setDuplicateParentStateEnabled(true);
		itemLayout = row;
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		imgLeft = new ImageView(context);
		imgLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams imgParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imgParams.rightMargin = padding;
		row.addView(imgLeft, imgParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleText = new TextView(context);
		subTitleText = new TextView(context);
		texts.addView(titleText);
		texts.addView(subTitleText);
		// Zero width with weight 1 gives the text column all the width the value and arrow leave
		// free, pushing them to the right edge.
		row.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		valueText = new TextView(context);
		row.addView(valueText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView arrow = new TextView(context);
		arrow.setText("›");
		arrow.setGravity(Gravity.CENTER);
		arrowView = arrow;
		row.addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		divider3 = addDivider(context, View.GONE);
		divider4 = addDivider(context, View.VISIBLE);

		if (attrs != null) {
			// Read with a null namespace, so only a plain largeTitle attribute matches, not one
			// with a namespace prefix.
			largeTitle = attrs.getAttributeBooleanValue(null, "largeTitle", false);
			// A resource reference yields its id, while a literal yields 0 and is read as a string
			// instead; with no android:text at all the title is set to null and shows empty.
			int titleRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			titleText.setText(titleRes != 0 ? context.getString(titleRes) : attrs.getAttributeValue(ANDROID_NS, "text"));
		}
	}

	private View addDivider(Context context, int visibility) {
		View divider = new View(context);
		divider.setVisibility(visibility);
		// A height of 1 is one pixel, not one dp.
		addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return divider;
	}

	/**
	 * Whether the layout asked for the larger title; fixed at construction.
	 */
	protected boolean isLargeTitle() {
		return largeTitle;
	}

	/**
	 * Shows the left image as a size x size square.
	 */
	public void setImgLeftSize(int size) {
		LayoutUtils.setSize(imgLeft, size, size);
	}

	public ImageView getImgLeftView() {
		return imgLeft;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}
}
