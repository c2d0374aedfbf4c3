/*
 * Shows one page from the launching intent in a WebView with JavaScript enabled, under a header
 * title and a close button. The int extra flag picks the header: with flag 1 the title follows the
 * page's own title as it loads, and with any other value, or with no flag at all, a fixed label is
 * shown.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.dalvotor.sdk.util.ToastUitl;

/**
 * 网页: 用户协议, 隐私政策, 客服, 公告详情(flag 1, 标题取网页标题)和充值页(其他 flag).
 */
public class WebviewPageActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime, so the host app must ship
        // resources with exactly these names; an unknown name resolves to 0 and the lookups fail.
        setContentView(getResources().getIdentifier("dalvotor_webview_page", "layout", getPackageName()));
        WebView webView = (WebView) findViewById(getResources().getIdentifier("dalvotor_webview", "id", getPackageName()));
        final TextView titleText = (TextView) findViewById(getResources().getIdentifier("dalvotor_web_title", "id", getPackageName()));
        findViewById(getResources().getIdentifier("dalvotor_web_close", "id", getPackageName())).setOnClickListener(this);

        String url = getIntent().getStringExtra("webview_url");
        final int flag = getIntent().getIntExtra("flag", 0);
        // A missing or empty webview_url shows a toast and closes the activity before any WebView
        // setup is done.
        if (TextUtils.isEmpty(url)) {
            ToastUitl.ToastMessage(this, "页面地址为空");
            finish();
            return;
        }
        // A caller that omits the flag gets 0 from the default here, so it sees the fixed label.
        if (flag != 1) {
            titleText.setText("充值中心");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的跳转留在本页打开
        webView.setWebViewClient(new WebViewClient());
        // Page titles only replace the header when flag is 1; otherwise the fixed label set above
        // stays.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (flag == 1) {
                    titleText.setText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The close view is the only view wired to this listener, so any click ends the activity.
        finish();
    }
}
