/*
 * Builds and styles a horizontal bar of tabs from resource arrays. Each setter stores one state's
 * titles, icons and style; buildItems then makes one tab per title, and updateItems styles every
 * tab according to the state it is in. A tap stores that tab's index as selected, restyles all
 * tabs, and then tells the listener.
 */
package lib.frame.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of BottomOptionView tabs of equal width. The selected tab shows the selected icon and text
 * style, the others the normal ones. Tab 0 starts selected; a tap selects that tab and reports its
 * index.
 */
public class BottomImgOptionBar extends LinearLayout {
	private Context context;
	private int[] selectedTitles;
	private int[] selectedIcons;
	private int selectedStyle;
	private int[] normalTitles;
	private int[] normalIcons;
	private int normalStyle;
	private int selectedIndex = 0;
	private OnBottomOptionBarListener onBottomOptionBarListener;

	public BottomImgOptionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(HORIZONTAL);
	}

	public BottomImgOptionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
	}

	public BottomImgOptionBar(Context context) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);
	}

	/**
	 * The same padding above and below the tabs.
	 */
	public void setPadding(int padding) {
		// This overload takes one argument, and the left and right padding keep their current
		// values.
		setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
	}

	public void setSelectedItems(int[] titles, int[] icons, int style) {
		selectedTitles = titles;
		selectedIcons = icons;
		selectedStyle = style;
		buildItems(titles);
	}

	public void setNormalItems(int[] titles, int[] icons, int style) {
		normalTitles = titles;
		normalIcons = icons;
		normalStyle = style;
		buildItems(titles);
	}

	public void setOnBottomOptionBarListener(OnBottomOptionBarListener onBottomOptionBarListener) {
		this.onBottomOptionBarListener = onBottomOptionBarListener;
	}

	private void buildItems(int[] titles) {
		// Tabs are recreated only when the count changes, so calling the second setter with arrays
		// of equal length just restyles the existing tabs.
		if (getChildCount() != titles.length) {
			removeAllViews();
			for (int i = 0; i < titles.length; i++) {
				final int index = i;
				BottomOptionView item = new BottomOptionView(context);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedIndex = index;
						updateItems();
						if (onBottomOptionBarListener != null) {
							onBottomOptionBarListener.onOptionSelected(index);
						}
					}
				});
				// Width 0 with weight 1 gives each tab an equal share of the bar.
				addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
		}
		updateItems();
	}

	private void updateItems() {
		for (int i = 0; i < getChildCount(); i++) {
			BottomOptionView item = (BottomOptionView) getChildAt(i);
			// Either state falls back on the other's arrays until both are set.
			boolean useSelected = i == selectedIndex ? selectedTitles != null : normalTitles == null;
			// Example: with only setSelectedItems called, every tab, selected or not, takes the
			// selected arrays.
			int[] titles = useSelected ? selectedTitles : normalTitles;
			int[] icons = useSelected ? selectedIcons : normalIcons;
			int style = useSelected ? selectedStyle : normalStyle;
			// Titles hold string resource ids, and both arrays need an entry for every tab
			// position.
			item.setText(context.getString(titles[i]));
			item.setImage(icons[i]);
			// A style of 0 leaves the text style as it was, so a style set earlier stays in place.
			if (style != 0) {
				item.setTextStyle(style);
			}
		}
	}

	public interface OnBottomOptionBarListener {
		void onOptionSelected(int index);
	}
}
