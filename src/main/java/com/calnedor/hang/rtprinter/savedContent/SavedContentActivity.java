/*
 * Lists saved print jobs for the current printer mode as an expandable list grouped by stored
 * content type, and reopens the matching print or template screen when an entry is tapped.
 * onCreate maps the static RTApplication.mode (0 or 1) to the database mode value (1 or 2),
 * queries the savedContent table through DbManager and hands the cursor to SavedContentAdapter. A
 * child tap reads the row's type and mode plus some of its data4 to data10 columns and copies them
 * into Bundle extras for the target activity. The screen also follows connection-state pushes from
 * ConnStateObservable and can be closed by a left-edge swipe through SwipeBackActivityHelper.
 */
package com.calnedor.hang.rtprinter.savedContent;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnedor.hang.rtprinter.R;
import com.calnedor.hang.rtprinter.adapter.SavedContentAdapter;
import com.calnedor.hang.rtprinter.db.DbManager;
import com.calnedor.hang.printer.main.RTApplication;
import com.calnedor.hang.printer.observable.ConnStateObservable;
import com.calnedor.hang.printer.print.BarcodePrintActivity;
import com.calnedor.hang.printer.print.HsTextPrintActivity;
import com.calnedor.hang.printer.print.ImagePrintActivity;
import com.calnedor.hang.printer.print.LabelTextPrintActivity;
import com.calnedor.hang.printer.print.WebPagePrintActivity;
import com.calnedor.hang.printer.templet.HsTempletActivity1;
import com.calnedor.hang.printer.templet.HsTempletActivity2;
import com.calnedor.hang.printer.templet.LabelTempletActivity1;
import com.calnedor.hang.printer.templet.LabelTempletActivity2;
import com.calnedor.hang.printer.utils.CursorUtil;
import com.calnedor.hang.printer.utils.DensityUtils;
import com.calnedor.hang.swipeback.SwipeBackLayout;
import com.calnedor.hang.swipeback.Utils;
import com.calnedor.hang.swipeback.app.SwipeBackActivityBase;
import com.calnedor.hang.swipeback.app.SwipeBackActivityHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 已保存内容的activity
 */
