/*
 * An ArrayAdapter of strings for a spinner. It can put a localized select prompt at the top of the
 * list, and it draws each drop-down row from its own layout with the icon hidden. The prompt is
 * inserted into the caller's list object itself, so that list must be mutable and the caller sees
 * the extra first entry. Each drop-down row is inflated fresh, and convertView is not reused.
 */
package com.cyvavik.umovandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.List;

public class TTSpinnerAdapter extends ArrayAdapter<String> {

	private List<String> items = null;
	private boolean addSelectPrompt = false;
	private boolean selectionFlag = false;
	private CustomThemeService themeService;
	
	public TTSpinnerAdapter(Context context, int id, List<String> items, boolean addSelectPrompt, boolean hasSelectionFlag) {
		super(context, id, items);
		this.items = items;	
		this.addSelectPrompt=addSelectPrompt;
		this.selectionFlag = hasSelectionFlag;

		this.themeService = new CustomThemeService(context);

		// Inserting at index 0 shifts every real entry down by one. With the prompt on, spinner
		// position 3 shows the entry that was at index 2 before construction.
		if (this.addSelectPrompt)
			this.items.add(0, LanguageService.getValue(context, "field.list.select"));
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.ttspinneritem, null);
		
		ImageView imageView = (ImageView) v.findViewById(R.id.ttspinner_imageView);
		imageView.setVisibility(View.GONE);

		// Define the padding of every option in the list of itens
		v.setPadding(0, 10, 0, 10);
		
		// The text comes from the stored items list, which includes the prompt at position 0 when
		// it was added.
		TextView text = (TextView) v.findViewById(R.id.ttspinneritem_textView);
		text.setText(items.get(position));
		return v;
	}
	
}
