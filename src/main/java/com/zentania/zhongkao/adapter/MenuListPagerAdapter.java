/*
 * Supplies the two main tabs to a ViewPager with an icon indicator. Titles come from the menu
 * string array, icons come from MENU_ICONS, and each page's fragment is built by position.
 */
package com.zentania.zhongkao.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentania.zhongkao.R;
import com.zentania.zhongkao.fragment.MineFragment;
import com.zentania.zhongkao.fragment.VolunteerFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class MenuListPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    /**
     * Indexed by page position, so its order must match both the menu array and the switch in
     * getItem.
     */
    private static int[] MENU_ICONS = new int[]{
            R.drawable.bang_btn_bang,
            R.drawable.bang_btn_tab_mine
    };

    private String[] mMenu;

    public MenuListPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mMenu = context.getResources().getStringArray(R.array.menu);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 and 1 build a fragment; any other position returns null.
        switch (position) {
            case 0:
                fragment = new VolunteerFragment();
                break;
            case 1:
                fragment = new MineFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getIconResId(int index) {
        return MENU_ICONS[index];
    }

    /**
     * The page count comes from the string array, so adding a tab needs a new array entry, an icon
     * here and a case in getItem together.
     */
    @Override
    public int getCount() {
        return mMenu.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenu[position];
    }
}
