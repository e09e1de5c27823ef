/*
 * A BaseAdapter that shows each object of a list as one text row, using its toString, in the
 * alert-dialog list item layout. getView reuses a recycled row when its tag holds a view holder.
 * Otherwise it inflates a new row, looks up the child views, hides the image and stores the holder
 * as the row's tag. Centered text is switched on through setGravityDescriptionAtCenter.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.instore.R;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class TTUniqueListAdapter extends BaseAdapter {

	private List<Object> items;
	private Context context;
	private boolean gravityCentered = false;

	public TTUniqueListAdapter(List<Object> items, Context context, boolean additionalInfo) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
		UniqueListViewHolder viewHolder;
		// A recycled view is reused only when it carries a tag. A view without a tag is thrown
		// away and a new one is inflated.
		if (view != null && view.getTag() != null) {
			viewHolder = (UniqueListViewHolder) view.getTag();

		} else {
			viewHolder = new UniqueListViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_list_item_new, null);
			
			viewHolder.descriptionView = view.findViewById(R.id.layoutAlertDialogListItemTextViewDescription);

			// Gravity is applied only when a row is inflated. If setGravityDescriptionAtCenter is
			// called after rows exist, only rows inflated later are centered, and recycled rows
			// keep their earlier gravity.
			if (gravityCentered)
				viewHolder.descriptionView.setGravity(Gravity.CENTER);
			
			viewHolder.imageView = view.findViewById(R.id.layoutAlertDialogListItemImageViewImage);
			viewHolder.imageView.setVisibility(View.GONE);
			
			viewHolder.clearHistoricalsView = view.findViewById(R.id.layoutAlertDialogListItemImageViewClearHistoricals);
			
			view.setTag(viewHolder);
		}
		
		// The row text is the item's toString. A null entry throws a NullPointerException here.
		viewHolder.descriptionView.setText(getItem(position).toString());
		return view;
	}

	public void setGravityDescriptionAtCenter(boolean center) {
		this.gravityCentered = center;
	}

	private static class UniqueListViewHolder {
		TextView descriptionView;
		ImageView imageView;
		ImageView clearHistoricalsView;
	}

}
