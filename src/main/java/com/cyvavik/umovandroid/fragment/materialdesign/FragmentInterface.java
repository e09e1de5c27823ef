package com.cyvavik.umovandroid.fragment.materialdesign;

/**
 * A page of the task list pager. Type 0 is the TaskFragment; the tab strip shows the tab description.
 */
public interface FragmentInterface {

	int getFragmentType();

	String getTabDescription();
}