public class SavedContentActivity extends ExpandableListActivity
        implements Observer, SwipeBackActivityBase {
    private final String TAG = getClass().getSimpleName();

    private DbManager dbManager;
    private SavedContentAdapter mAdapter;
    private TextView tvConnectState;
    private LinearLayout back;
    private ExpandableListView elvContent;
    /**
     * Database mode value: 1 for heat-sensitive, 2 for label; it stays 0 if RTApplication.mode is
     * neither 0 nor 1, and then the query matches only rows stored with mode 0.
     */
    private int mMode;
    private Context mContext;

    private SwipeBackActivityHelper mHelper;        // 左滑
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_content);
        mContext = this;

        ConnStateObservable.getInstance().addObserver(this);

        //==========================滑动返回===================================
        mHelper = new SwipeBackActivityHelper(this);
        // The helper must exist before initView, because getSwipeBackLayout and the findViewById
        // fallback both go through mHelper.
        mHelper.onActivityCreate();
        // SwipeBackLayout监听滑动并且返回的类
        // 通过mHelper.findViewById(int)返回SwipeBackLayout
        //==========================滑动返回===================================

        initView();
        setListener();

        dbManager = DbManager.newInstance(mContext);

        switch (RTApplication.mode) {
            case 0:
                mMode = 1;
                break;
            case 1:
                mMode = 2;
                break;
        }

        // Built only after dbManager and mMode are set, because getCursor needs both; mMode is
        // handed to the adapter as well.
        mAdapter = new SavedContentAdapter(getCursor(), mContext, mMode, false);
        setListAdapter(mAdapter);


        // 设置滑动返回相关
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);     // 设置滑动范围
        mSwipeBackLayout.setEdgeSize(DensityUtils.dp2px(mContext, 70));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views missing from the activity's own hierarchy are looked up through the swipe-back
        // helper; the null check covers calls made before the helper exists.
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }


    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        back = (LinearLayout) findViewById(R.id.back);

        tvConnectState = (TextView) findViewById(R.id.connect_state);

        elvContent = getExpandableListView();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 拦截分组点击，分组不可折叠
        elvContent.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        elvContent.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The child object is cast to a Cursor and read as the tapped saved row; its type
                // column picks the target screen: 0 text, 1 barcode, 2 template, 3 image, 4 web
                // page.
                Cursor cursor = (Cursor) parent.getExpandableListAdapter()
                        .getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Every target receives fromClass set to this activity's simple name, alongside
                // the type-specific keys added below.
                bundle.putString("fromClass", SavedContentActivity.this.getClass().getSimpleName());
                switch (CursorUtil.getCursorInt(cursor, "type")) {
                    case 0:
                        setTextIntent(cursor, intent, bundle);
                        break;
                    case 1:
                        // Barcode rows keep the barcode type in data10 and the value put under
                        // barcodeCodeForCreated in data9.
                        bundle.putString("barcodeType", CursorUtil.getCursorString(cursor, "data10"));
                        bundle.putString("barcodeCodeForCreated", CursorUtil.getCursorString(cursor, "data9"));
                        intent.setClass(mContext, BarcodePrintActivity.class);
                        break;
                    case 2:
                        setTempletIntent(cursor, intent, bundle);
                        break;
                    case 3:
                        bundle.putString("imageUri", CursorUtil.getCursorString(cursor, "data10"));
                        intent.setClass(mContext, ImagePrintActivity.class);
                        break;
                    case 4:
                        bundle.putString("webUrl", CursorUtil.getCursorString(cursor, "data10"));
                        intent.setClass(mContext, WebPagePrintActivity.class);
                        break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return false;
            }
        });
    }

    private void setTextIntent(Cursor cursor, Intent intent, Bundle bundle) {
        // The row's mode picks the printer family: mode 1 rows fill the heat-sensitive text screen
        // from data6 to data10, while mode 2 rows use data4, data5, data6 and data9, so a data
        // column can mean different things per mode; data9 is the alignment flag in both, but
        // data5 only carries a font index for label rows.
        switch (CursorUtil.getCursorInt(cursor, "mode")) {
            case 1:
                bundle.putString("flagCharacterMode"
                        , CursorUtil.getCursorString(cursor, "data10"));
                bundle.putString("flagAlignMode"
                        , CursorUtil.getCursorString(cursor, "data9"));
                bundle.putString("flagUnderLineMode"
                        , CursorUtil.getCursorString(cursor, "data8"));
                bundle.putString("flagChineseCharacterMode"
                        , CursorUtil.getCursorString(cursor, "data7"));
                bundle.putString("textContent"
                        , CursorUtil.getCursorString(cursor, "data6"));
                intent.setClass(mContext, HsTextPrintActivity.class);
                break;
            case 2:
                bundle.putString("flagAlignMode"
                        , CursorUtil.getCursorString(cursor, "data9"));
                bundle.putString("fontIndex"
                        , CursorUtil.getCursorString(cursor, "data5"));
                bundle.putString("labelSize"
                        , CursorUtil.getCursorString(cursor, "data4"));
                bundle.putString("textContent"
                        , CursorUtil.getCursorString(cursor, "data6"));
                intent.setClass(mContext, LabelTextPrintActivity.class);
                break;
        }
    }

    private void setTempletIntent(Cursor cursor, Intent intent, Bundle bundle) {
        // Template rows are chosen first by mode (1 heat-sensitive, 2 label) and then by the
        // template number in data10; e.g. mode 1 with data10 = 2 opens HsTempletActivity2 with
        // content1 from data8, content2 from data7 and barcodeCodeForCreated from data6, whereas
        // template 1 reads a title from data9 and has no barcode.
        switch (CursorUtil.getCursorInt(cursor, "mode")) {
            case 1:
                switch (CursorUtil.getCursorInt(cursor, "data10")) {
                    case 1:
                        bundle.putString("title"
                                , CursorUtil.getCursorString(cursor, "data9"));
                        bundle.putString("content1"
                                , CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2"
                                , CursorUtil.getCursorString(cursor, "data7"));
                        intent.setClass(mContext, HsTempletActivity1.class);
                        break;
                    case 2:
                        bundle.putString("content1"
                                , CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2"
                                , CursorUtil.getCursorString(cursor, "data7"));
                        bundle.putString("barcodeCodeForCreated"
                                , CursorUtil.getCursorString(cursor, "data6"));
                        intent.setClass(mContext, HsTempletActivity2.class);
                        break;
                }
                break;
            case 2:
                switch (CursorUtil.getCursorInt(cursor, "data10")) {
                    case 1:
                        bundle.putString("title"
                                , CursorUtil.getCursorString(cursor, "data9"));
                        bundle.putString("content1"
                                , CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2"
                                , CursorUtil.getCursorString(cursor, "data7"));
                        intent.setClass(mContext, LabelTempletActivity1.class);
                        break;
                    case 2:
                        bundle.putString("content1"
                                , CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2"
                                , CursorUtil.getCursorString(cursor, "data7"));
                        bundle.putString("barcodeCodeForCreated"
                                , CursorUtil.getCursorString(cursor, "data6"));
                        intent.setClass(mContext, LabelTempletActivity2.class);
                        break;
                }
                break;
        }
    }


    private Cursor getCursor() {
        String table = "savedContent";
        // Only _id, mode and type are selected, and GROUP BY type collapses the rows to one per
        // distinct type, sorted by type; e.g. saved items of types 0, 0 and 3 yield a cursor of
        // two rows, 0 then 3.
        String[] columns = {"_id"
                , "mode", "type"};
        // The mode is bound as a ? argument rather than concatenated into the selection string.
        String selection = "mode" + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(mMode)};
        String groupBy = "type";
        String orderBy = "type";
        Cursor cursor = dbManager.query(table, columns, selection
                , selectionArgs, groupBy, null, orderBy);
        return cursor;
    }

    @Override
    protected void onResume() {
        super.onResume();

        tvConnectState.setText(RTApplication.getConnStateString());

        // Refreshes the header from the stored connection state each time the screen returns, then
        // asks the adapter to redraw its list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops state pushes to this destroyed screen before its cursors are released.
        ConnStateObservable.getInstance().deleteObserver(this);
        // closes the group cursor and the children's cursors
        mAdapter.changeCursor(null);
    }

    @Override
    public void update(Observable o, Object obj) {
        // Expects the pushed object to be a CharSequence with the state text; another type would
        // throw ClassCastException.
        tvConnectState.setText((CharSequence) obj);
    }


    // 滑动返回的时用到的方法
    //======================================================================
    @Override
    public void onBackPressed() {
        // Back slides the activity away through the swipe layout instead of the default finish.
        scrollToFinishActivity();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Turns the left-edge swipe gesture on or off for this screen.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Utils.convertActivityToTranslucent runs before the swipe layout's own
        // scrollToFinishActivity, so its change to the window is in place when the slide-out
        // begins.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
