package lib.frame.module.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.frame.view.dialog.ProgressDialogHelper;

/**
 * Posts form requests on a background thread and hands the parsed result to the callback on the
 * main thread.
 */
public class HttpHelper {

	public interface HttpCallback {
		/**
		 * @param status    the envelope's status (1 = success), -1 when the request or parsing failed
		 * @param requestId the id given to execute
		 * @param msg       the envelope's message, or the failure
		 * @param tag       execute's tag, unchanged
		 * @param result    the parsed envelope, null on failure
		 */
		<T> void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult<T> result);
	}

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Gson gson = new Gson();

	protected Context context;
	private HttpCallback callback;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialogHelper loading;

	public HttpHelper(Context context) {
		this.context = context;
	}

	public void setCallback(HttpCallback cb) {
		callback = cb;
	}

	/**
	 * POSTs params as a form to url and parses the JSON body into type. With showLoading the loading
	 * dialog covers the page (when the context is one) until the result is delivered.
	 */
	public void execute(final int requestId, final String url, final Map<String, String> params, final Object tag,
						boolean showLoading, final TypeToken<?> type) {
		final boolean loadingShown = showLoading && context instanceof Activity;
		if (loadingShown) {
			if (loading == null) {
				loading = new ProgressDialogHelper(context);
			}
			loading.show();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				String msg;
				HttpResult<?> result;
				try {
					result = gson.fromJson(post(url, params), type.getType());
					status = result.status;
					msg = result.message;
				} catch (Exception e) {
					result = null;
					status = -1;
					msg = e.toString();
				}
				deliver(loadingShown, status, requestId, msg, tag, result);
			}
		});
	}

	private void deliver(final boolean loadingShown, final int status, final int requestId, final String msg,
						 final Object tag, final HttpResult<?> result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingShown) {
					loading.dismiss();
				}
				if (callback != null) {
					callback.onHttpResult(status, requestId, msg, tag, result);
				}
			}
		});
	}

	private String post(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
