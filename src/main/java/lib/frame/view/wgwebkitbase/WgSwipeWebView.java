/*
 * Wraps one WebView that fills the layout, with JavaScript and DOM storage on, and forwards its
 * link, page, progress and title callbacks to the single WgWebViewListener set through
 * setWgInterface. Every callback checks the listener for null when it fires, so the listener may
 * be set or replaced at any time, even after loading has begun. The other public methods pass
 * straight through to that same WebView; after destroy they still reach the destroyed instance.
 */
package lib.frame.view.wgwebkitbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A layout holding one WebView. The page's events go to the WgWebViewListener; links open in this
 * view unless the listener takes them.
 */
public class WgSwipeWebView extends FrameLayout {
	/**
	 * Created once in initView and never replaced, so getvWebView always returns the same
	 * instance.
	 */
	private WebView webView;
	private WgWebViewListener listener;

	public WgSwipeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public WgSwipeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WgSwipeWebView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		webView = new WebView(context);
		// MATCH_PARENT in both directions makes the WebView cover the whole layout.
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the url itself, so with no listener every
				// link stays in this view.
				return listener != null && listener.shouldOverrideUrl(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (listener != null) {
					listener.onPageStarted();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (listener != null) {
					listener.onPageFinished();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (listener != null) {
					listener.onProgressChanged(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (listener != null) {
					listener.onTitleReceived(title);
				}
			}
		});
	}

	public void setWgInterface(WgWebViewListener listener) {
		this.listener = listener;
	}

	public WebView getvWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * True when the page has no history to go back to; otherwise goes back one page and returns
	 * false.
	 */
	public boolean canFinish() {
		// Each call undoes one page of history: after visiting A, B and C, successive calls return
		// false, false, then true.
		if (webView.canGoBack()) {
			webView.goBack();
			return false;
		}
		return true;
	}

	public String getTitle() {
		return webView.getTitle();
	}

	public void resume() {
		webView.onResume();
	}

	public void pause() {
		webView.onPause();
	}

	public void destroy() {
		// Taken out of the layout before destroy, so the view hierarchy never holds a destroyed
		// WebView.
		removeView(webView);
		webView.destroy();
	}
}
