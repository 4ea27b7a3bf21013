/*
 * Shows the bundled terms of service page from the app's assets in a WebView, inside the layout
 * returned by getLayoutId.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

public class TermsActivity extends ToolbarActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView webView = findViewById(R.id.webview);
    webView.loadUrl("file:///android_asset/html/termsofservice.html");
  }

  @Override
  public int getLayoutId() {
    return R.layout.text_view;
  }
}
