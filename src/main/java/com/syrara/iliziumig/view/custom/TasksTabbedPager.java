/*
 * Sets up the shared tab-and-pager widget for the tasks screen: likes and follows headers, an
 * off-screen limit of 2, and the tasks pager layout.
 */
package com.syrara.iliziumig.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.syrara.iliziumig.R;

public class TasksTabbedPager extends TabbedPager {

	public TasksTabbedPager(Context context) {
		super(context);
	}

	public TasksTabbedPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Integer[] getPageHeaders() {
		return new Integer[] {R.id.likes_tab, R.id.follows_tab};
	}

	@Override
	protected int getOffScreenPageLimit() {
		// With only two pages, a limit of 1 would already keep both pages loaded.
		return 2;
	}

	@Override
	protected int getPagerLayout() {
		return R.layout.viewpager_tasks;
	}

}
