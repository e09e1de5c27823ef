/*
 * Ties one section id to a content view and an indicator image, switching the content between
 * VISIBLE and GONE and changing the icon to match. The overloads that take an id let a caller send
 * one section id to many instances, and only the instance whose id matches reacts.
 */
package com.cyvavik.umovandroid.model.larepublica;

import android.view.View;
import android.widget.ImageView;

import com.cyvavik.instore.R;

public class ExpandableViewRelationship {

	private View contentView;
	private long sectionId;
	private ImageView indicatorImage;

	public ExpandableViewRelationship(final long idSection, final View ContentVw, final ImageView indecatorImg) {

		sectionId = idSection;
		contentView = ContentVw;
		indicatorImage = indecatorImg;
	}

	public void expandOrHide() {

		// Only GONE counts as collapsed: content that is INVISIBLE goes to hideView, which does
		// nothing because it acts only on VISIBLE.
		if (contentView.getVisibility() == View.GONE) {
			expandView();
		} else {
			hideView();
		}

	}

	public void expandView(final long idSection) {

		if (idSection == sectionId) {
			expandView();
		}
	}

	public void hideView(final long idSection) {

		if (idSection == sectionId) {
			hideView();
		}
	}

	public void expandView() {
		if (contentView.getVisibility() == View.GONE) {
			contentView.setVisibility(View.VISIBLE);
			// Expanded content is paired with the hide icon, and collapsed content with the expand
			// icon.
			indicatorImage.setImageResource(R.drawable.icon_item_hide);
		}
	}

	public void hideView() {
		if (contentView.getVisibility() == View.VISIBLE) {
			contentView.setVisibility(View.GONE);
			indicatorImage.setImageResource(R.drawable.icon_item_expand);
		}
	}

	public long getSectionId() {
		return sectionId;
	}

}
