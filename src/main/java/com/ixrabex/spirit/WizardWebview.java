/*
 * Shows the page named by the "url" extra in a WebView, under a header whose title text comes from
 * the "title" extra. The whole header layout acts as the close control: a tap anywhere on it
 * finishes the activity and returns to whatever started it.
 */
package com.ixrabex.spirit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WizardWebview extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		findViewById(R.id.headerLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						WizardWebview.this.finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.webView);
		// Links open inside this view, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
