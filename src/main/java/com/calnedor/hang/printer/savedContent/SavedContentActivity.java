/*
 * Shows the saved print content for the current printer mode in an expandable list, grouped by
 * content type, and reopens a tapped entry in the matching print or templet screen. onCreate maps
 * the application mode to a saved mode and queries the savedContent table with it. The result
 * becomes the adapter's cursor. A child click reads that row's type, mode and data columns into a
 * Bundle that selects and feeds the target activity. The activity observes the connection-state
 * singleton from onCreate until onDestroy, and back navigation runs through the swipe-back helper.
 */
package com.calnedor.hang.printer.savedContent;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnedor.hang.printer.adapter.SavedContentAdapter;
import com.calnedor.hang.printer.db.DbManager;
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
import com.calnedor.rtprinter.R;

import java.util.Observable;
import java.util.Observer;

public class SavedContentActivity extends ExpandableListActivity implements Observer, SwipeBackActivityBase {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private SavedContentAdapter mAdapter;
    private DbManager dbManager;
    /**
     * Saved-content mode used both as the query argument and by the adapter; it stays at the int
     * default 0 when RTApplication.mode is neither 0 nor 1.
     */
    private int mMode;
    private SwipeBackActivityHelper mHelper;
    private SwipeBackLayout mSwipeBackLayout;

