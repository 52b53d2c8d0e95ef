/*
 * Sets up the shared tab-and-pager widget for the user's task list: two header views, pages kept
 * one step off screen, and the task-list pager layout.
 */
package com.syrara.iliziumig.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.syrara.iliziumig.R;

public class MyTasksTabbedPager extends TabbedPager {

	public MyTasksTabbedPager(Context context) {
		super(context);
	}

	public MyTasksTabbedPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Integer[] getPageHeaders() {
		// Array order maps headers to pages, so header index i selects page i.
		return new Integer[] {R.id.free_tab, R.id.paid_tab};
	}

	@Override
	protected int getOffScreenPageLimit() {
		return 1;
	}

	@Override
	protected int getPagerLayout() {
		return R.layout.viewpager_my_tasks;
	}

}
