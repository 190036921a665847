/*
 * Shows the label-printer menu as six rows whose clicks this fragment handles itself, each opening
 * a print or saved-content screen with a right-to-left slide. It mirrors the thermal menu but has
 * no test-print row and opens a label-specific text screen. Its barcode, template, image, web page
 * and saved-content rows open the same activities as the thermal menu. The context comes from
 * onAttach, so clicks assume the fragment is attached.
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

import com.calnedor.hang.printer.print.BarcodeActivity;
import com.calnedor.hang.printer.print.ImagePrintActivity;
import com.calnedor.hang.printer.print.LabelTextPrintActivity;
import com.calnedor.hang.printer.print.TempletPrintActivity;
import com.calnedor.hang.printer.print.WebPagePrintActivity;
import com.calnedor.hang.printer.savedContent.SavedContentActivity;
import com.calnedor.hang.printer.utils.LogUtils;
import com.calnedor.rtprinter.R;

/**
 *  标签打印机功能界面
 */
public class LabelFragment extends Fragment implements View.OnClickListener {

    /**
     * Runtime class name, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    // 控件
    private LinearLayout llTextPrint;//文本和表格
    private LinearLayout llBarcodePrint;//条码二维码
    private LinearLayout llTempletPrint;//模板打印
    private LinearLayout llPicturePrint;//图片打印
    private LinearLayout llWebPagePrint;//网页打印
    private LinearLayout llSavedContent;//保存的内容

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for building intents and for the FragmentActivity cast that applies the
        // transition animation.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent; the caller attaches the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_label, null);
        llTextPrint = (LinearLayout)view.findViewById(R.id.ll_label_text_print);
        llBarcodePrint = (LinearLayout)view.findViewById(R.id.ll_label_barcode_print);
        llTempletPrint = (LinearLayout)view.findViewById(R.id.ll_label_templet_print);
        llPicturePrint = (LinearLayout)view.findViewById(R.id.ll_label_picture_print);
        llWebPagePrint = (LinearLayout)view.findViewById(R.id.ll_label_web_page_print);
        llSavedContent = (LinearLayout)view.findViewById(R.id.ll_label_saved_content);
        // Runs after all six lookups because it sets this fragment as click listener on each of
        // those fields.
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
        llSavedContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtils.v(TAG, "onClick");
        // Each case only sets the target class; starting and animating happen once after the
        // switch.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Text here goes to the label-specific screen, unlike the thermal menu's text row.
            case R.id.ll_label_text_print:
                // 文本和表格打印
                intent.setClass(mContext, LabelTextPrintActivity.class);
                break;
            // Opens the same barcode screen as the thermal menu.
            case R.id.ll_label_barcode_print:
                // 条码二维码打印
                intent.setClass(mContext, BarcodeActivity.class);
                break;
            // 模板打印
            case R.id.ll_label_templet_print:
                intent.setClass(mContext, TempletPrintActivity.class);
                break;
            // 图片打印
            case R.id.ll_label_picture_print:
                intent.setClass(mContext, ImagePrintActivity.class);
                break;
            // 网页打印
            case R.id.ll_label_web_page_print:
                intent.setClass(mContext, WebPagePrintActivity.class);
                break;
            case R.id.ll_label_saved_content:
                // 保存的内容
                intent.setClass(mContext, SavedContentActivity.class);
                break;
        }
        // Start the chosen screen, then swap the default transition for slide-in-from-right and
        // slide-out-to-left.
        startActivity(intent);
        ((FragmentActivity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
