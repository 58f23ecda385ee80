/*
 * Shows one web page inside a fragment. createArguments stores the link under "url", and initView
 * sets up the WebView. initData, which BaseFragment runs after initView, then loads the stored
 * link.
 */
package com.brinoto.yzzk.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.ui.base.BaseFragment;

/**
 * Shows the page of the link it is given, following its links in place.
 */
public class WebViewFragment extends BaseFragment {
    private static final String KEY_URL = "url";

    private WebView webView;

    public static Bundle createArguments(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        return bundle;
    }

    @Override
    public int getContentViewID() {
        return R.layout.fragment_webview;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);
        // A plain WebViewClient makes clicked links load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, so the view stays empty.
        if (bundle != null) {
            webView.loadUrl(bundle.getString(KEY_URL));
        }
    }
}
