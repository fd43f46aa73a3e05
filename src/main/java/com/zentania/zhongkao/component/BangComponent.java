/*
 * Builds a tabbed pager screen: the holder finds a MyViewPager and a TabPageIndicator in its root
 * view, fills the pager from a MenuListPagerAdapter and ties the indicator to it. On each tab
 * change the position goes into BangApplication.mPageSelect, and the first two tabs also set the
 * activity title.
 */
package com.zentania.zhongkao.component;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.adapter.MenuListPagerAdapter;
import com.zentania.zhongkao.widget.MyViewPager;
import com.daldaza.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;

public class BangComponent {

	/**
	 * initView runs from the base constructor, before this class's own constructor body; the
	 * fields have no initializers, so what initView assigns is not reset afterward.
	 */
	public static class BangViewHolder extends BaseComponent.BaseViewHolder {
		private MenuListPagerAdapter mFragmentAdapter;
		private TabPageIndicator mTabPageIndicator;
		private MyViewPager myViewPager;

		public BangViewHolder(BaseActivity mActivity, View rootView) {
			super(mActivity, rootView);
		}

		@Override
		public void initView() {
			super.initView();
			myViewPager = (MyViewPager) rootView.findViewById(R.id.pager);
			mTabPageIndicator = (TabPageIndicator) rootView
					.findViewById(R.id.indicator);
			mFragmentAdapter = new MenuListPagerAdapter(mActivity.getSupportFragmentManager(), mActivity);
			myViewPager.setAdapter(mFragmentAdapter);
			mTabPageIndicator.setViewPager(myViewPager);
			myViewPager.setOffscreenPageLimit(2);
			mTabPageIndicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int position) {
						}

						@Override
						public void onPageScrolled(int position,
								float arg1, int arg2) {
						}

						@Override
						public void onPageSelected(int position) {
						    BangApplication.mPageSelect = position;
							String[] menu = mActivity.getResources().getStringArray(
									R.array.menu);
							// Titles come from the menu string array by position: position 1 sets
							// menu[1], and positions above 1 leave the title as it was.
							if (position == 0) {
								mActivity.mApptitle.setAsHomeTitle(menu[position],0);
							} else if (position == 1) {
								mActivity.mApptitle.setAsHomeTitle(menu[position],0);
							} 
						}
					});
		}
	}
}
