/*
 * Custom title bar that inflates its layout into itself and lets the host set a title, back arrow,
 * logo, right button, menu entry, option overflow and an inline search field. ViewHoder looks up
 * the child views once in init, and every setter then changes those views. init wires the clicks
 * once to listener fields, so a listener set later still gets clicks. The menu and option areas
 * open PopupMenu drop-downs that are created on first use and filled from setMenuItems and
 * setOptionItems. updateDividerVisibility shows the option divider only while both the option and
 * right-button areas are visible.
 */
package com.daldaza.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaza.R;
import com.daldaza.util.Helper;
import com.weiauto.develop.image.BitmapTool;

import java.util.List;

public class AppTitle extends LinearLayout {

    /**
     * Every constructor sets this through init before any setter can run. Each setter relies on it
     * not being null.
     */
    private ViewHoder mViewHoder;
    private OnTitleClickListener mTitleClickListener;
    private OnRightButtonClickListener mRightButtonClickListener;
    private OnOptionItemClickListener mOptionItemClickListener;
    private OnOptionTitleClickListener mOnOptionTitleClickListener;
    /**
     * Created on the first click that has items, then reused for later clicks. dismissMenu closes
     * it if it exists.
     */
    private PopupMenu mMainPopupMenu;
    private PopupMenu mOptionPopupMenu;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnMenuClickListener mOnMenuClickListener;
    /**
     * When this is null or empty, a menu click only notifies mOnMenuClickListener and no drop-down
     * opens.
     */
    private List<AppMenu> mMainMenuList;
    /**
     * Same rule as mMainMenuList, but for the option area's drop-down.
     */
    private List<AppMenu> mOptionMenuList;

    public AppTitle(Context context) {
        super(context);
        init();
    }

    public AppTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AppTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Set after the super constructor has applied attributes, so any XML background on this
        // view is replaced.
        setBackgroundColor(Color.parseColor("#FFF8F8F8"));
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams  layoutParams  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View titleView = inflater.inflate(R.layout.widget_app_title, null);
        addView(titleView, layoutParams);
        // The bar is now a child of this view, so lookups from this view reach its ids.
        mViewHoder = new ViewHoder(this);

