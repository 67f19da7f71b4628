/*
 * Extends the support RecyclerView with a linear or grid layout, one replaceable item decoration,
 * and a load-more signal raised from onScrolled. The decoration is either a coloured line under
 * each item or blank grid spacing, and setting one removes the other. The end check works for
 * grids too, because GridLayoutManager extends LinearLayoutManager.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical list by default; setSpanCount turns it into a grid. The listener's onLoadMore fires
 * once each time a downward scroll reaches the last item.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {
	private OnRecyclerViewListener onRecyclerViewListener;
	private ItemDecoration divider;
	/** Set when onLoadMore fired for the end now shown, cleared once the end is out of view. */
	private boolean endReported;

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RecyclerView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// The layout is a vertical linear list unless setSpanCount replaces the manager.
		setLayoutManager(new LinearLayoutManager(getContext()));
	}

	/**
	 * Lays the items out in a grid of spanCount columns.
	 */
	public void setSpanCount(int spanCount) {
		setLayoutManager(new GridLayoutManager(getContext(), spanCount));
	}

	/**
	 * A line of the given colour and thickness (px) below every item but the last.
	 */
	public void setDivider(final int color, final int size) {
		final Paint paint = new Paint();
		paint.setColor(color);
		replaceDivider(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
				// The last adapter position gets no offset, so no line follows the final item.
				if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
					outRect.set(0, 0, 0, size);
				} else {
					outRect.set(0, 0, 0, 0);
				}
			}

			@Override
			public void onDraw(Canvas c, android.support.v7.widget.RecyclerView parent, State state) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					View child = parent.getChildAt(i);
					if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
						// The line fills the gap that getItemOffsets reserved below each child,
						// across the child's width.
						c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
					}
				}
			}
		});
	}

	/**
	 * Blank gaps of size px between items (and between grid columns); with includeEdge the outer
	 * edges get the same gap.
	 */
	public void setDivider(final int size, final boolean includeEdge) {
		replaceDivider(new ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
				int position = parent.getChildAdapterPosition(view);
				int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
						? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
				// Assumes each item takes one span, so the position modulo spanCount is its
				// column.
				int column = position % spanCount;
				if (includeEdge) {
					// Example with spanCount 3 and size 30: the columns get left/right offsets of
					// 30/10, 20/20 and 10/30, so every gap, outer ones included, is 30 px.
					outRect.left = size - column * size / spanCount;
					outRect.right = (column + 1) * size / spanCount;
					// Only the first row gets a top gap, while every row gets one below.
					outRect.top = position < spanCount ? size : 0;
					outRect.bottom = size;
				} else {
					// The same example without edges gives 0/20, 10/10 and 20/0, so the inner gaps
					// stay 30 px and the outer sides are flush.
					outRect.left = column * size / spanCount;
					outRect.right = size - (column + 1) * size / spanCount;
					outRect.top = position >= spanCount ? size : 0;
					outRect.bottom = 0;
				}
			}
		});
	}

	private void replaceDivider(ItemDecoration decoration) {
		// Removing the previous decoration first keeps at most one divider installed.
		if (divider != null) {
			removeItemDecoration(divider);
		}
		divider = decoration;
		addItemDecoration(divider);
	}

	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
			return;
		}
		int count = getAdapter().getItemCount();
		int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
		// Example: with 20 items, a last visible position of 19 counts as the end; an empty
		// adapter never does.
		boolean atEnd = count > 0 && last >= count - 1;
		if (!atEnd) {
			// Leaving the end re-arms the signal, so scrolling back down to it fires again.
			endReported = false;
		} else if (dy > 0 && !endReported) {
			endReported = true;
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onLoadMore();
			}
		}
	}

	/**
	 * How far the list has been scrolled down, in px.
	 */
	public int getScollYDistance() {
		return computeVerticalScrollOffset();
	}

	/**
	 * Adapter position of the first visible item, or NO_POSITION.
	 */
	public int getFirstVisiblaPosition() {
		if (getLayoutManager() instanceof LinearLayoutManager) {
			// Layout managers other than linear or grid give NO_POSITION.
			return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
		}
		return NO_POSITION;
	}

	public interface OnRecyclerViewListener {
		void onLoadMore();
	}
}
