/*
 * Hosts the two printer menus as tabs over a pager, keeps the shared print mode and connection
 * label in step with the selected tab, and tears down printer connections. onCreate reads the tab
 * names first, registers for connection-state notices, then finds views, builds tabs, sets the
 * pager adapter and attaches listeners in that order, because each later step uses fields or
 * strings set by an earlier one. Switching tabs sets RTApplication.mode, drops any live connection
 * and retitles the settings entry, and that title decides which settings screen a tap opens.
 * onDestroy unregisters and stops every driver.
 */
package com.calnedor.hang.printer.main;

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

import com.calnedor.hang.printer.adapter.MainPagerAdapter;
import com.calnedor.hang.printer.dialog.ExitAppDialog;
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
import com.calnedor.rtprinter.R;

import java.util.Observable;
import java.util.Observer;

public class MainActivity extends FragmentActivity implements Observer {
    private final String TAG = getClass().getSimpleName();

    /**
     * Tab tags and indicator labels; onTabChanged and changeSettingText compare tab ids against
     * these.
     */
    private String heatSensitiveStr;
    private String labelStr;
    private Context mContext;
    // 控件初始化
    private TextView tvSetting;
    private TextView tvConnectState;// 连接状态
    private FragmentTabHost mTabHost;// 底部的TabHost
    private ViewPager viewPager; // 切换界面的ViewPage

    /** 生命周期开始 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.v(TAG, "onCreate");
        // Read before initTab, which uses both strings as tab tags and indicator text.
        heatSensitiveStr = getString(R.string.heat_sensitive);
        labelStr = getString(R.string.label);

        // The observer registered just below is paired with deleteObserver in onDestroy; until
        // then connection-state notices call update.
        mContext = this;
        // 添加观察者
        ConnStateObservable.getInstance().addObserver(this);
        // 添加activity到栈
        RTApplication.addActivity(this);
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

    /**
     * 初始化控件
     */
    private void initView(){
        tvConnectState = (TextView)findViewById(R.id.connect_state);// 连接状态
        mTabHost = (FragmentTabHost)findViewById(R.id.fth_tabhost);
        viewPager = (ViewPager)findViewById(R.id.pager);
        tvSetting = (TextView)findViewById(R.id.tv_main_setting);
    }

    /**
     * 用于初始化TabHost
     */
    private void initTab() {
        // 设置Tab内容布局
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        //去掉TabHost分隔线
        mTabHost.getTabWidget().setDividerDrawable(null);

        // 添加 Tab
        mTabHost.addTab(mTabHost.newTabSpec(heatSensitiveStr)
                .setIndicator(newIndicator(heatSensitiveStr, R.layout.indicator_main)), HeatSensitiveFragment.class, null);
        // Added after the thermal tab, so thermal is tab 0 and label tab 1; onPageSelected passes
        // page positions straight to setCurrentTab and relies on this order.
        mTabHost.addTab(mTabHost.newTabSpec(labelStr)
                .setIndicator(newIndicator(labelStr, R.layout.indicator_main)), LabelFragment.class, null);
    }

    /** 返回一个新的tabIndicator */
    private View newIndicator(String name, int layoutId) {
        // Inflated with no parent so it can be handed to setIndicator as a standalone view.
        View view = getLayoutInflater().inflate(layoutId, null);
        TextView textView = (TextView)view.findViewById(R.id.tab_text);
        textView.setText(name);
        return view;
    }

    /**
     * 设置 PagerAdapter
     */
    private void setAdapter() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void setListener() {
        // mTabHost监听器
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any tab id other than the thermal one counts as label, setting mode 1 and page
                // 1.
                if (tabId.equals(heatSensitiveStr)) {
                    RTApplication.mode = 0;
                    viewPager.setCurrentItem(0);// 设置当前页面
                } else {
                    RTApplication.mode = 1;
                    viewPager.setCurrentItem(1);
                }
                // 连接状态不为 UNCONNECTED 时，断开连接并提示
                if (RTApplication.getConnState() != Contants.UNCONNECTED){
                    disconnect();// 断开连接
                    ToastUtil.show(mContext, R.string.tip_disconnected);
                }
                /** 改变设置布局中文字 */
                changeSettingText(tabId);
            }
        });
        // ViewPager 监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs following a swipe; the resulting tab change then runs the mode
                // and disconnect logic above.
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 当切换 mTabHost 时，改变设置布局中 tvSetting 的文字以及动画
     */
    private void changeSettingText(String tabId) {
        // 判断设置中应该设置哪个设置界面
        if (tabId.equals(heatSensitiveStr)) {
            tvSetting.setText(getString(R.string.heat_sensitive_setting));
        } else if (tabId.equals(labelStr)) {
            tvSetting.setText(getString(R.string.label_setting));
        }
        // Both labels animate on every tab change, even when the text is unchanged: settings
        // slides in from the left, connection state from the right.
        Animation settingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
        tvSetting.startAnimation(settingAnimation);
        Animation stateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
        tvConnectState.startAnimation(stateAnimation);
    }

    /**
     * 布局中事件
     */
    public void onClick(View v) {
        // Only the settings text view is handled; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.tv_main_setting:
                Intent intent = new Intent();
                // 判断是哪个设置界面，从tvSetting中取出字符串来判断
                String str = tvSetting.getText().toString();
                // The target is chosen from the text changeSettingText last wrote, so the two must
                // use the same string resources.
                if (str.equals(getString(R.string.heat_sensitive_setting))) {
                    intent.setClass(mContext, HeatSensitiveSettingActivity.class);
                } else if (str.equals(getString(R.string.label_setting))){
                    intent.setClass(mContext, LabelSettingActivity.class);
                }
                // Settings screens then enter from the left, opposite to the right-hand entry the
                // menu fragments use.
                startActivity(intent);
                // 设置跳转activity动画
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * 断开连接
     */
    private void disconnect(){
        // Stops both the thermal and the label driver for the connected transport, whichever mode
        // was active; unknown states stop nothing.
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
            default:
                break;
        }
    }

    /**
     * 界面恢复
     */
    @Override
    protected void onResume() {
        // The connection label is re-read on each return to the foreground, not only through
        // update.
        super.onResume();
        // 设置连接状态
        tvConnectState.setText(RTApplication.getConnStateString());
        LogUtils.v(TAG, "tvConnectState getText = " + tvConnectState.getText());
    }

    /**
     * 界面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除观察者
        ConnStateObservable.getInstance().deleteObserver(this);
        // All six drivers are stopped regardless of the current connection state or mode.
        HsBluetoothPrintDriver.getInstance().stop();
        HsUsbPrintDriver.getInstance().stop();
        HsWifiPrintDriver.getInstance().stop();
        LabelBluetoothPrintDriver.getInstance().stop();
        LabelUsbPrintDriver.getInstance().stop();
        LabelWifiPrintDriver.getInstance().stop();
        // 移除Activity
        RTApplication.removeActivity(this);
    }

    /** 实现 Observer */
    @Override
    public void update(Observable observable, Object data) {
        // 改变界面上连接状态显示
        CharSequence connStr = (CharSequence)data;
        // Expects the notice's argument to be displayable text; it is cast to CharSequence and
        // shown as is.
        tvConnectState.setText(connStr);
    }

    // 返回键时，弹出 ExitAppDialog
    @Override
    public void onBackPressed() {
        // 弹出确认退出对话框
        ExitAppDialog exitDialog = new ExitAppDialog();
        // Back no longer finishes the activity here; the exit dialog, shown through the platform
        // fragment manager, takes over.
        exitDialog.show(getFragmentManager(), null);
    }
}