    private ExpandableListView elvContent;
    private LinearLayout back;
    private TextView tvConnectState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_content);

        mContext = this;

        // The singleton keeps a reference to this activity until deleteObserver in onDestroy, and
        // update() is called for every connection-state change.
        ConnStateObservable.getInstance().addObserver(this);
        // The helper must exist before initView, because getSwipeBackLayout delegates to it.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        initView();
        setListener();

        dbManager = DbManager.newInstance(mContext);
        // application mode 0 (HS) maps to saved mode 1, application mode 1 (label) to saved mode 2
        switch (RTApplication.mode){
            case 0: mMode = 1; break;
            case 1: mMode = 2; break;
        }
        // Must run after mMode is set, since getCursor puts mMode into its selection arguments;
        // for example, application mode 1 gives mMode 2 and the query "mode = ?" with "2".
        mAdapter = new SavedContentAdapter(getCursor(), mContext, mMode, false);
        setListAdapter(mAdapter);

        // set swipe back from the left edge
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // 70 dp is converted to pixels so the draggable left margin has the same physical width on
        // any screen density.
        mSwipeBackLayout.setEdgeSize(DensityUtils.dp2px(mContext, 70));

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper finishes attaching its swipe layout only after the base post-create step.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Views that live in the helper's swipe layout rather than in the content view are looked
        // up there as a fallback.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }
    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        back = (LinearLayout) findViewById(R.id.back);
        tvConnectState = (TextView) findViewById(R.id.connect_state);
        // ExpandableListActivity provides this list from the layout's element with id
        // android.R.id.list.
        elvContent = getExpandableListView();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavedContentActivity.this.onBackPressed();
            }
        });
        elvContent.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a group header never collapses or
                // expands it.
                return true;
            }
        });
        elvContent.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The cast relies on the adapter's getChild returning a Cursor on the tapped
                // child's row; the type, mode and data columns below are read from it.
                Cursor cursor = (Cursor) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Every target screen receives this activity's simple name,
                // "SavedContentActivity", under "fromClass".
                bundle.putString("fromClass", SavedContentActivity.this.getClass().getSimpleName());

                // type: 0 text, 1 barcode, 2 templet, 3 image, 4 web page
                switch (CursorUtil.getCursorInt(cursor, "type")){
                    case 0:
                        setTextIntent(cursor, intent, bundle);
                        break;
                    case 1: {
                        bundle.putString("barcodeType", CursorUtil.getCursorString(cursor, "data10"));
                        bundle.putString("barcodeCodeForCreated", CursorUtil.getCursorString(cursor, "data9"));
                        intent.setClass(mContext, BarcodePrintActivity.class);
                        break;
                    }
                    case 2:
                        setTempletIntent(cursor, intent, bundle);
                        break;
                    case 3: {
                        bundle.putString("imageUri", CursorUtil.getCursorString(cursor, "data10"));
                        intent.setClass(mContext, ImagePrintActivity.class);
                        break;
                    }
                    case 4: {
                        bundle.putString("webUrl", CursorUtil.getCursorString(cursor, "data10"));
                        intent.setClass(mContext, WebPagePrintActivity.class);
                        break;
                    }
                }


                // Extras are attached only after the switch, so every branch's bundle entries are
                // included.
                intent.putExtras(bundle);
                SavedContentActivity.this.startActivity(intent);
                // The slide-in animation is applied right after startActivity so it replaces the
                // default transition; returning false leaves the click unconsumed.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return false;
            }
        });
    }

    /**
     * The row's mode chooses the screen. Mode 1 sends character, align, underline and
     * Chinese-character flags from data10 to data7, plus the text from data6, to
     * HsTextPrintActivity. Mode 2 sends align from data9, font index from data5, label size from
     * data4 and text from data6 to LabelTextPrintActivity.
     */
    private void setTextIntent(Cursor cursor, Intent intent, Bundle bundle) {
        switch (CursorUtil.getCursorInt(cursor, "mode")){
            case 1: {
                bundle.putString("flagCharacterMode", CursorUtil.getCursorString(cursor, "data10"));
                bundle.putString("flagAlignMode", CursorUtil.getCursorString(cursor, "data9"));
                bundle.putString("flagUnderLineMode", CursorUtil.getCursorString(cursor, "data8"));
                bundle.putString("flagChineseCharacterMode", CursorUtil.getCursorString(cursor, "data7"));
                bundle.putString("textContent", CursorUtil.getCursorString(cursor, "data6"));
                intent.setClass(mContext, HsTextPrintActivity.class);
                break;
            }
            case 2: {
                bundle.putString("flagAlignMode", CursorUtil.getCursorString(cursor, "data9"));
                bundle.putString("fontIndex", CursorUtil.getCursorString(cursor, "data5"));
                bundle.putString("labelSize", CursorUtil.getCursorString(cursor, "data4"));
                bundle.putString("textContent", CursorUtil.getCursorString(cursor, "data6"));
                intent.setClass(mContext, LabelTextPrintActivity.class);
                break;
            }
        }
    }

    /**
     * Mode picks the HS or label templet family, and data10 picks the variant within it. Both
     * families read the same column layout. Variant 1 takes a title from data9 and two contents
     * from data8 and data7. Variant 2 takes the same two contents plus barcode text from data6.
     */
    private void setTempletIntent(Cursor cursor, Intent intent, Bundle bundle) {
        switch (CursorUtil.getCursorInt(cursor, "mode")){
            case 1: {
                switch (CursorUtil.getCursorInt(cursor, "data10")){
                    case 1: {
                        bundle.putString("title", CursorUtil.getCursorString(cursor, "data9"));
                        bundle.putString("content1", CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2", CursorUtil.getCursorString(cursor, "data7"));
                        intent.setClass(mContext, HsTempletActivity1.class);
                        break;
                    }
                    case 2: {
                        bundle.putString("content1", CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2", CursorUtil.getCursorString(cursor, "data7"));
                        bundle.putString("barcodeCodeForCreated", CursorUtil.getCursorString(cursor, "data6"));
                        intent.setClass(mContext, HsTempletActivity2.class);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (CursorUtil.getCursorInt(cursor, "data10")){
                    case 1: {
                        bundle.putString("title", CursorUtil.getCursorString(cursor, "data9"));
                        bundle.putString("content1", CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2", CursorUtil.getCursorString(cursor, "data7"));
                        intent.setClass(mContext, LabelTempletActivity1.class);
                        break;
                    }
                    case 2: {
                        bundle.putString("content1", CursorUtil.getCursorString(cursor, "data8"));
                        bundle.putString("content2", CursorUtil.getCursorString(cursor, "data7"));
                        bundle.putString("barcodeCodeForCreated", CursorUtil.getCursorString(cursor, "data6"));
                        intent.setClass(mContext, LabelTempletActivity2.class);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Grouping and ordering by type yield one row per type present for this mode, in ascending
     * type order. For example, if mode 2 has only text and image entries, the list shows two
     * groups, type 0 then type 3.
     */
    private Cursor getCursor() {
        String table = "savedContent";
        String[] columns = {"_id", "mode", "type"};
        String selection = "mode = ?";
        String[] selectionArgs = {String.valueOf(mMode)};
        String groupBy = "type";
        String orderBy = "type";
        Cursor cursor = dbManager.query(table, columns, selection, selectionArgs,
                groupBy, null, orderBy);

        return cursor;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the current string here covers any change made while another screen was in
        // front. notifyDataSetChanged redraws the list when returning from a print screen.
        tvConnectState.setText(RTApplication.getConnStateString());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from holding, and calling back into, a destroyed
        // activity.
        ConnStateObservable.getInstance().deleteObserver(this);
        // closes the group cursor and the children's cursors
        mAdapter.changeCursor(null);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The cast assumes the observable always passes the state text as a CharSequence argument.
        tvConnectState.setText((CharSequence)o);
    }

    @Override
    public void onBackPressed() {
        // Back plays the swipe-out animation through scrollToFinishActivity instead of finishing
        // immediately.
        scrollToFinishActivity();

    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Valid only after onCreate has created mHelper.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the previous activity shows underneath while
        // this one slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
