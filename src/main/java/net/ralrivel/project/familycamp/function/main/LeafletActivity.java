/*
 * Shows a two-page swipeable introduction whose indicator dots follow the selected page, then
 * moves on to the login/register screen through experience. onCreate inflates both page layouts
 * into viewList and finds the two dot views in the activity's own layout. It then hands the pages
 * to an inline PagerAdapter that adds and removes those same pre-inflated views instead of
 * creating new ones.
 */
package net.ralrivel.project.familycamp.function.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.R;

public class LeafletActivity extends Activity {

	private ViewPager viewPager;

	/**
	 * Pre-inflated pages; the adapter's count and positions come straight from this list, so its
	 * order is the page order.
	 */
	private List<View> viewList = new ArrayList<View>();

	/**
	 * Indicator dots indexed by page position; needs at least as many entries as viewList, since
	 * onPageSelected indexes it by page position.
	 */
	private List<View> dotViewList = new ArrayList<View>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaflet_view_pager);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		viewList.add(layoutInflater.inflate(R.layout.leaflet1, null));
		viewList.add(layoutInflater.inflate(R.layout.leaflet3, null));
		final int[] imageResourceNormal = { R.id.dot0_v, R.id.dot1_v };
		for (int i = 0; i < imageResourceNormal.length; i++) {
			dotViewList.add(findViewById(imageResourceNormal[i]));
		}
		viewPager = (ViewPager) findViewById(R.id.leaflet_vp);
		// With only two pages, a limit of 3 keeps every page attached while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is returned as the key object, which is why
				// isViewFromObject can compare by identity.
				container.addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(viewList.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Last selected page, starting at 0 to match the initial item; its dot is reset to the
			// ring drawable before the new page's dot is filled.
			private int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				dotViewList.get(oldPosition).setBackgroundResource(R.drawable.guide_white_ring);
				dotViewList.get(position).setBackgroundResource(R.drawable.guide_white_circle);
				oldPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Opens the login/register screen and finishes this activity, so Back from there does not
	 * return to the leaflet.
	 */
	public void experience(View v) {
		Intent intent = new Intent(this, LoginAndRegisterActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁时切换为 leaflet2 布局
		setContentView(R.layout.leaflet2);
	}
}
