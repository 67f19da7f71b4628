/*
 * A CoordinatorLayout behavior that slides a footer view off the bottom once nested scrolling with
 * positive dy passes the footer's height, and slides it back when the direction reverses.
 * onNestedPreScroll adds up vertical scroll in scrolledDistance and calls the static hideFooter or
 * showFooter, which run 200 ms translation animations; the cancel callback of each animation
 * starts the opposite one.
 */
package com.beltetix.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

	/**
	 * Sum of dy since the last change of direction.
	 */
	private int scrolledDistance;
	public static final Interpolator interpolator = new FastOutSlowInInterpolator();

	public FooterBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
											View target, int nestedScrollAxes) {

		// Only vertical nested scrolls are followed; all others are declined.
		return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;

	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
							 int[] consumed) {

		// The child's tag must hold a Boolean, and hiding is tracked only while it is true.
		boolean autoHide = (boolean) child.getTag();
		if (autoHide) {
			// A change of direction restarts the count. Example: height 100 with dy 30, 40, 50
			// sums to 120 and hides the footer; a following dy of -10 resets the sum to 0, brings
			// it to -10 and shows the footer again.
			if ((dy > 0 && scrolledDistance < 0) || (dy < 0 && scrolledDistance > 0)) {
				// Cancelling runs the running animation's cancel callback, which starts the
				// opposite slide.
				child.animate().cancel();
				scrolledDistance = 0;
			}
			scrolledDistance += dy;
			if (scrolledDistance > child.getHeight() && child.getVisibility() == View.VISIBLE) {
				hideFooter(child);
			} else if (scrolledDistance < 0 && child.getVisibility() == View.GONE) {
				showFooter(child);
			}
		}
	}

	public static void hideFooter(final View view) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		final ViewPropertyAnimator animator = view.animate();
		// Moves the footer down by its height plus its bottom margin so it fully clears the edge;
		// the layout params must be MarginLayoutParams.
		animator.translationY(view.getHeight() + lp.bottomMargin).setInterpolator(interpolator).setDuration(200).setListener(
					new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator animation) {

						}

						@Override public void onAnimationEnd(Animator animation) {
							// Becoming GONE is what lets onNestedPreScroll call showFooter later,
							// since it does so only for a GONE footer.
							view.setVisibility(View.GONE);
						}

						@Override public void onAnimationCancel(Animator animation) {
							showFooter(view);
						}

						@Override public void onAnimationRepeat(Animator animation) {

						}
					}).start();
	}

	public static void showFooter(final View view) {
		ViewPropertyAnimator animator = view.animate();
		animator.translationY(0).setInterpolator(interpolator).setDuration(200).setListener(
					new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator animation) {
						}

						@Override public void onAnimationEnd(Animator animation) {

						}

						@Override public void onAnimationCancel(Animator animation) {
							hideFooter(view);
						}

						@Override public void onAnimationRepeat(Animator animation) {
						}
					});
		//先把可见性设置为可见
		view.setVisibility(View.VISIBLE);
		// A GONE view is not drawn, so the slide would not be seen unless visibility is set before
		// starting.
		animator.start();
	}

}
