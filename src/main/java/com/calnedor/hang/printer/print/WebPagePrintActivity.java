/*
 * Loads a typed address into a WebView and prints a bitmap of the view as it stands. save stores
 * that bitmap under type 4 with the loaded address. Reopening from the "webUrl" extra fills the
 * field and loads it at once.
 */
package com.calnedor.hang.printer.print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

/**
 * Loads a web address into a WebView; prints the page as a picture and saves the address.
 */
public class WebPagePrintActivity extends BasePrintActivity {
    private EditText etWebAddress;
    private WebView wvPage;
    private String webUrl;// the address loaded, null before Load

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page_print);
        etWebAddress = (EditText) findViewById(R.id.et_web_address);
        wvPage = (WebView) findViewById(R.id.wv_page);
        // With a WebViewClient set, links open inside this WebView instead of going to a browser.
        wvPage.setWebViewClient(new WebViewClient());
        findViewById(R.id.btn_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // opened from Saved content
        if (getExtra("webUrl") != null) {
            etWebAddress.setText(getExtra("webUrl"));
            load();
        }
    }

    private void load() {
        String address = getInputText(etWebAddress, R.string.tip_input_address_web);
        if (address != null) {
            webUrl = address.contains("://") ? address : "http://" + address;
            wvPage.loadUrl(webUrl);
        }
    }

    @Override
    protected Bitmap getPicture() {
        // webUrl is set as soon as Load runs, even if the page then fails, so the bitmap is
        // whatever the view shows.
        if (webUrl == null) {
            ToastUtil.show(this, R.string.tip_nothing_to_print);
            return null;
        }
        return viewToBitmap(wvPage);
    }

    @Override
    protected void save() {
        Bitmap picture = getPicture();
        if (picture != null) {
            // Saves the address with its added scheme, not the raw field text.
            saveContent(4, picture, webUrl);
        }
    }
}
