/*
 * Shows a web page as an inner view: on each showing resume it reads the url from the operator's
 * transfer info under YJInnerViewManager.VIEW_BBS_WEB and either loads it or shows the error
 * layout instead. A failed load swaps to that same error layout, and the progress view stays up
 * until the page reports 100. The Back key first walks the page's own history and only then leaves
 * the view through the base class.
 */
package com.selvora.mobile.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

/**
 * Web page of the game zone (view 601): loads the "home_bbs_url" of its transfer info.
 */
public class YJInnerWebView extends YJBaseInnerView {

	/**
	 * Found in initChildView, so resume and onKeyDown rely on initChildView having run first.
	 */
	private WebView mWebView;

	private View mProgress;

	/**
	 * Both error paths use this layout: the empty-url branch in resume and onReceivedError.
	 */
	private View mErrorLayout;

	private TextView mErrorDesc;

	public YJInnerWebView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(loadLayout("yj_online"), null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initChildView(View view) {
		view.findViewById(loadId("gr_close_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mProgress = view.findViewById(loadId("gr_web_load_progress"));
		mErrorLayout = view.findViewById(loadId("gr_game_error_layout"));
		mErrorDesc = (TextView) view.findViewById(loadId("gr_error_desc"));
		mWebView = (WebView) view.findViewById(loadId("gr_online_webview"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description,
					String failingUrl) {
				// A failed load shows the error text in place of the page.
				mWebView.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.VISIBLE);
				mErrorDesc.setText(description);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// Called again and again as the load goes on: 40 shows the progress view and 100
				// hides it.
				mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * A fresh page loads the url handed over under 601; an empty one shows the error text.
	 */
	@Override
	protected void resume(boolean isShow, int code) {
		// A resume that is not a showing leaves the current page and error state as they are.
		if (!isShow) {
			return;
		}
		// Info is null when nothing was handed over under this index. That case, a missing key and
		// an empty string all take the error branch below.
		YJTransferInfo info = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewManager.VIEW_BBS_WEB);
		String url = info == null ? null : (String) info.getValueByKey("home_bbs_url");
		if (url == null || url.length() == 0) {
			mWebView.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.VISIBLE);
			mErrorDesc.setText("页面地址为空");
			return;
		}
		// Both visibilities are reset here because an earlier empty url or failed load may have
		// left the error layout up and the page hidden.
		mErrorLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(url);
	}

	/**
	 * Back goes back in the page's history first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first page canGoBack is false, so Back falls through to the base class and leaves
		// the view.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
