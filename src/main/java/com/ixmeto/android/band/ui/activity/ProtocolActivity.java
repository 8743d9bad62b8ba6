/*
 * Shows the user agreement, loaded from the server, in a WebView, with a back button that closes
 * the screen.
 */
package com.ixmeto.android.band.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixmeto.android.band.R;
import com.ixmeto.android.band.base.BaseActivity;

public class ProtocolActivity extends BaseActivity {
	private WebView mWebView;
	private ImageView mBack;
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_protocol);
		mWebView = (WebView) findViewById(R.id.webView);
		mBack = (ImageView) findViewById(R.id.iv_back);
	}
	
	@Override
	public void initData() {
		  // JavaScript and zoom are off, the single-column layout fits the text to the screen
		  // width, pages default to UTF-8, and LOAD_DEFAULT uses the cache according to the HTTP
		  // cache headers.
		  WebSettings ws = mWebView.getSettings();
		  ws.setJavaScriptEnabled(false);//禁用JavaScript
		  ws. setAllowFileAccess(true);
		  ws. setBuiltInZoomControls(false);
		  ws. setSupportZoom(false);
		  ws. setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		  ws. setDefaultTextEncodingName("utf-8") ;
		  ws. setAppCacheEnabled(true);//启用应用缓存
		  ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		  mWebView.loadUrl("http://api.band.example/v1/app/user-agreement?app-id=6");
		 
	}
	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
