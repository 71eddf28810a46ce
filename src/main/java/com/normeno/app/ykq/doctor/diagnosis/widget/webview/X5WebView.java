/*
 * A WebView subclass that configures its own settings and its chrome and page clients, overlays a
 * progress bar, and registers a JsBridge under the name hybrid. Outside listeners receive titles,
 * errors, scroll changes, page starts and file chooser requests. The constructor sets webView to
 * this before initWebView runs, and hostCallback routes JsBridge requests back to this view. Touch
 * handling asks the grandparent view not to intercept single-finger drags and multi-touch
 * gestures, and scrollTo is pinned to the origin unless nested scrolling has been enabled.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Px;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class X5WebView extends WebView {
	/**
	 * String cache-mode codes accepted by setCacheMode.
	 */
	public static final String CACHE_ELSE_NETWORK = "0";
	public static final String CACHE_DEFAULT = "1";
	public static final String CACHE_OFFLINE = "2";
	public static final String CACHE_NO_CACHE = "3";

	public interface WebViewListener extends JsBridge.JsResultCallback {
		void onScrollChanged(int l, int t, int oldl, int oldt);
		void onProgressChanged(WebView webView, int newProgress);
		void onReceivedTitle(WebView webView, String title);
		void onReceivedError(WebView view, int errorCode,
							  String description, String failingUrl);
	}

	public interface FileChooserListener {
		void showFileChooser(ValueCallback<Uri[]> filePathCallback,
                             WebChromeClient.FileChooserParams fileChooserParams);
		void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
	}

	public interface PageStartListener {
		void onPageStarted(String url);
	}

	private WebViewListener webViewListener;
	private FileChooserListener fileChooserListener;
	private PageStartListener pageStartListener;
	private WebViewProgressBar progressBar;
	private boolean nestedScrollEnabled = false;
	private boolean cacheEnabled = false;
	/**
	 * Always this view once the constructor has run; the inner clients and hostCallback reach the
	 * view through it.
	 */
	private WebView webView;

	protected JsBridge jsBridge = new JsBridge();

	public WebView getWbH5() {
		return webView;
	}

	public WebViewListener getWebViewListener() {
		return webViewListener;
	}

	public X5WebView(Context context) {
		this(context, null);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return super.canScrollHorizontally(direction);
	}

	@Override
	public void loadUrl(String url) {
		// javascript: URLs and .html/.htm addresses go straight to super, and everything else,
		// including null, goes through loadUrlInternal. That method is public and can be
		// overridden, which is the only way the two paths can differ.
		if (url != null && (url.startsWith("javascript") || url.endsWith("html") || url.endsWith("htm"))) {
			super.loadUrl(url);
		} else {
			loadUrlInternal(url);
		}
	}

	/**
	 * Created during field initialization, before the constructor sets webView. Methods read
	 * webView only when called, so getContext returns null until then and JsBridge treats the host
	 * as absent.
	 */
	private JsBridge.BridgeHost hostCallback = new JsBridge.BridgeHost() {

		@Override
		public Context getContext() {
			return webView != null ? webView.getContext() : null;
		}

		@Override
		public void setNestedScrollEnabled(boolean enabled) {
			X5WebView.this.setNestedScroll(enabled);
		}

		@Override
		public void showSoftInput() {
			try{
				InputMethodManager imm = (InputMethodManager) webView.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setLayerType(boolean hardwareEnabled) {
			if (!hardwareEnabled) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}

		@Override
		public void hideSoftInput() {
			try{
				InputMethodManager imm = (InputMethodManager) webView.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			if (webViewListener != null) {
				webViewListener.onScrollChanged(l, t, oldl, oldt);
			}
		}

		@Override
		public void loadUrl(final String url) {
			// WebView methods must run on the view's UI thread, so posting lets callJavascript be
			// called from other threads, such as the JavaScript interface thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(url);
				}
			});
		}
	};

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int style = 0;
		if (attrs != null) {
			// Reads android:style as an int, with -1 when the attribute is missing.
			style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "style", -1);
		}
		// Any value other than 100 adds the progress bar, including 0 when attrs is null.
		if (style != 100) {
			progressBar = new WebViewProgressBar(context);
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Hidden until the first progress report below 100.
			progressBar.setVisibility(View.INVISIBLE);
			addView(progressBar);
		}

		// Must come before initWebView, which dereferences webView throughout.
		webView = this;

		initWebView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initWebView() {
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Returning true for error-level messages marks them handled, so they skip the
				// default console handling.
				if (consoleMessage != null && ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
					return true;
				}
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar == null) {
                    return;
                }
				// At 100 the bar is drawn full and hidden; any lower value makes it visible again.
				if (newProgress == 100) {
					progressBar.setProgress(100);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (progressBar.getVisibility() == View.INVISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				// Values under 5 are raised to 5 so a just-started load still shows a sliver, e.g.
				// a report of 2 draws 5% of 1080 = 54 px.
				if (newProgress < 5) {
					newProgress = 5;
				}
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (webViewListener != null) {
					webViewListener.onReceivedTitle(view, title);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells WebView the listener now owns filePathCallback and must
				// invoke it; without a listener the default handling applies.
				if (fileChooserListener != null) {
					fileChooserListener.showFileChooser(filePathCallback, fileChooserParams);
					return true;
				} else {
					return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
				}
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				super.onPageStarted(view, url, bitmap);
				if (pageStartListener != null) {
					pageStartListener.onPageStarted(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				if (webViewListener != null) {
					webViewListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL returns false, so WebView handles the navigation itself.
				if (url == null) {
					return false;
				}
				return super.shouldOverrideUrlLoading(view,url);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load.
				handler.cancel();
			}
		});

		webView.setHorizontalScrollbarOverlay(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否显示
		webView.setScrollbarFadingEnabled(false);

		WebSettings settings = webView.getSettings();
		// File and content URLs may be loaded, but scripts in file URLs cannot read other files or
		// other origins.
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// 500 MiB limit for the application cache.
		settings.setAppCacheMaxSize(500L*1024*1024);

		// Needed for callJavascript: without a host, JsBridge returns false and loads nothing.
		jsBridge.setHost(hostCallback);
		// hybrid
		webView.addJavascriptInterface(jsBridge, "hybrid");
	}

	/**
	 * 设置WebView的缓存模式
	 */
	public void setCacheMode(String cacheMode) {
		WebSettings setting = webView.getSettings();

		// Empty input and the literal strings null and NULL map to no caching, so "NULL" ends in
		// LOAD_NO_CACHE.
		if (TextUtils.isEmpty(cacheMode) || "null".equals(cacheMode) || "NULL".equals(cacheMode)) {
			cacheMode = CACHE_NO_CACHE;
		}
		// cacheEnabled becomes true only for CACHE_DEFAULT. Unknown values end in
		// LOAD_CACHE_ELSE_NETWORK.
		switch (cacheMode) {
			case CACHE_ELSE_NETWORK:
				cacheEnabled = false;
				setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				break;

			case CACHE_DEFAULT:
				cacheEnabled = true;
				setting.setCacheMode(WebSettings.LOAD_DEFAULT);
				break;

			// Applies the same WebSettings mode as CACHE_DEFAULT; only the cacheEnabled flag
			// differs.
			case CACHE_OFFLINE:
				cacheEnabled = false;
				setting.setCacheMode(WebSettings.LOAD_DEFAULT);
				break;

			case CACHE_NO_CACHE:
				cacheEnabled = false;
				setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				break;

			default:
				cacheEnabled = false;
				setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				break;
		}

	}

	/**
	 * Returns transparent whenever Color.parseColor throws, for example on a malformed string.
	 */
	protected int parseColorSafe(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return Color.TRANSPARENT;
		}
	}

	/**
	 * Navigates back only when the view is visible and has history, and returns whether it did;
	 * onKeyDown relies on that result.
	 */
	public boolean goBackIfPossible() {
		if (webView != null) {
			if (webView.getVisibility() == View.VISIBLE) {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
		}
		return false;
	}

	public void loadUrlInternal(String url) {
		super.loadUrl(url);
	}

	public void setFileChooserListener(FileChooserListener fileChooserListener) {
		this.fileChooserListener = fileChooserListener;
	}

	public void setPageStartListener(PageStartListener pageStartListener) {
		this.pageStartListener = pageStartListener;
	}

	/**
	 * The flag is stored on every API level and also controls scrollTo; the platform
	 * nested-scrolling call only happens on API 21 and above.
	 */
	public void setNestedScroll(boolean nestedScroll) {
		this.nestedScrollEnabled = nestedScroll;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.setNestedScrollingEnabled(nestedScroll);
		}
	}

	/**
	 * Reset to false on each ACTION_DOWN; while false, moves keep the grandparent from
	 * intercepting.
	 */
	private boolean touchLocked = false;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (webViewListener != null) {
			webViewListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getParent().getParent() requires the view to sit at least two levels deep in the
		// hierarchy.
		if (MotionEventCompat.getPointerCount(event) == 1) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchLocked = false;
				getParent().getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				getParent().getParent().requestDisallowInterceptTouchEvent(!touchLocked);
				break;
			default:
				// Up, cancel and any other action hand touch interception back to the grandparent.
				getParent().getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		} else {
			// With several pointers, interception stays disabled so multi-touch gestures remain
			// with this view.
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

    @Override
	public void scrollTo(@Px int x, @Px int y) {
		// While nested scrolling is off, every scrollTo request resets the position to (0, 0).
		if (nestedScrollEnabled) {
            super.scrollTo(x, y);
        } else {
			super.scrollTo(0, 0);
		}
    }

	public void callJavascript(String functionName, String... args) {
		if (jsBridge != null) {
			// The boolean from JsBridge is discarded, so callers cannot tell whether the call was
			// loaded.
			jsBridge.callJavascript(functionName, args);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key is consumed only when goBackIfPossible navigated; otherwise the default key
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && goBackIfPossible()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
