/*
 * Shows saved print content in an expandable list. Each group row is a content type taken from the
 * group cursor. Its children are the savedContent rows with that type and this adapter's print
 * mode. Group rows toggle expansion on click and take their colour and label from the type index,
 * while child rows load the image at their saved URI through the content resolver. A delete icon
 * on each child opens a confirmation dialog, and a confirmed delete removes the row by _id and
 * tells the list to refresh.
 */
package com.calnedor.hang.printer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnedor.hang.printer.db.DbManager;
import com.calnedor.hang.printer.dialog.DeleteSavedContentDialog;
import com.calnedor.hang.printer.utils.CursorUtil;
import com.calnedor.hang.printer.utils.LogUtils;
import com.calnedor.rtprinter.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 已存内容适配器
 *
 */
public class SavedContentAdapter extends CursorTreeAdapter {
    /**
     * Tag for log calls; it uses the runtime simple class name, so a subclass logs under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private DbManager dbManager;
    private LayoutInflater mInflater;
    /**
     * Colour and name arrays loaded from resources, both indexed directly by the integer type
     * column of a group row.
     */
    private int[] mColors;//类型指示器颜色
    private String[] mTypeNames;//类型名
    /**
     * Print mode that filters every child query; it is turned into a string for the mode column.
     */
    private int mMode;//打印模式


    /**
     * The given cursor drives the group level, and mode fixes which saved rows appear under each
     * group, since mMode is not reassigned afterwards.
     */
    public SavedContentAdapter(Cursor cursor, Context context, int mode, boolean autoRequery) {
        super(cursor, context, autoRequery);
        mContext = context;
        // One shared DbManager instance serves both the child queries and the deletes.
        dbManager = DbManager.newInstance(mContext);
        mInflater = LayoutInflater.from(context);
        mColors = mContext.getResources().getIntArray(R.array.indicator_color);
        mTypeNames = mContext.getResources().getStringArray(R.array.type_names);
        mMode = mode;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        LogUtils.v(TAG, "getChildrenCursor");
        // The type is read as a string because it goes straight into the selection arguments.
        String type = CursorUtil.getCursorString(groupCursor, "type");
        LogUtils.d(TAG, "type = " + type);
        String selection = "mode = ? and type = ? ";
        String[] selectionArgs = {String.valueOf(mMode), type};
        // Null columns returns every column, so the child binder can read savedUri and _id; for
        // mode 0 and type 2 the arguments are "0" and "2".
        Cursor childCursor = dbManager.query("savedContent", null,
                selection, selectionArgs);
        return childCursor;
    }

    @Override
    public Cursor getChild(int groupPosition, int childPosition) {
        LogUtils.v(TAG, "getChild");
        return super.getChild(groupPosition, childPosition);
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded,
                                ViewGroup parent) {
        LogUtils.v(TAG, "newGroupView");
        View view = mInflater.inflate(R.layout.saved_content_group_item, null);
        return view;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        LogUtils.v(TAG, "getGroupView");
        // The parent class builds or reuses the view and binds it through bindGroupView before the
        // click handler is attached.
        View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        LinearLayout llContent = (LinearLayout) groupView
                .findViewById(R.id.ll_saved_content_group_item_content);
        // isExpanded and groupPosition are captured as they were at this bind, so a click flips
        // that state: expanded collapses and collapsed expands. The parent must be an
        // ExpandableListView or the cast fails.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick");
                LogUtils.d(TAG, "isExpanded = " + isExpanded);
                LogUtils.d(TAG, "groupPosition = " + groupPosition);
                if (isExpanded) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                }
            }
        });
        return groupView;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        LogUtils.v(TAG, "bindGroupView");
        TextView tvIndicator = (TextView) view.findViewById(R.id.tv_saved_content_group_item_indicator);
        TextView tvTypeName = (TextView) view.findViewById(R.id.tv_saved_content_group_item_type_name);
        TextView tvExpandTip = (TextView) view.findViewById(R.id.tv_saved_content_group_item_expand_tip);
        ImageView ivUnExpanded = (ImageView) view.findViewById(R.id.iv_saved_content_group_item_unexpanded);
        ImageView ivExpanded = (ImageView) view.findViewById(R.id.iv_saved_content_group_item_expanded);
        View vLine = view.findViewById(R.id.v_saved_content_group_item_line);
        // Swap the arrow icons, tip text and divider to match the expanded state; both branches
        // set every view because group views are reused.
        if (isExpanded) {
            ivUnExpanded.setVisibility(View.GONE);
            ivExpanded.setVisibility(View.VISIBLE);
            tvExpandTip.setText(R.string.callapse);
            vLine.setVisibility(View.GONE);
        } else {
            ivUnExpanded.setVisibility(View.VISIBLE);
            ivExpanded.setVisibility(View.GONE);
            tvExpandTip.setText(R.string.look_over);
            vLine.setVisibility(View.VISIBLE);
        }

        // type must lie within both resource arrays; for example, type 2 picks the third colour
        // and the third name.
        int type = CursorUtil.getCursorInt(cursor, "type");
        tvIndicator.setBackgroundColor(mColors[type]);
        tvTypeName.setText(mTypeNames[type]);
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild,
                                ViewGroup parent) {
        LogUtils.v(TAG, "newChildView");
        View view = mInflater.inflate(R.layout.saved_content_child_item, null);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        LogUtils.v(TAG, "bindChildView");
        ImageView ivContent = (ImageView) view.findViewById(R.id.iv_saved_content_child_item_content);
        TextView tvImageNotFound = (TextView) view.findViewById(R.id.tv_saved_content_child_item_image_not_found);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_saved_content_child_item_delete);
        // Reset to the image state first, since a reused child view may still show the not-found
        // text from an earlier row.
        ivContent.setVisibility(View.VISIBLE);
        tvImageNotFound.setVisibility(View.GONE);

        String savedUriStr = CursorUtil.getCursorString(cursor, "savedUri");
        Uri savedUri = Uri.parse(savedUriStr);
        Bitmap bm;
        // try-with-resources closes the stream after decoding. A missing file hides the image and
        // shows the not-found text instead, and any other IOException is only printed.
        try (InputStream in = context.getContentResolver().openInputStream(savedUri)) {
            bm = BitmapFactory.decodeStream(in);
            ivContent.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            ivContent.setVisibility(View.GONE);
            tvImageNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The row's _id is captured for the delete listener, so the icon deletes the row bound
        // here even after the cursor has moved on.
        final int id = CursorUtil.getCursorInt(cursor, "_id");
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteSavedContentDialog(id);
            }
        });
    }

    /**
     * 显示删除已存内容对话框
     *
     * @param id 数据表ID
     */
    private void showDeleteSavedContentDialog(final int id) {
        DeleteSavedContentDialog deleteSavedContentDialog = new DeleteSavedContentDialog();
        deleteSavedContentDialog.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(id);
            }
        });
        // mContext must be an Activity for this cast to work; the delete runs only when the
        // positive button is clicked.
        deleteSavedContentDialog.show(((Activity) mContext).getFragmentManager(), null);
    }

    /**
     * 删除ID为id的已存内容
     *
     * @param id 数据库ID
     */
    private void delete(int id) {
        String whereClause = "_id = ?";
        String[] whereArgs = {String.valueOf(id)};
        // Deletes by primary key, so at most one row goes, and notifyDataSetChanged then asks the
        // list to redraw.
        dbManager.delete("savedContent", whereClause, whereArgs);
        notifyDataSetChanged();
    }
}
