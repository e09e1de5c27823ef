/*
 * Stand-in for com.synnapps:carouselview (not served here): gives the view of each page.
 */
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {

    View setViewForPosition(int position);
}
