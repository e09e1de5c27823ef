/*
 * Declares a single callback that starts a search using the advanced-options popup.
 */
package com.cyvavik.umovandroid.view.actionbar;

import androidx.appcompat.widget.PopupMenu;

public interface OnActionBarSearchListener {
	void doSearch(PopupMenu options);
}
