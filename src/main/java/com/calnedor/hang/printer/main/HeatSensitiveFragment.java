/*
 * Shows the thermal-printer menu as seven clickable rows, each wired in onCreateView to this
 * fragment as listener. onClick maps the tapped row's id either to an activity to open with a
 * slide animation or, for the test row, to a direct print through the driver the application
 * currently holds. The context saved in onAttach serves both the intents and the driver lookup, so
 * clicks rely on the fragment being attached.
 */
package com.calnedor.hang.printer.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnedor.hang.printer.driver.HsPrintDriver;
import com.calnedor.hang.printer.print.BarcodeActivity;
import com.calnedor.hang.printer.print.HsTextPrintActivity;
import com.calnedor.hang.printer.print.ImagePrintActivity;
import com.calnedor.hang.printer.print.TempletPrintActivity;
import com.calnedor.hang.printer.print.WebPagePrintActivity;
import com.calnedor.hang.printer.savedContent.SavedContentActivity;
import com.calnedor.hang.printer.utils.LogUtils;
import com.calnedor.hang.printer.utils.ToastUtil;
import com.calnedor.rtprinter.R;

/**
 *  热敏打印机界面
 */
public class HeatSensitiveFragment extends Fragment implements View.OnClickListener {

    /**
     * Uses the runtime class name, so log lines from subclasses carry their own name.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    // 功能按钮
    private LinearLayout llTextPrint;//文本
    private LinearLayout llBarcodePrint;//条码二维码
    private LinearLayout llTempletPrint;//模板打印
    private LinearLayout llPicturePrint;//图片打印
    private LinearLayout llWebPagePrint;//网页打印
    private LinearLayout llTestPrint;
    private LinearLayout llSavedContent;//保存内容

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onClick can build intents and cast it to FragmentActivity for the transition
        // animation.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_heat_sensitive, null);
        // 初始化控件
        llTextPrint = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_text_print);
        llBarcodePrint = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_barcode_print);
        llTempletPrint = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_templet_print);
        llPicturePrint = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_picture_print);
        llWebPagePrint = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_web_page_print);
        llTestPrint = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_test_print);
        llSavedContent = (LinearLayout)view.findViewById(R.id.ll_heat_sensitive_saved_content);
        // Must follow the lookups above, since it registers listeners on those fields.
        setListener();
        return view;
    }

    // 设置监听器
    private void setListener(){
        llTextPrint.setOnClickListener(this);
        llBarcodePrint.setOnClickListener(this);
        llTempletPrint.setOnClickListener(this);
        llPicturePrint.setOnClickListener(this);
        llWebPagePrint.setOnClickListener(this);
        llTestPrint.setOnClickListener(this);
        llSavedContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtils.v(TAG, "onClick");
        // One intent is filled by whichever case matches and then started after the switch.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 文本打印
            case R.id.ll_heat_sensitive_text_print:
                intent.setClass(mContext, HsTextPrintActivity.class);
                break;
            // 条码打印
            case R.id.ll_heat_sensitive_barcode_print:
                intent.setClass(mContext, BarcodeActivity.class);
                break;
            // 模板打印
            case R.id.ll_heat_sensitive_templet_print:
                intent.setClass(mContext, TempletPrintActivity.class);
                break;
            // 图片打印
            case R.id.ll_heat_sensitive_picture_print:
                intent.setClass(mContext, ImagePrintActivity.class);
                break;
            // 网页打印
            case R.id.ll_heat_sensitive_web_page_print:
                intent.setClass(mContext, WebPagePrintActivity.class);
                break;
            // 测试打印: prints on the connected printer and opens no screen
            case R.id.ll_heat_sensitive_test_print:
                printTestPage();
                // Returns instead of breaking so the shared startActivity and animation below are
                // skipped.
                return;
            // 保存的内容
            case R.id.ll_heat_sensitive_saved_content:
                intent.setClass(mContext, SavedContentActivity.class);
                break;
        }
        // Open the chosen screen, then replace the default transition so the new screen enters
        // from the right while this one leaves to the left.
        startActivity(intent);
        ((FragmentActivity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void printTestPage() {
        // The driver comes from application-wide state, so the test page goes to whatever driver
        // the application holds at the moment of the click.
        HsPrintDriver driver = (HsPrintDriver) RTApplication.getPrintDriver();
        // With no driver held, the user gets the no-printer notice and nothing is printed.
        if (driver == null) {
            ToastUtil.show(mContext, R.string.tip_no_printer);
            return;
        }
        // Sends the localized test_page string to the driver's text printing, with the remaining
        // arguments passed as they stand.
        driver.printText(getString(R.string.test_page), 0, 1, false, false);
    }
}
