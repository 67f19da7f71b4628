/*
 * RecyclerContainer sets BOTH while pages remain and TOP after the last page.
 */
package lib.frame.view.swipeRefresh;

/**
 * Which pulls SwipyRefreshLayout reports: TOP a pull down at the top, BOTTOM a pull up at the end
 * of the list, BOTH either.
 */
public enum SwipeDirection {
	TOP, BOTTOM, BOTH
}
