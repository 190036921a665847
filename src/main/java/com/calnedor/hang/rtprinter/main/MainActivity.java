/*
 * Hosts two tabs, heat-sensitive and label, each backed by a fragment, and keeps them in step with
 * a ViewPager whose pages use the same indices 0 and 1. Switching tabs writes the chosen index
 * into the static RTApplication.mode, drops any live printer connection and swaps the settings
 * caption, which onClick later reads to decide which settings screen to open. The activity
 * registers with ConnStateObservable in onCreate so that state text pushed through update lands in
 * the header, and onDestroy unregisters it and stops all six print drivers.
 */
package com.calnedor.hang.rtprinter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnedor.hang.rtprinter.R;
import com.calnedor.hang.printer.adapter.MainPagerAdapter;
import com.calnedor.hang.printer.dialog.ExitAppDialog;
import com.calnedor.hang.printer.main.HeatSensitiveFragment;
import com.calnedor.hang.printer.main.LabelFragment;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.driver.Contants;
import com.calnedor.hang.printer.driver.HsBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.HsUsbPrintDriver;
import com.calnedor.hang.printer.driver.HsWifiPrintDriver;
import com.calnedor.hang.printer.driver.LabelBluetoothPrintDriver;
import com.calnedor.hang.printer.driver.LabelUsbPrintDriver;
import com.calnedor.hang.printer.driver.LabelWifiPrintDriver;
import com.calnedor.hang.printer.observable.ConnStateObservable;
import com.calnedor.hang.printer.setting.HeatSensitiveSettingActivity;
import com.calnedor.hang.printer.setting.LabelSettingActivity;
import com.calnedor.hang.printer.utils.LogUtils;
import com.calnedor.hang.printer.utils.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class MainActivity extends FragmentActivity implements Observer {
    private final String TAG = getClass().getSimpleName();

    private FragmentTabHost mTabHost;
    private ViewPager viewPager;
    private TextView tvConnectState, tvSetting;
    private Context mContext;

    /**
     * Localized tab captions that also serve as the tab tags; onTabChanged and changeSettingText
     * compare tab IDs against them, so they are read before initTab and the two must differ.
     */
    private String heatSensitiveStr, labelStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.v(TAG, "onCreate");

        heatSensitiveStr = getString(R.string.heat_sensitive);
        labelStr = getString(R.string.label);

        mContext = this;
        ConnStateObservable.getInstance().addObserver(this);
        RTApplication.addActivity(this);

        // The order matters: initView fills the fields that initTab, setAdapter and setListener
        // use, and setListener needs both the tab host and the pager to exist.
        initView();
        initTab();
        setAdapter();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.v(TAG, "onNewIntent");
    }

    private void initView() {
        tvConnectState = (TextView) findViewById(R.id.connect_state);

        mTabHost = (FragmentTabHost) findViewById(R.id.fth_tabhost);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tvSetting = (TextView) findViewById(R.id.tv_main_setting);
    }

    private void initTab() {
        // FragmentTabHost must be set up with a fragment manager and container id before any
        // addTab; the heat-sensitive tab is added first so it gets index 0, matching mode 0 and
        // pager page 0.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.addTab(mTabHost.newTabSpec(heatSensitiveStr)
                .setIndicator(newIndicator(heatSensitiveStr, R.layout.indicator_main)),
                HeatSensitiveFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(labelStr)
                .setIndicator(newIndicator(labelStr, R.layout.indicator_main)),
                LabelFragment.class, null);
    }

    private View newIndicator(String name, int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(name);
        return view;
    }

    private void setAdapter() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

    }

    private void setListener() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any tag other than the heat-sensitive caption is treated as the label tab, so
                // mode becomes 1 and page 1 is shown.
                if (tabId.equals(heatSensitiveStr)) {
                    RTApplication.mode = 0;
                    viewPager.setCurrentItem(0);
                } else {
                    RTApplication.mode = 1;
                    viewPager.setCurrentItem(1);
                }
                // Any state other than UNCONNECTED calls disconnect() and shows the toast.
                // disconnect() only stops drivers for a Bluetooth, USB or WiFi connection, so any
                // other value just shows the toast.
                if (RTApplication.getConnState() != Contants.UNCONNECTED) {
                    disconnect();       // 所有连接断开
                    ToastUtil.show(mContext, R.string.tip_disconnected);
                }
                changeSettingText(tabId);
            }
        });
        // Swiping the pager selects the matching tab, which fires onTabChanged and calls
        // setCurrentItem on the page already shown; TabHost ignores a request for its current tab,
        // so the two listeners settle after one round instead of looping.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 动画的形式设置
     *
     * @param tabId
     */
    private void changeSettingText(String tabId) {
        // A tag matching neither caption leaves the text unchanged, but both slide-in animations
        // still run.
        if (tabId.equals(heatSensitiveStr)) {
            tvSetting.setText(getString(R.string.heat_sensitive_setting));
        } else if (tabId.equals(labelStr)) {
            tvSetting.setText(getString(R.string.label_setting));
        }
        Animation inFromLeft = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
        tvSetting.startAnimation(inFromLeft);
        Animation inFromRight = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
        tvConnectState.startAnimation(inFromRight);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_main_setting:
                Intent intent = new Intent();

                // The target screen is chosen from the caption that changeSettingText set, so
                // caption and tab must agree; e.g. after switching to the label tab the caption is
                // label_setting and LabelSettingActivity opens.
                String settingText = tvSetting.getText().toString();
                if (settingText.equals(getString(R.string.heat_sensitive_setting))) {
                    intent.setClass(mContext, HeatSensitiveSettingActivity.class);
                } else if (settingText.equals(getString(R.string.label_setting))) {
                    intent.setClass(mContext, LabelSettingActivity.class);
                }

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }


    /**
     * 断开连接
     */
    private void disconnect() {
        // Both the heat-sensitive and the label driver of the current transport are stopped,
        // whichever tab made the connection.
        switch (RTApplication.getConnState()) {
            case Contants.CONNECTED_BY_BLUETOOTH:
                HsBluetoothPrintDriver.getInstance().stop();
                LabelBluetoothPrintDriver.getInstance().stop();
                break;
            case Contants.CONNECTED_BY_USB:
                HsUsbPrintDriver.getInstance().stop();
                LabelUsbPrintDriver.getInstance().stop();
                break;
            case Contants.CONNECTED_BY_WIFI:
                HsWifiPrintDriver.getInstance().stop();
                LabelWifiPrintDriver.getInstance().stop();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored state directly instead of waiting for the next observable push, so the
        // header is right even if no change has been broadcast since the screen was created.
        tvConnectState.setText(RTApplication.getConnStateString());
        LogUtils.v(TAG, "tvConnectState getText = " + tvConnectState.getText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps ConnStateObservable from holding on to this finished activity and
        // calling update on its views; all six drivers are then stopped regardless of the current
        // connection state.
        ConnStateObservable.getInstance().deleteObserver(this);
        HsBluetoothPrintDriver.getInstance().stop();
        HsUsbPrintDriver.getInstance().stop();
        HsWifiPrintDriver.getInstance().stop();
        LabelBluetoothPrintDriver.getInstance().stop();
        LabelUsbPrintDriver.getInstance().stop();
        LabelWifiPrintDriver.getInstance().stop();

        RTApplication.removeActivity(this);
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Expects the observable to pass the display text as a CharSequence; any other argument
        // type throws ClassCastException here.
        tvConnectState.setText((CharSequence) obj);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it shows the exit dialog through the platform
        // fragment manager, not the support one used for the tabs.
        ExitAppDialog exitDialog = new ExitAppDialog();
        exitDialog.show(getFragmentManager(), null);
    }
}
