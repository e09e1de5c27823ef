/*
 * Fills one pager page for a single item. The host must call setAdapter, setItem and setPosition
 * before the view is created, because onCreateView reads those fields once and binds nothing
 * later.
 */
package com.cyvavik.umovandroid.fragment.materialdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForViewPager;
import com.cyvavik.umovandroid.model.Item;

/**
 * One page of ItemsAdapterForViewPager: the adapter binds the image, description, status and
 * action icon of the item, and a tap on the page selects it.
 */
public class OnlyOneItemByPageFragment extends Fragment {

	/**
	 * Null until setAdapter is called. Both lifecycle methods check it, so a page without one
	 * shows the bare layout and never becomes the adapter's current fragment.
	 */
	private ItemsAdapterForViewPager adapter;
	private Item item;
	private int position;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_only_one_item_by_page, container, false);
		ProgressBar progressBar = view.findViewById(R.id.onlyOneItemProgressBar);
		ImageView action = view.findViewById(R.id.onlyOneItemAction);
		// A page the system rebuilt without the setters lands here and returns the layout
		// unfilled.
		if (adapter == null) {
			return view;
		}
		adapter.paintProgressBar(progressBar);
		// The progress bar painted above is the same one handed to setImage, along with the image
		// view.
		adapter.setImage((ImageView) view.findViewById(R.id.onlyOneItemImage), progressBar, item);
		adapter.setDescription((TextView) view.findViewById(R.id.onlyOneItemDescription), item);
		adapter.setItemStatus((ImageView) view.findViewById(R.id.onlyOneItemStatus), item);
		adapter.setActionIcon(action, item);
		adapter.setOnActionClickListener(action, item);
		// The whole page view takes the selection tap, and position tells the adapter which page
		// it was.
		adapter.setOnSelectedClickListener(view, item, position);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && adapter != null) {
			adapter.setCurrentFragment(this);
		}
	}

	public void setAdapter(ItemsAdapterForViewPager adapter) {
		this.adapter = adapter;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
