package com.syrara.iliziumig.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.R;

/**
 * Hosts a ViewPager with clickable header views whose highlight follows the selected page.
 */
public abstract class TabbedPager extends LinearLayout {
	private ViewPager mPager;
	private Integer[] mPageHeaders;

	public TabbedPager(Context context) {
		super(context);
	}

	public TabbedPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only this constructor inflates and wires the pager; the one-argument constructor leaves
		// mPager and mPageHeaders null.
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These abstract getters run during super construction, so overrides must not read
		// subclass fields, which are still unset.
		inflater.inflate(getPagerLayout(), this, true);

		mPageHeaders = getPageHeaders();

		// The layout must contain a ViewPager with id pager and every header id, or findViewById
		// returns null.
		mPager = findViewById(R.id.pager);

		mPager.setOffscreenPageLimit(getOffScreenPageLimit());

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int state) {}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int position) {
					// Keeps the highlight in step when the page changes by swipe.
					setActiveTab(position);
				}
			});

		// listen for tab clicks
		for (Integer pageHeader : mPageHeaders) {
			findViewById(pageHeader).setOnClickListener(tabListener);
		}

		// default to showing the first tab
		setActiveTab(0);
	}

	/**
	 * Determines which {@link ViewPager} layout should be inflated.
	 * 
	 * @return Resource id for {@link ViewPager} layout.
	 */
	protected abstract int getPagerLayout();

	/**
	 * Set the list of page headers. The integer ids used here must match the ids of
	 * the tab views in the same order.
	 * 
	 * @return Array of resource ids
	 */
	protected abstract Integer[] getPageHeaders();

	/**
	 * Set the off-screen page limit for the ViewPager.
	 * 
	 * @return limit
	 */
	protected abstract int getOffScreenPageLimit();

	OnClickListener tabListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mPageHeaders.length; i++) {
				if (v.getId() == mPageHeaders[i]) {
					setActiveTab(i);
					mPager.setCurrentItem(i);
					break;
				}
			}
		}
	};

	public void setActiveTab(int position) {
		for (int i = 0; i < mPageHeaders.length; i++) {
			int color = (i == position ? R.color.light_blue : R.color.light_blue_2);
			findViewById(mPageHeaders[i]).setBackgroundColor(ContextCompat.getColor(App.context(), color));
		}

		// Selecting the current page again does not fire onPageSelected, so this call and the
		// listener do not loop.
		mPager.setCurrentItem(position);
	}

	public void setPagerAdapter(FragmentPagerAdapter adapter) {
		mPager.setAdapter(adapter);
	}

	public ViewPager getViewPager() {
		return mPager;
	}

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPager.addOnPageChangeListener(listener);
    }
}
