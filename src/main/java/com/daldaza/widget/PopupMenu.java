/*
 * Shows a list of AppTitle.AppMenu entries in a focusable PopupWindow anchored below a view. The
 * constructor inflates the content and finds its ListView. setMenuItems builds a MenuAdapter over
 * the menus and gives the same listener to both the list and the adapter's rows. Any touch inside
 * the window schedules a dismissal half a second later, while dismiss closes it at once.
 */
package com.daldaza.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldaza.R;
import com.daldaza.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {

	private static final int MENU_LAYOUT_ID = R.layout.widget_popup_menu;
	private Context mContext;
	private PopupWindow mWindow;
	private ListView mListView;
	private MenuAdapter mAdapter;
	private OnMenuItemClickListener mMenuItemClickListener;

	public PopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		View contentView = LayoutInflater.from(context).inflate(MENU_LAYOUT_ID, null);
		mWindow.setContentView(contentView);
		mWindow.setFocusable(true);
		mWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older platform versions PopupWindow only reacts to outside touches and the back key
		// when some background drawable is set, so an empty one is supplied.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setOutsideTouchable(true);
		mWindow.setTouchable(true);
		// Dismiss shortly after any touch so the touch itself still reaches the list.
		mWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event, such as down, move and up, posts its own delayed dismissal on
				// a handler for the calling thread.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						mWindow.dismiss();
					}
				}, 500);
				// Returning false leaves the event unconsumed, so the window still dispatches it
				// to its content.
				return false;
			}
		});
		// The inflated layout must hold a ListView with the platform list id, or this cast or the
		// later calls on mListView fail.
		mListView = (ListView) contentView.findViewById(android.R.id.list);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		mWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	/**
	 * Each call replaces the adapter, so items from an earlier call are dropped, not appended to.
	 */
	public void setMenuItems(List<AppTitle.AppMenu> appMenus, OnMenuItemClickListener l) {
		mMenuItemClickListener = l;
		mAdapter = new MenuAdapter(mContext, l);
		mAdapter.addAll(appMenus);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMenuItemClickListener != null)
					mMenuItemClickListener.onMenuItemClick(view, mAdapter.getItem(position));
			}
		});
	}

	public static interface OnMenuItemClickListener {

		public void onMenuItemClick(View v, AppTitle.AppMenu appMenu);
	}

	public static class MenuAdapter extends BaseAdapter {

		private List<AppTitle.AppMenu> mAppMenuList = new ArrayList<AppTitle.AppMenu>();
		private Context mContext;
		private OnMenuItemClickListener mMenuItemClickListener;

		public MenuAdapter(Context context) {
			mContext = context;
		}

		public MenuAdapter(Context context, OnMenuItemClickListener l) {
			mContext = context;
			mMenuItemClickListener = l;
		}

		public void addAll(List<AppTitle.AppMenu> menus) {
			mAppMenuList.addAll(menus);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mAppMenuList.size();
		}

		@Override
		public AppTitle.AppMenu getItem(int position) {
			return mAppMenuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they are not stable across changes to the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final AppTitle.AppMenu menu = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_menu_item, null);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A literal name takes precedence over nameResId, and a resource id of zero or below
			// counts as unset.
			if (menu.name != null)
				viewHolder.menu.setText(menu.name);
			else if (menu.nameResId > 0)
				viewHolder.menu.setText(menu.nameResId);
			// The icon is cleared explicitly because a recycled row may still carry the previous
			// item's drawable.
			if (menu.iconResId > 0)
				viewHolder.menu.setCompoundDrawablesWithIntrinsicBounds(menu.iconResId, 0, 0, 0);
			else
				viewHolder.menu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// A fresh listener is bound on every call so that a recycled row reports the menu it
			// shows now, not the one it was created for.
			viewHolder.popupMenuItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.i("on menu item click...");
					if (mMenuItemClickListener != null)
						mMenuItemClickListener.onMenuItemClick(v, menu);
				}
			});
			return convertView;
		}

		static class ViewHolder {

			public View popupMenuItem;
			public TextView menu;

			public ViewHolder(View v) {
				popupMenuItem = v;
				menu = (TextView) v.findViewById(R.id.text);
				// Storing the holder as the view's tag lets getView fetch it from a recycled
				// convertView without repeating the lookup.
				v.setTag(this);
			}
		}
	}
}