        mViewHoder.titleWraper.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onTitleClick(v);
                }
            }
        });

        mViewHoder.menuWraper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires on every menu click, even when there are no items to show.
                if(mOnMenuClickListener!=null)
                {
                    mOnMenuClickListener.onMenuClick();
                }
                if(mMainMenuList != null && mMainMenuList.size() > 0)
                {
                    if(mMainPopupMenu == null)
                    {
                        mMainPopupMenu = new PopupMenu(getContext());
                    }
                    // Items and the callback are passed again on each open, so the next open uses
                    // the list from the latest setMenuItems call.
                    mMainPopupMenu.setMenuItems(mMainMenuList, new PopupMenu.OnMenuItemClickListener() {
                        public void onMenuItemClick(View v, AppMenu am) {
                            if (mMenuItemClickListener != null) {
                                mMenuItemClickListener.onMenuItemClick(v, am);
                            }
                        }
                    });
                    // The drop-down is anchored below the title area, not below the menu area that
                    // was clicked.
                    mMainPopupMenu.showAsDropDown(mViewHoder.titleWraper, 0, 0);
                }
            }
        });

        mViewHoder.rightButtonWraper.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A disabled right button blocks the callback, even though its wrapper still gets
                // the click.
                if (mRightButtonClickListener != null && mViewHoder.rightButton.isEnabled()) {
                    mRightButtonClickListener.onRightButtonClick(v);
                }
            }
        });

        mViewHoder.optionWraper.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                if(mOnOptionTitleClickListener != null)
                {
                        mOnOptionTitleClickListener.onOptionTitleClick();
                }
                if(mOptionMenuList != null && mOptionMenuList.size() > 0)
                {
                    if(mOptionPopupMenu == null)
                    {
                        mOptionPopupMenu = new PopupMenu(getContext());
                    }
                    mOptionPopupMenu.setMenuItems(mOptionMenuList, new PopupMenu.OnMenuItemClickListener()
                    {
                        public void onMenuItemClick(View v, AppMenu am)
                        {
                            if (mOptionItemClickListener != null)
                            {
                                mOptionItemClickListener.onOptionItemClick(v, am);
                            }
                        }
                    });
                    // Unlike the main menu, this drop-down is anchored below the option area
                    // itself.
                    mOptionPopupMenu.showAsDropDown(mViewHoder.optionWraper, 0, 0);
                }
            }
        });
    }

    /**
     * 设置是否显示分隔栏
     *
     */
    public void showBarDivider(boolean show){
        if(show){
            mViewHoder.barDivider.setVisibility(VISIBLE);
        }else{
            mViewHoder.barDivider.setVisibility(GONE);
        }
    }

    public void setTitle(int titleResourceId, int compoundDrawableIconResId) {
        // Ids of 0 or less count as not given and leave the current text or icon as they are. For
        // example, setTitle(0, icon) only changes the left icon.
        if (titleResourceId > 0) {
            mViewHoder.title.setVisibility(VISIBLE);
            mViewHoder.title.setText(titleResourceId);
        }
        if (compoundDrawableIconResId > 0) {
            mViewHoder.title.setCompoundDrawablesWithIntrinsicBounds(compoundDrawableIconResId, 0, 0, 0);
        }
    }

    public void setTitleColor(int color)
    {
        mViewHoder.title.setTextColor(color);
    }

    public void setButtonColor(int color)
    {
        // Passes one colour to BitmapTool for the back arrow, the overflow image and the right
        // button together.
        BitmapTool.changeImageDrawableColor(mViewHoder.backDir, color);
        BitmapTool.changeImageDrawableColor(mViewHoder.appOptionOverflowImage, color);
        BitmapTool.changeTextviewDrawableColor(mViewHoder.rightButton, color);
    }

    public void setDividerColor(int color)
    {
        BitmapTool.changeImageDrawableColor(mViewHoder.rightButtonDivider, color);
        BitmapTool.changeImageDrawableColor(mViewHoder.optionDivider, color);
        mViewHoder.barDivider.setBackgroundColor(color);
    }

    /**
     * Shows or hides the back arrow image; no divider view is changed here.
     */
    public void setDividerVisit(boolean isDisplay)
    {
        mViewHoder.backDir.setVisibility(isDisplay?VISIBLE:GONE);
    }

    public void setRightButtonDividerVisible(boolean isVisible)
    {
        mViewHoder.rightButtonDivider.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setOptionDividerVisible(boolean isVisible)
    {
        mViewHoder.optionDivider.setVisibility(isVisible?VISIBLE:GONE);
    }

    /**
     * A null title leaves the text as it is, while an empty string still makes the title visible
     * with no text.
     */
    public void setTitle(String title, int compoundDrawableIconResId) {
        if (title != null) {
            mViewHoder.title.setVisibility(VISIBLE);
            mViewHoder.title.setText(title);
        }
        if (compoundDrawableIconResId > 0) {
            mViewHoder.title.setCompoundDrawablesWithIntrinsicBounds(compoundDrawableIconResId, 0, 0, 0);
        }
    }

    /**
     * Unlike setTitle, the icon id replaces the back arrow image instead of adding a drawable next
     * to the title.
     */
    public void setTitleIcon(String title, int backIconResId) {
        if (title != null) {
            mViewHoder.title.setVisibility(VISIBLE);
            mViewHoder.title.setText(title);
        }
        if (backIconResId > 0) {
            mViewHoder.backDir.setImageResource(backIconResId);
        }
    }

    public void setAsHomeTitle(int textResourceId, int drawableResId) {
        // Hides the back arrow first, then follows the setTitle rules, so ids of 0 or less leave
        // the title unchanged.
        mViewHoder.backDir.setVisibility(GONE);
        setTitle(textResourceId, drawableResId);
    }

    public void setAsHomeTitle(String title, int drawableResId) {
        mViewHoder.backDir.setVisibility(GONE);
        setTitle(title, drawableResId);
    }

    /**
     * Only this method changes homeLogo, so no setter here hides the logo again. setTitle does
     * show the title again.
     */
    public void showLogo() {
        mViewHoder.title.setVisibility(GONE);
        mViewHoder.backDir.setVisibility(GONE);
        mViewHoder.homeLogo.setVisibility(VISIBLE);
    }

    public void setTitleWrapperBg(int bgResId) {
        if (bgResId > 0) {
            mViewHoder.titleWraper.setBackgroundResource(bgResId);
        }
    }

    public void setRightBtnText(String text) {
        if (text != null) {
            mViewHoder.rightButtonWraper.setVisibility(VISIBLE);
            mViewHoder.rightButton.setText(text);
            // The size is reset to 15sp each time text is set, which overrides the size from the
            // layout.
            mViewHoder.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Showing the right button may require the option divider, so the divider rule is
            // checked again after the wrapper changes.
            updateDividerVisibility();
        }
    }

    public void setRightBtnText(int resId) {
        if (resId > 0) {
            mViewHoder.rightButtonWraper.setVisibility(VISIBLE);
            mViewHoder.rightButton.setText(resId);
            mViewHoder.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            updateDividerVisibility();
        }
    }

    public void setRightBtnIcon(int resId) {
        if (resId > 0) {
            mViewHoder.rightButtonWraper.setVisibility(VISIBLE);
            // The icon is drawn to the right of the button text and leaves the text as it is.
            mViewHoder.rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            updateDividerVisibility();
        }
    }

    public void setRightBtnTextColor(int color)
    {
        mViewHoder.rightButton.setTextColor(color);
    }

    public void setOptionTitleBtnIcon(int resId)
    {
        if(resId > 0)
        {
            mViewHoder.appOptionOverflowImage.setImageResource(resId);
        }
    }

    public void setOptionTitleEnabled(boolean hasEnabled)
    {
        mViewHoder.appOptionOverflowImage.setEnabled(hasEnabled);
    }

    /**
     * Takes a View visibility constant and applies it to the option wrapper, the overflow image
     * and the divider together. Unlike setOptionItems, it does not call updateDividerVisibility.
     */
    public void setOptionTitleVisible(int isVisible)
    {
        mViewHoder.optionWraper.setVisibility(isVisible);
        mViewHoder.appOptionOverflowImage.setVisibility(isVisible);
        mViewHoder.optionDivider.setVisibility(isVisible);
    }

    public void setRightBtnEnabled(boolean isEnabled) {
        mViewHoder.rightButton.setEnabled(isEnabled);
    }

    public void setRightBtnVisible(int viewVisible) {
        // Any value other than VISIBLE, including INVISIBLE, hides all three views with GONE and
        // disables the button, so clicks are ignored.
        if (viewVisible == View.VISIBLE) {
            mViewHoder.rightButtonWraper.setVisibility(View.VISIBLE);
            mViewHoder.rightButton.setVisibility(View.VISIBLE);
            mViewHoder.rightButtonDivider.setVisibility(View.VISIBLE);
            setRightBtnEnabled(true);
        } else {
            mViewHoder.rightButtonWraper.setVisibility(View.GONE);
            mViewHoder.rightButton.setVisibility(View.GONE);
            mViewHoder.rightButtonDivider.setVisibility(View.GONE);
            setRightBtnEnabled(false);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener l) {
        mTitleClickListener = l;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener l) {
        mRightButtonClickListener = l;
    }

    public void setOnOptionClickListener(OnOptionItemClickListener l) {
        mOptionItemClickListener = l;
    }

    public void setOnOptionTitleClickListener(OnOptionTitleClickListener l) {
        mOnOptionTitleClickListener = l;
    }

    /**
     * This sets the item listener for the menu drop-down. setOnMenuTitleClickListener sets the
     * plain menu-click listener.
     */
    public void setOnMenuClickListener(OnMenuItemClickListener l){
        this.mMenuItemClickListener = l;
    }

    public void setOnMenuTitleClickListener(OnMenuClickListener l){
        this.mOnMenuClickListener = l;
    }

    public interface OnTitleClickListener {
        void onTitleClick(View v);
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick(View v);
    }

    public interface OnOptionItemClickListener {
        void onOptionItemClick(View v,AppMenu appMenu);
    }

    public interface OnOptionTitleClickListener {
        void onOptionTitleClick();
    }

    public interface OnMenuItemClickListener{
        void onMenuItemClick(View v, AppMenu appMenu);
    }

    public interface OnMenuClickListener{
        void onMenuClick();
    }

    public void setOptionItems(List<AppMenu> menus)
    {
        // A null list hides the option area. An empty list keeps the area visible, but clicks then
        // open nothing.
        if (menus == null)
        {
            mViewHoder.optionWraper.setVisibility(GONE);
        }
        else
        {
            mViewHoder.optionWraper.setVisibility(VISIBLE);
        }
        // Visibility is set before this call, so the divider reflects the new state.
        updateDividerVisibility();
        mOptionMenuList = menus;
    }

    public String getMenuTitle()
    {
        // Returns an empty string, never null, when the holder or menu view is missing.
        String menuName = "";
        if(mViewHoder != null && mViewHoder.menu != null)
        {
            menuName = mViewHoder.menu.getText().toString();
        }
        return menuName;
    }

    public void setMenuTitle(String title){
        if (title != null) {
            mViewHoder.menuWraper.setVisibility(VISIBLE);
            mViewHoder.menu.setText(title);
        }
    }

    public void setMenuTitle(int resId){
        if (resId > 0) {
            mViewHoder.menuWraper.setVisibility(VISIBLE);
            mViewHoder.menu.setText(resId);
        }
    }

    /**
     * Inflated on the first show and kept for later shows until hiddSearchView drops it.
     */
    private View mSearchView = null;
    public void showSearchView(Context context, final OnSearchClickListener onSearchClickListener, String hintText)
    {
        // Stays null when the search view already exists, so focus and the keyboard are requested
        // only on the first show after creation.
        TextView textView = null;
        if(mSearchView == null)
        {
            mSearchView = LayoutInflater.from(context).inflate(R.layout.layout_search, null);
            mSearchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final View back = mSearchView.findViewById(R.id.linearlayout_back);
            textView = ((TextView)mSearchView.findViewById(R.id.textview_search));
            // The hint and both listeners are bound only at creation, so later calls with other
            // arguments keep the first ones until hiddSearchView runs.
            if(!TextUtils.isEmpty(hintText))
            {
                textView.setHint(hintText);
            }
            final TextView finalTextView = textView;
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back returns to the normal bar and asks Helper to hide the keyboard.
                    mViewHoder.wrap.setVisibility(VISIBLE);
                    mViewHoder.wrapSearch.setVisibility(GONE);
                    Helper.setSoftInputVisible(finalTextView, false, 200);
                }
            });

            View search = mSearchView.findViewById(R.id.textview_go_search);
            search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The query is trimmed before the callback, so "  shoes " arrives as "shoes",
                    // and the field is cleared after. onSearchClickListener must not be null
                    // because it is called without a check.
                    onSearchClickListener.onSearchClick(finalTextView.getText().toString().trim());
                    finalTextView.setText("");
                    mViewHoder.wrap.setVisibility(VISIBLE);
                    mViewHoder.wrapSearch.setVisibility(GONE);
                    Helper.setSoftInputVisible(finalTextView, false, 200);
                }
            });

            // Attached only once; later shows only switch visibility.
            mViewHoder.wrapSearch.addView(mSearchView);
        }

        mViewHoder.wrapSearch.setVisibility(VISIBLE);
        mViewHoder.wrap.setVisibility(GONE);
        if(textView != null)
        {
            textView.setFocusable(true);
            Helper.setSoftInputVisible(textView, true, 200);
        }
    }

    public void hiddSearchView()
    {
        // Removing the child and clearing mSearchView makes the next showSearchView inflate a new
        // view with new listeners and hint.
        mViewHoder.wrapSearch.removeAllViews();
        mViewHoder.wrap.setVisibility(VISIBLE);
        if(mSearchView != null)
        {
            mSearchView = null;
        }
    }

    public interface OnSearchClickListener{
        void onSearchClick(String keyStr);
    }

    public void setMenuItems(List<AppMenu> menus)
    {
        mMainMenuList = menus;
    }

    /**
     * A menu entry holding either a literal name or a string resource id, depending on the
     * constructor. The other one stays null or 0, and id identifies the entry to listeners.
     */
    public static class AppMenu
    {
        public AppMenu(int id, String title)
        {
            this(id, title, 0);
        }

        public AppMenu(int id, int resTitle)
        {
            this(id, resTitle, 0);
        }

        public AppMenu(int id, String title, int iconResId)
        {
            this.id = id;
            this.name = title;
            this.iconResId = iconResId;
        }

        public AppMenu(int id, int resTitle, int iconResId)
        {
            this.id = id;
            this.nameResId = resTitle;
            this.iconResId = iconResId;
        }

        public int id;
        public String name;
        public int iconResId;
        public int nameResId;
    }

    private void updateDividerVisibility()
    {
        // Both areas must be exactly VISIBLE. For example, option VISIBLE with the right button
        // INVISIBLE or GONE hides the divider.
        if(mViewHoder.optionWraper.getVisibility() == VISIBLE && mViewHoder.rightButtonWraper.getVisibility() == VISIBLE)
        {
            mViewHoder.optionDivider.setVisibility(VISIBLE);
        }
        else
        {
            mViewHoder.optionDivider.setVisibility(GONE);
        }
    }

    /**
     * Either popup may not exist yet, so only the ones already created are dismissed.
     */
    public void dismissMenu(){
        if(mMainPopupMenu!=null){
            mMainPopupMenu.dismiss();
        }
        
        if(mOptionPopupMenu!=null){
            mOptionPopupMenu.dismiss();
        }
    }

    /**
     * Finds each bar child by id once from the given root. A field is null when the layout has no
     * view with that id.
     */
    static class ViewHoder {

        public TextView title;
        public ImageView homeLogo;
        public View titleWraper;
        public ImageView backDir;
        public TextView menu;
        public View menuWraper;
        public View wrap;
        public LinearLayout wrapSearch;
        public TextView rightButton;
        public View rightButtonWraper;
        public ImageView rightButtonDivider;
        public View optionWraper;
        public ImageView optionDivider;
        public View barDivider;
        public ImageView appOptionOverflowImage;

        public ViewHoder(View v) {
            wrap = v.findViewById(R.id.wraper);
            wrapSearch = ((LinearLayout)v.findViewById(R.id.search_wrap));
            title = (TextView) v.findViewById(R.id.appLeftTitle);
            homeLogo = (ImageView) v.findViewById(R.id.home_logo);
            titleWraper = v.findViewById(R.id.appTitleWraper);
            backDir = (ImageView) v.findViewById(R.id.appBackDir);
            menu = (TextView)v.findViewById(R.id.appMenu);
            menuWraper = v.findViewById(R.id.appMenuWraper);
            rightButton = (TextView) v.findViewById(R.id.appRightButton);
            rightButtonWraper = v.findViewById(R.id.appRightButtonWraper);
            // The divider next to the right button, changed by the right-button methods.
            rightButtonDivider = (ImageView) v.findViewById(R.id.appDivider1);
            optionWraper = v.findViewById(R.id.appOptionWraper);
            // The divider between the option and right-button areas, controlled by
            // updateDividerVisibility.
            optionDivider = (ImageView)v.findViewById(R.id.appDivider2);
            appOptionOverflowImage = ((ImageView)v.findViewById(R.id.appOptionOverflowImage));
            barDivider = v.findViewById(R.id.appTitleDivider);
        }
    }
}
