/*
 * Sets up the shared tab-and-pager widget for the payment screen with three headers, pages kept
 * one step off screen, and the payment pager layout.
 */
package com.syrara.iliziumig.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.syrara.iliziumig.R;

public class PayTabbedPager extends TabbedPager {

	public PayTabbedPager(Context context) {
		super(context);
	}

	public PayTabbedPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Integer[] getPageHeaders() {
		// The third header maps to page 2.
		return new Integer[] {R.id.monet_tab, R.id.vip_tab, R.id.money_tab};
	}

	@Override
	protected int getOffScreenPageLimit() {
		return 1;
	}

	@Override
	protected int getPagerLayout() {
		return R.layout.viewpager_pay;
	}

}
