/*
 * Builds a three-part title bar in code: two LinearLayout buttons pinned to the left and right
 * edges, and a centred single-line title. setLeftBtn and setRightBtn fill a button's icon and
 * text, and the button shows only when one of them is set. All three parts share this object as
 * their click listener. onClick tells them apart by identity and reports an index to the one
 * registered listener, and clicks are ignored while no listener is set.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a left button, the title in the middle and a right button, each an optional icon
 * with optional text. Taps report 1 (left), 2 (title) or 3 (right). The views are made in the
 * constructor, so subclasses can style them right after super().
 */
public class WgActionBarBase extends RelativeLayout implements View.OnClickListener {
	/**
	 * Assigned before initView in every constructor, because initView and createButton use it to
	 * create every child view.
	 */
	protected Context context;
	protected TextView titleText;
	protected TextView leftText;
	protected TextView rightText;
	protected View leftButton;
	protected View rightButton;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private OnWgActionBarBaseListener onWgActionBarBaseListener;

	public WgActionBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgActionBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgActionBarBase(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		leftIcon = new ImageView(context);
		leftText = new TextView(context);
		// The buttons are added before the title, so RelativeLayout draws the title above them
		// wherever they overlap.
		leftButton = createButton(leftIcon, leftText, RelativeLayout.ALIGN_PARENT_LEFT);

		rightIcon = new ImageView(context);
		rightText = new TextView(context);
		rightButton = createButton(rightIcon, rightText, RelativeLayout.ALIGN_PARENT_RIGHT);

		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		// WRAP_CONTENT with CENTER_IN_PARENT centres the title on the whole bar, not in the space
		// between the buttons.
		LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setOnClickListener(this);
		addView(titleText, titleParams);
	}

	private View createButton(ImageView icon, TextView text, int alignRule) {
		LinearLayout button = new LinearLayout(context);
		button.setOrientation(LinearLayout.HORIZONTAL);
		button.setGravity(Gravity.CENTER);
		// The icon, the text and the button all start GONE, so an unused side takes no space until
		// setButton shows it.
		icon.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		text.setGravity(Gravity.CENTER);
		button.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setVisibility(View.GONE);
		button.setOnClickListener(this);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(alignRule);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(button, params);
		return button;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * icon 0 means no icon and an empty text no text; with neither the button is hidden.
	 */
	public void setLeftBtn(int icon, String text) {
		setButton(leftButton, leftIcon, leftText, icon, text);
	}

	public void setRightBtn(int icon, String text) {
		setButton(rightButton, rightIcon, rightText, icon, text);
	}

	private void setButton(View button, ImageView iconView, TextView textView, int icon, String text) {
		// Skipped for 0, because 0 is no resource id; the old image stays set but is hidden by the
		// next line.
		if (icon != 0) {
			iconView.setImageResource(icon);
		}
		iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		// Example: setRightBtn(0, "Save") shows only the text, and setRightBtn(0, null) hides the
		// whole button, because TextUtils.isEmpty treats null as empty.
		button.setVisibility(icon != 0 || !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
	}

	public void setOnWgActionBarBaseListener(OnWgActionBarBaseListener onWgActionBarBaseListener) {
		this.onWgActionBarBaseListener = onWgActionBarBaseListener;
	}

	@Override
	public void onClick(View v) {
		if (onWgActionBarBaseListener == null) {
			return;
		}
		// Compared by reference to the views built in initView; a click from any other view
		// reports nothing.
		if (v == leftButton) {
			onWgActionBarBaseListener.onActionClick(1);
		} else if (v == titleText) {
			onWgActionBarBaseListener.onActionClick(2);
		} else if (v == rightButton) {
			onWgActionBarBaseListener.onActionClick(3);
		}
	}

	public interface OnWgActionBarBaseListener {
		/**
		 * @param index 1 left button, 2 title, 3 right button
		 */
		void onActionClick(int index);
	}
}
