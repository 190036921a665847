/*
 * Shows saved content in an expandable list grouped by type. The group cursor passed to the
 * constructor gives one row per type, and for each group getChildrenCursor queries the
 * savedContent rows that match both this adapter's mode and that type through the shared
 * DbManager. Group rows show a colour and a name chosen by the type number, plus their expand or
 * collapse state. Child rows decode the image stored at each row's savedUri and offer a delete
 * button. Deleting goes through a confirmation dialog, then removes the row by _id and notifies
 * the adapter, so the Context given must be an Activity.
 */
package com.calnedor.hang.rtprinter.adapter;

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

import com.calnedor.hang.rtprinter.R;
import com.calnedor.hang.rtprinter.db.DbManager;
import com.calnedor.hang.printer.dialog.DeleteSavedContentDialog;
import com.calnedor.hang.printer.utils.CursorUtil;
import com.calnedor.hang.printer.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SavedContentAdapter extends CursorTreeAdapter {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Matched against the text mode column in every child query, so it is turned into a string
	 * with String.valueOf before binding.
	 */
	private int mMode;
	private DbManager dbManager;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Indexed directly by a group's type value in bindGroupView, as is mTypeNames, so both arrays
	 * need an entry for every type that appears in the group cursor.
	 */
	private int[] mColors;
	private String[] mTypeNames;

	public SavedContentAdapter(Cursor cursor, Context context, int mode,
			boolean autoRequery) {
		super(cursor, context, autoRequery);
		mContext = context;
		// DbManager is a process-wide singleton, so this adapter shares its helper with every
		// other caller.
		dbManager = DbManager.newInstance(mContext);
		mInflater = LayoutInflater.from(context);
		mColors = mContext.getResources().getIntArray(R.array.indicator_color);
		mTypeNames = mContext.getResources().getStringArray(
				R.array.type_names);
		mMode = mode;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		LogUtils.v(TAG, "getChildrenCursor");
		// The type is read as a string because it is bound as a selection argument below.
		String type = CursorUtil.getCursorString(groupCursor, "type");
		LogUtils.d(TAG, "type = " + type);
		// Both values are bound as string arguments, so mode 1 and type 2 select the rows where
		// mode = '1' and type = '2'.
		String selection = "mode = ? and type = ? ";
		String[] selectionArgs = { String.valueOf(mMode), type };
		// Null columns returns every column, which includes the _id and savedUri that
		// bindChildView reads.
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
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		LogUtils.v(TAG, "newGroupView");
		View view = mInflater.inflate(R.layout.saved_content_group_item, null);
		return view;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		LogUtils.v(TAG, "getGroupView");
		// The superclass creates or reuses the row and runs newGroupView and bindGroupView before
		// the listener is attached.
		View groupView = super.getGroupView(groupPosition, isExpanded,
				convertView, parent);
		LinearLayout llContent = (LinearLayout) groupView
				.findViewById(R.id.ll_saved_content_group_item_content);
		// A new listener is set on each call so it captures this call's groupPosition and
		// isExpanded. A click toggles the group from the state it had at bind time, and parent
		// must be an ExpandableListView for the casts to work.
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
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		LogUtils.v(TAG, "bindGroupView");
		TextView tvIndicator = (TextView) view
				.findViewById(R.id.tv_saved_content_group_item_indicator);
		TextView tvTypeName = (TextView) view
				.findViewById(R.id.tv_saved_content_group_item_type_name);
		TextView tvExpandTip = (TextView) view
				.findViewById(R.id.tv_saved_content_group_item_expand_tip);
		ImageView ivUnExpanded = (ImageView) view
				.findViewById(R.id.iv_saved_content_group_item_unexpanded);
		ImageView ivExpanded = (ImageView) view
				.findViewById(R.id.iv_saved_content_group_item_expanded);
		View vLine = view.findViewById(R.id.v_saved_content_group_item_line);
		// The expanded state decides which arrow icon shows, which tip text appears, and whether
		// the separator line is visible.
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
		// The type is used as an array index, so type 0 takes the first colour and the first name.
		int type = CursorUtil.getCursorInt(cursor, "type");
		tvIndicator.setBackgroundColor(mColors[type]);
		tvTypeName.setText(mTypeNames[type]);
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		LogUtils.v(TAG, "newChildView");
		View view = mInflater.inflate(R.layout.saved_content_child_item, null);
		return view;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		LogUtils.v(TAG, "bindChildView");
		final ImageView ivContent = (ImageView) view
				.findViewById(R.id.iv_saved_content_child_item_content);
		final TextView tvImageNotFound = (TextView) view
				.findViewById(R.id.tv_saved_content_child_item_image_not_found);
		ImageView ivDelete = (ImageView) view
				.findViewById(R.id.iv_saved_content_child_item_delete);

		// Visibility is reset because rows are recycled, and a row that last showed the not-found
		// text would otherwise keep its image hidden.
		ivContent.setVisibility(View.VISIBLE);
		tvImageNotFound.setVisibility(View.GONE);

		String savedUriStr = CursorUtil.getCursorString(cursor, "savedUri");
		Uri savedUri = Uri.parse(savedUriStr);
		// Try-with-resources closes the stream whether or not decoding succeeds.
		try (InputStream in = context.getContentResolver()
				.openInputStream(savedUri)) {
			Bitmap bm = BitmapFactory
					.decodeStream(in);
			ivContent.setImageBitmap(bm);
		} catch (FileNotFoundException e) {
			ivContent.setVisibility(View.GONE);
			tvImageNotFound.setVisibility(View.VISIBLE);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The row id is copied into a final local so the listener keeps this row's id after the
		// cursor moves on.
		final int id = CursorUtil.getCursorInt(cursor, "_id");
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteSavedContentDialog(id);
			}
		});
	}

	/**
	 * Nothing is deleted unless the dialog's positive button is clicked, and mContext must be an
	 * Activity to reach its FragmentManager.
	 */
	private void showDeleteSavedContentDialog(final int id) {
		DeleteSavedContentDialog deleteSavedContentDialog = new DeleteSavedContentDialog();
		deleteSavedContentDialog
				.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(id);
					}
				});
		deleteSavedContentDialog.show(((Activity) mContext).getFragmentManager(), null);
	}

	/**
	 * Deletes by primary key, so at most one row goes, then asks the list to refresh.
	 */
	private void delete(final int id) {
		String whereClause = "_id = ?";
		String[] whereArgs = { String.valueOf(id) };
		dbManager.delete("savedContent", whereClause, whereArgs);
		notifyDataSetChanged();
	}

}
