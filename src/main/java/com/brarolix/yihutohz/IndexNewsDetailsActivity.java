/*
 * Shows one news item in a WebView. The top bar shows the "Title" extra, and the page loaded is
 * Conf.GetNewsDetailsUrl() followed by the "NewsID" extra, both sent by IndexActivity. The back
 * text finishes the activity, and the top bar height is a tenth of the screen height stored in
 * Conf.ScreenMap.
 */
package com.brarolix.yihutohz;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class IndexNewsDetailsActivity extends Activity {

    @ViewInject(R.id.news_details_topbar_back)
    TextView news_details_topbar_back;

    @ViewInject(R.id.news_details_topbar_text)
    TextView news_details_topbar_text;

    @ViewInject(R.id.news_details_topbar_relayout)
    RelativeLayout news_details_topbar_relayout;

    @ViewInject(R.id.news_details_webView)
    WebView news_details_webView;

    private int height10;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details_layout);
        // Injection must come before initView, LoadData and ViewSize, because all three use the
        // @ViewInject fields.
        ViewUtils.inject(this);
        initView();
        LoadData();
        ViewSize();
    }

    private void initView(){
        news_details_topbar_back.setOnClickListener(new ViewClick());
        news_details_topbar_text.setText(getIntent().getStringExtra("Title"));
    }

    private void ViewSize() {
        // Integer division: a screen height of 1920 gives a 192-pixel top bar.
        height10 = Conf.ScreenMap.get("height") / 10;
        news_details_topbar_relayout.getLayoutParams().height = height10;
    }

    private void LoadData() {
        // All settings are applied before loadUrl, so the first page already loads with them.
        news_details_webView.getSettings().setJavaScriptEnabled(true);
        news_details_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        news_details_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        news_details_webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // another app.
        news_details_webView.setWebViewClient(new WebViewClient());


        news_details_webView.getSettings().setAllowFileAccess(true);
        // Plain string concatenation: a missing NewsID extra appends the text "null" to the URL.
        news_details_webView.loadUrl(Conf.GetNewsDetailsUrl()+getIntent().getStringExtra("NewsID"));
    }

    class ViewClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.news_details_topbar_back:
                    IndexNewsDetailsActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics onResume and onPause calls are kept as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
