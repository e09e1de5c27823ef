/*
 * Feeds a list-style menu: row 0 is a header built from the current agent, read through
 * AgentService, and rows 1 onward map to menuItems shifted down by one. Two view types keep
 * recycled header and item views apart, so each convertView received already has the layout of its
 * position.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.List;

/**
 * The side menu of the task list: the logged agent at position 0, then one row for each menu item.
 */
public class MenuAdapter extends BaseAdapter {

	/**
	 * Type values must lie in 0 to getViewTypeCount() - 1, as BaseAdapter requires.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_MENU_ITEM = 1;

	private final Activity activity;
	private final List<MenuItem> menuItems;

	public MenuAdapter(Activity activity, List<MenuItem> menuItems) {
		this.activity = activity;
		this.menuItems = menuItems;
	}

	@Override
	public int getCount() {
		// One extra row for the header; an empty list still gives 1.
		return menuItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header has no item, so callers get null for position 0.
		return position == 0 ? null : menuItems.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_MENU_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The agent is read again on each bind of the header; with none stored, both texts are
			// empty.
			View header = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.side_menu_header, parent, false);
			Agent agent = new AgentService(activity).getCurrentAgent();
			((TextView) header.findViewById(R.id.sideMenuHeaderAgent)).setText(agent == null ? "" : agent.getName());
			((TextView) header.findViewById(R.id.sideMenuHeaderWorkspace)).setText(agent == null ? "" : agent.getWorkspace());
			return header;
		}
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.side_menu_item, parent, false);
		// Row 3, for example, shows menuItems.get(2).
		MenuItem menuItem = menuItems.get(position - 1);
		((ImageView) row.findViewById(R.id.sideMenuItemIcon)).setImageResource(menuItem.getResourceImageId());
		((TextView) row.findViewById(R.id.sideMenuItemDescription)).setText(menuItem.getDescription());
		return row;
	}
}
