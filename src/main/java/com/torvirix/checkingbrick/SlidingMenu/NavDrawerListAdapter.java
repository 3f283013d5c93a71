/*
 * Adapts a list of NavDrawerItem to the side-menu ListView, reusing row views and showing or
 * hiding each row's icon by the entry's icon id.
 */
package com.torvirix.checkingbrick.SlidingMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirix.checkingbrick.R;

import java.util.ArrayList;

/**
 * Rows of a side menu: the title, and the icon when the entry has one. The row background shows
 * the checked entry.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NavDrawerItem> mItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row gets the parent's layout
			// params and the ListView adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = mItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
		if (item.getIcon() != 0) {
			icon.setImageResource(item.getIcon());
			icon.setVisibility(View.VISIBLE);
		} else {
			// A reused row may still show an icon from another entry, so both branches must set
			// visibility.
			icon.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.drawer_item_title)).setText(item.getTitle());
		return convertView;
	}
}
