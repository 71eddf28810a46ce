/*
 * Builds javascript: URLs that call a named page function and hands them to a BridgeHost to load.
 * It also exposes handlerAction to page scripts through @JavascriptInterface. callJavascript does
 * nothing and returns false until setHost supplies a host whose context is non-null.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.normeno.lib.base.activity.BaseCompatActivity;

/**
 * 实现组装JS语法的方法
 */
public class JsBridge {
	private BridgeHost host;

	public interface BridgeHost {
		Context getContext();

		void setNestedScrollEnabled(boolean enabled);

		void setLayerType(boolean hardwareEnabled);

		void showSoftInput();

		void hideSoftInput();

		void onScrollChanged(int l, int t, int oldl, int oldt);

		void loadUrl(String url);
	}

	public interface JsResultCallback {
		boolean onInterceptTouch(boolean enabled);
		boolean onJsResult(String callBackUrl, String data);
		boolean onJsAction(String action, String data);
	}

	private JsResultCallback callback;

	private float scale = 2;

	/**
	 * A host whose getContext returns null counts as absent, so calls fail fast instead of loading
	 * into a detached host.
	 */
	private boolean hasHost() {
		return host != null && host.getContext() != null;
	}

	public void setHost(BridgeHost host) {
		this.host = host;
	}

	public void setCallback(JsResultCallback callback) {
		this.callback = callback;
	}

    private BaseCompatActivity getActivity() {
        if (hasHost() && host.getContext() instanceof BaseCompatActivity) {
            return (BaseCompatActivity) host.getContext();
        }
        return null;
    }

	public boolean callJavascript(String functionName, String... args) {
		if (!hasHost()) {
			return false;
		}
		// Arguments are joined with commas as raw text, so string values must carry their own
		// quotes. For example ("f", "1", "'a'") loads javascript:f(1,'a'), and no arguments give
		// f().
		StringBuffer sb = new StringBuffer("");
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (i == args.length - 1) {
					sb.append(args[i]);
				} else {
					sb.append(args[i]);
					sb.append(",");
				}
			}
		}
		host.loadUrl("javascript:" + functionName + "(" + sb.toString() + ")");
		return true;
	}

	@JavascriptInterface
	public boolean handlerAction(String action) {
		return false;
	}
}
