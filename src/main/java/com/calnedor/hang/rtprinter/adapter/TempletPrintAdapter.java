/*
 * Fills a list with one row per TempletBean, each showing the bean's drawable, its type text, and
 * a size label built from its suggested size.
 */
package com.calnedor.hang.rtprinter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnedor.hang.rtprinter.R;
import com.calnedor.hang.printer.bean.TempletBean;

import java.util.List;

public class TempletPrintAdapter extends BaseAdapter {

	private Context mContext;
	private List<TempletBean> mList;
	private LayoutInflater mInflater;

	public TempletPrintAdapter(Context context, List<TempletBean> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow list order and are not fixed to a bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its child views. It keeps them in a ViewHolder stored
		// as the tag, which recycled rows read back instead of searching again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.templet_print_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ivContent = (ImageView) convertView
					.findViewById(R.id.iv_templet_print_item_content);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.tv_templet_print_item_type);
			viewHolder.tvSuggestSize = (TextView) convertView
					.findViewById(R.id.tv_templet_print_item_suggest_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TempletBean tb = mList.get(position);
		// getResId must return a drawable resource id.
		viewHolder.ivContent.setImageDrawable(mContext.getResources()
				.getDrawable(tb.getResId()));
		viewHolder.tvType.setText(tb.getType());
		// The size label is the R.string.size text followed directly by the suggested size, with
		// no separator added.
		viewHolder.tvSuggestSize.setText(mContext.getString(R.string.size) + tb.getSuggestSize());
		return convertView;
	}

	private class ViewHolder {
		ImageView ivContent;
		TextView tvType, tvSuggestSize;
	}

}
