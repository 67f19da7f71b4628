/*
 * Turns SwipeRefreshLayout's top refresh and its nested-scroll callbacks into one listener that is
 * told the direction. The parent's listener is wired once at construction and reports TOP.
 * onNestedScroll reports BOTTOM, and onStopNestedScroll re-arms that report for the next drag.
 */
package lib.frame.view.swipeRefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout around one scrolling child. A pull down at the top shows the spinner and
 * reports TOP. While the direction is BOTTOM or BOTH, a drag past the end of the child (a
 * RecyclerView, or any child that scrolls nested) reports BOTTOM once per drag, without a spinner.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {
	private SwipeDirection direction = SwipeDirection.TOP;
	private OnRefreshListener onRefreshListener;
	private boolean bottomReported;

	public SwipyRefreshLayout(Context context) {
		super(context);
		initListener();
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	private void initListener() {
		// This class's nested OnRefreshListener hides the parent's, so the parent's type is named
		// in full here.
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(SwipeDirection.TOP);
				}
			}
		});
	}

	/**
	 * An overload that takes this class's listener type and stores it, leaving the parent's
	 * listener in place.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setDirection(SwipeDirection direction) {
		this.direction = direction;
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		// A positive unconsumed dy is the child refusing to scroll further down: its end is shown.
		if (dyUnconsumed > 0 && direction != SwipeDirection.TOP && !bottomReported) {
			// The flag is set before calling out, so one drag reports BOTTOM only once.
			bottomReported = true;
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(SwipeDirection.BOTTOM);
			}
		}
	}

	@Override
	public void onStopNestedScroll(View target) {
		super.onStopNestedScroll(target);
		// Every end of a nested scroll re-arms the bottom report.
		bottomReported = false;
	}

	public interface OnRefreshListener {
		void onRefresh(SwipeDirection direction);
	}
}
