package net.ralrivel.project.libs.widget.tabindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * tab指示器
 */
public class ViewPagerIndicatorView extends LinearLayout implements
		TabIndicatorView.OnIndicateChangeListener, ViewPager.OnPageChangeListener {
	private TabIndicatorView tabIndicatorView;
	private ViewPager viewPager;
	private TabIndicatorView.OnIndicateChangeListener mOnIndicateChangeListener;

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ViewPagerIndicatorView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		tabIndicatorView = new TabIndicatorView(getContext());
		viewPager = new ViewPager(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(tabIndicatorView, params);
		// Height 0 with weight 1 makes the pager take all the vertical space left under the tab
		// row.
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1);
		this.addView(viewPager, params2);
		tabIndicatorView.setOnIndicateChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void setIndicateChangeListener(
			TabIndicatorView.OnIndicateChangeListener onIndicateChangeListener) {
		mOnIndicateChangeListener = onIndicateChangeListener;
	}

	/**
	 * Tab order follows the map's iteration order, so pass an ordered map such as LinkedHashMap to
	 * keep tabs and pages lined up. A null or empty map throws NullPointerException.
	 */
	public void setupLayout(Map<String, View> map) {
		if (map == null || map.size() == 0) {
			throw new NullPointerException();
		}

		List<String> tabs = new ArrayList<String>();
		List<View> viewList = new ArrayList<View>();
		Set<Entry<String, View>> entrySet = map.entrySet();
		Iterator<Entry<String, View>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, View> next = iterator.next();
			tabs.add(next.getKey());
			viewList.add(next.getValue());
		}
		tabIndicatorView.setupLayout(tabs);
		MyPagerAdapter mAdapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(mAdapter);
	}

	public void setupLayout2(Map<Drawable, View> map) {
		if (map == null || map.size() == 0) {
			throw new NullPointerException();
		}

		List<Drawable> tabs = new ArrayList<Drawable>();
		List<View> viewList = new ArrayList<View>();
		Set<Entry<Drawable, View>> entrySet = map.entrySet();
		Iterator<Entry<Drawable, View>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<Drawable, View> next = iterator.next();
			tabs.add(next.getKey());
			viewList.add(next.getValue());
		}
		tabIndicatorView.setupLayout2(tabs);
		MyPagerAdapter mAdapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(mAdapter);
	}

	/**
	 * Each key array describes one tab and is passed unchanged to TabIndicatorView.setupLayout3.
	 * Tab order follows the map's iteration order.
	 */
	public void setupLayout3(Map<Object[], View> map) {
		if (map == null || map.size() == 0) {
			throw new NullPointerException();
		}

		List<Object[]> tabs = new ArrayList<Object[]>();
		List<View> viewList = new ArrayList<View>();
		Set<Entry<Object[], View>> entrySet = map.entrySet();
		Iterator<Entry<Object[], View>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<Object[], View> next = iterator.next();
			tabs.add(next.getKey());
			viewList.add(next.getValue());
		}
		tabIndicatorView.setupLayout3(tabs);
		MyPagerAdapter mAdapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(mAdapter);
	}

	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the caller's list itself, not a copy, so later changes to that list change the
		 * pages without notifying the pager.
		 */
		private List<View> viewList = new ArrayList<View>();

		public MyPagerAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(viewList.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(viewList.get(arg1));
			return viewList.get(arg1);
		}

	}

	@Override
	public void onTabChanged(int index) {
		viewPager.setCurrentItem(index, true);
		// mOnIndicateChangeListener must be set through setIndicateChangeListener before any tab
		// or page change, otherwise this call throws NullPointerException.
		mOnIndicateChangeListener.onTabChanged(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Passes false as the second argument to setCurrentTab. If that flag makes the indicator
		// notify its listener, this call would come back to onTabChanged.
		tabIndicatorView.setCurrentTab(arg0, false);
		mOnIndicateChangeListener.onTabChanged(arg0);
	}

	public void setUnReadNum(int id, int num) {
		tabIndicatorView.setUnReadNum(id, num);
	}

	public int getUnReadNum(int id) {
		return tabIndicatorView.getUnReadNum(id);
	}

	public void hideUnReadNum(int id) {
		tabIndicatorView.hideUnReadNum(id);
	}
}
