/*
 * A full-screen dialog that shows the service agreement page in a WebView, with the address passed
 * through the fragment arguments. setUrl must be called before the dialog is shown, because
 * onCreateView reads the URL back from the arguments. onCreateView then configures the WebView
 * through initWebView and loads the page. The clients set up in initWebView switch to an error
 * layout when loading fails and cancel loads that hit SSL errors. They also pass downloads to an
 * ACTION_VIEW intent and show the progress bar while a page loads.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.mobile.widget.YJInnerViewOperator;

@SuppressWarnings("deprecation")
public class YJRegisterAgreementDialogFragment extends YJBaseFragment {

	private String url;
	/**
	 * Bundle key that setUrl writes and onCreateView reads.
	 */
	private static final String ARGUMENT_URL = "YJRegisterAgreementDialogFragment.url";

	/**
	 * Starts with the error view hidden and the WebView shown; the WebViewClient reverses this
	 * when a load fails.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View errorView, final WebView webView,
                            final ProgressBar progressBar, boolean isSuccess) {
		errorView.setVisibility(View.GONE);

		if (webView == null) {
			return;
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setVisibility(View.VISIBLE);

		WebSettings setting = webView.getSettings();
		setting.setCacheMode(WebSettings.LOAD_NORMAL);

		// 设置下载监听
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; the URL is passed to whatever activity
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext().startActivity(intent);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the page is replaced by the error layout, and the error
				// description is shown in gr_error_desc.
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);

				((TextView) errorView.findViewById(loadId("gr_error_desc"))).setText(description);

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any SSL error instead of going ahead.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onCloseWindow(WebView window) {
				YJInnerViewOperator.getInstance().init(null);
				super.onCloseWindow(window);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Values 0 to 99 show the bar and 100 hides it, e.g. 45 keeps it visible and the
				// final 100 removes it.
				if (newProgress >= 0 && newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Requires setUrl to have run first; without arguments, getArguments() returns null here.
		url = getArguments().getString(ARGUMENT_URL);

		View contentView = inflater.inflate(
				loadLayout("yj_register_agreement"), container);
		ProgressBar progressBar = (ProgressBar) contentView
				.findViewById(loadId("gr_web_load_progress"));
		final View errorLayout = contentView.findViewById(loadId("gr_game_error_layout"));
		final WebView webView = (WebView) contentView
				.findViewById(loadId("gr_webview_register_agreement"));

		TextView backBtn = (TextView) contentView.findViewById(loadId("gr_title_bar_button_left"));
		TextView title = (TextView) contentView.findViewById(loadId("gr_title_bar_title"));

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		title.setText("服务协议");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		initWebView(errorLayout, webView, progressBar, true);

		webView.loadUrl(url);

		return contentView;
	}

	/**
	 * Replaces the whole arguments Bundle; call it before the dialog is shown so onCreateView can
	 * read the URL.
	 */
	public void setUrl(String url) {
		Bundle arguments = new Bundle();
		arguments.putString(ARGUMENT_URL, url);
		setArguments(arguments);
	}

}
