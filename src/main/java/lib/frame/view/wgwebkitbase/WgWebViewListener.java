/*
 * The callback contract WgSwipeWebView uses to report loading, progress and title, and to let its
 * owner take over links.
 */
package lib.frame.view.wgwebkitbase;

/**
 * What WgSwipeWebView reports about its page.
 */
public interface WgWebViewListener {
	/**
	 * @return true when the listener handled the url and the web view must not load it
	 */
	boolean shouldOverrideUrl(String url);

	void onPageStarted();

	/**
	 * The value comes straight from WebChromeClient, 0 to 100.
	 */
	void onProgressChanged(int newProgress);

	void onPageFinished();

	void onTitleReceived(String title);
}
