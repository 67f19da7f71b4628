/*
 * Shows a web page in a WebView from the fm_webview layout, with a progress bar, an error area and
 * support for full-screen video. setupLayout captures the activity and layout id, setupViews looks
 * up the views, and setupListeners configures the WebView and installs VideoChromeClient, which
 * has to happen after the lookup. VideoChromeClient swaps the WebView for a page's custom video
 * view in landscape and back, moves the progress text and forwards page titles. Orientation
 * changes then toggle the window's full-screen flags.
 */
package lib.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.frame.R;
import lib.frame.util.LayoutUtils;

public class WebViewFragment extends BaseFragment {
	private WebView webView;
	private FrameLayout webContainer;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private VideoChromeClient chromeClient;
	private FrameLayout progressBarContainer;
	private TextView progressText;
	private String url = "";
	private TitleListener titleListener;
	/**
	 * Captured in setupLayout; window, orientation and title changes all go through it, so it is
	 * set only once view creation has started.
	 */
	private Activity activity;
	private LinearLayout errorLayout;
	private TextView errorMessage;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitleListener(TitleListener titleListener) {
		this.titleListener = titleListener;
	}

	public LinearLayout getErrorLayout() {
		return errorLayout;
	}

	public TextView getErrorMessage() {
		return errorMessage;
	}

	public TextView getProgressText() {
		return progressText;
	}

	public FrameLayout getProgressBarContainer() {
		return progressBarContainer;
	}

	public WebView getWebView() {
		return webView;
	}

	@SuppressWarnings("deprecation")
	protected void initWebSettings() {
		// Enables JavaScript, DOM storage, geolocation with a private database directory, zoom
		// controls and wide-viewport overview layout; webView must already have been found.
		WebSettings settings = webView.getSettings();
		settings.setAppCacheEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(webView.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Kept in a field so hideCustomView can call the same client.
		chromeClient = new VideoChromeClient();
		webView.setWebChromeClient(chromeClient);

	}

	/**
	 * True while a page's custom view, such as full-screen video, is attached.
	 */
	public boolean isCustomViewShowing() {
		return (customView != null);
	}

	public void hideCustomView() {
		// Does nothing when no custom view is showing.
		chromeClient.onHideCustomView();
	}

	private void enterFullScreen() {
		activity.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void exitFullScreen() {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Clears the full-screen bit directly in the window attributes, then also clears the
		// no-limits layout flag.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void onWebProgress(WebView view, int progress) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when the host handles orientation changes without being recreated; landscape
		// hides the status bar, portrait restores it, and other values change nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			exitFullScreen();
		}

	}

	public class VideoChromeClient extends WebChromeClient {
		private View loadingView;
		private Bitmap defaultPoster;

		public VideoChromeClient() {

		}

		public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.GONE);

			// A second custom view offered while one is showing is refused at once through its own
			// callback, and the attached one stays.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The video view goes into webContainer, which is shown while the WebView is gone.
			webContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			webContainer.setVisibility(View.VISIBLE);
		}

		public void onHideCustomView() {
			// Returns at once when nothing is showing, so repeated calls do nothing.
			if (customView == null) {
				return;
			}

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			customView.setVisibility(View.GONE);
			webContainer.removeView(customView);
			// Cleared before the callback runs, so isCustomViewShowing is already false when the
			// page is told the view is hidden.
			customView = null;
			webContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}

		public Bitmap getDefaultVideoPoster() {
			if (this.defaultPoster == null && activity != null) {
			}
			return this.defaultPoster;
		}

		public View getVideoLoadingProgressView() {
			if (this.loadingView == null) {
				// Inflated on the first request and reused for later videos.
				this.loadingView = LayoutInflater
						.from(activity)
						.inflate(R.layout.dlg_process_bar, null);
			}
			return this.loadingView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The activity title always follows the page title; the listener is optional.
			activity.setTitle(title);
			if (titleListener != null) {
				titleListener.onTitleChanged(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			onWebProgress(view, progress);
			// Shown at 0 and hidden at 100; values in between leave visibility as it is.
			if (progress == 0) {
				progressBarContainer.setVisibility(View.VISIBLE);
			} else if (progress == 100) {
				progressBarContainer.setVisibility(View.GONE);
			}
			// Slides the text from one screen width left of its start at progress 0 to its start
			// at 100: with screenWidth 1080 and progress 40, 1080*40/100 is 432, and minus 1080
			// that gives x = -648.
			progressText.setX(LayoutUtils.screenWidth
					* progress
					/ 100
					- LayoutUtils.screenWidth);

		}
	}

	public class ToastHelper {

		private Context context;

		public ToastHelper(Context context) {
			this.context = context;
		}

		/**
		 * Uses the short toast duration.
		 */
		public void showToast(String message) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void setupViews() {
		super.setupViews();
		// Lookups assume the fm_webview layout set in setupLayout; rootView is already inflated
		// when onCreateView calls this.
		webContainer = (FrameLayout) rootView
				.findViewById(R.id.fm_news_detail_body);
		webView = (WebView) rootView.findViewById(R.id.fm_news_detail_webview);
		progressBarContainer = (FrameLayout) rootView
				.findViewById(R.id.fm_webview_pb_body);
		progressText = (TextView) rootView.findViewById(R.id.fm_webview_pb);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.fm_webview_err);
		errorMessage = (TextView) rootView.findViewById(R.id.fm_webview_err_msg);
	}

	@Override
	protected void setupListeners() {
		super.setupListeners();
		// Runs after setupViews in onCreateView, so webView has already been found.
		initWebSettings();
	}

	@Override
	public void setupLayout() {
		super.setupLayout();
		activity = getActivity();
		// Set here because setupLayout is the first step of onCreateView, before BaseFragment
		// inflates layoutId.
		layoutId = R.layout.fm_webview;
	}

	/**
	 * Notified with each page title the WebView receives.
	 */
	public interface TitleListener {
		void onTitleChanged(String title);
	}
}
