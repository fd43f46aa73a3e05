/*
 * Provides the base pieces for splitting a screen into a presenter and a view holder. A view
 * holder either wraps an existing root view, which is set up at once, or a ViewStub that is
 * inflated on first use. A presenter keeps its view status and calls its initView at most once.
 * Typed subclasses also keep the same view status under its concrete type.
 */
package com.zentania.zhongkao.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListAdapter;

import com.daldaza.BaseActivity;

public class BaseComponent {
    public interface BaseComponentStatus {
        // <pre>
        // mvp分层 ,presenter 只做对逻辑功能调用，viewHolder只做界面的初始化和修改
        // 耦合为presenter去获取当前界面的信息/修改界面的内容
        // 
        // |presenter| <-----> |viewStatus|  
        //  
        // 
        // </pre>
        public void initView();

        public void setVisible(boolean isVisible);

        public void initViewStub();
    }

    public interface BaseComponentStatusT<T> extends BaseComponentStatus {
        public T getPresenter();

    }

    public interface BaseListComponentStatusT<T> extends BaseComponentStatus {
        public void setAdapter(ListAdapter adapter);

        public T getPresenter();

    }

    /**
     * With the root view constructor, initView runs inside the constructor and the holder is then
     * stored as the view's tag, so getTag can recover it; a subclass override of initView
     * therefore runs before that subclass's constructor body.
     */
    public static abstract class BaseViewHolder implements BaseComponentStatus{

        protected BaseActivity mActivity;

        public BaseViewHolder(BaseActivity mActivity) {
            this.mActivity = mActivity;
        }
        public BaseViewHolder(BaseActivity mActivity, View rootView) {
            this.mActivity = mActivity;
            this.rootView = rootView;
            initView();
            rootView.setTag(this);
        }
        /**
         * Nothing is inflated here; rootView stays null, so setVisible does nothing and
         * findViewById searches the whole activity until initViewStub runs.
         */
        public BaseViewHolder(BaseActivity mActivity, ViewStub viewStub) {
            this.mActivity = mActivity;
            this.viewStub = viewStub;
        }

        protected View rootView;
        protected ViewStub viewStub;

        public void setVisible(boolean isVisible) {
            if (rootView != null) {
                rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        public void initViewStub() {
            // Inflates only once: after the first call rootView is set and the stub is dropped, so
            // later calls, including those from initView, do nothing.
            if (viewStub != null && rootView == null) {
                rootView = viewStub.inflate();
                viewStub = null;
            }
        }

        public void initView() {
            initViewStub();
        }

        /**
         * Searches within the root view when there is one, otherwise in the activity's whole
         * layout.
         */
        public View findViewById(int viewId) {
            return rootView != null ? rootView.findViewById(viewId) : mActivity
                    .findViewById(viewId);

        }

        public final String getString(int resId) {
            return mActivity.getString(resId);
        }

        public final String getString(int resId, Object... formatArgs) {
            return mActivity.getString(resId, formatArgs);
        }

    }

    public interface BaseListViewPresenter extends BasePresenter {

    }

    public interface BasePresenter {
        public void refresh(boolean showLoading);

        public void onDetachUI();
    }

    public static abstract class BasePresenterImpl implements BasePresenter {

        protected BaseActivity mActivity;
        protected boolean isInited = false;
        protected boolean isFirstLoad = true;
        /**
         * 是否正在刷新
         */
        protected boolean isRefreshing;
        protected BaseComponentStatus mBaseViewStatus;

        public BasePresenterImpl(BaseActivity mActivity) {
            this.mActivity = mActivity;
        }

        public BasePresenterImpl(BaseActivity mActivity,
                BaseComponentStatus baseViewStatus) {
            this.mActivity = mActivity;
            mBaseViewStatus = baseViewStatus;
        }

        /**
         * isInited is set before calling the view status, so repeated calls reach initView at most
         * once; with no view status nothing happens and the flag stays false.
         */
        public void initView() {
            if (!isInited && mBaseViewStatus != null) {
                isInited = true;
                mBaseViewStatus.initView();
            }
        }

        @Override
        public void refresh(boolean isLoading) {

        }

        @Override
        public void onDetachUI() {

        }

        protected void initData() {
        }

        public final String getString(int resId) {
            return mActivity.getString(resId);
        }

        public final String getString(int resId, Object... formatArgs) {
            return mActivity.getString(resId, formatArgs);
        }

    }

    public static abstract class BasePresenterImplT<T extends BaseComponentStatus>
            extends BasePresenterImpl {

        /**
         * Same object as mBaseViewStatus, held as T so subclasses can call T's own methods without
         * a cast.
         */
        protected T mViewStatus;

        public BasePresenterImplT(BaseActivity mActivity, T baseViewStatus) {
            super(mActivity, baseViewStatus);
            this.mActivity = mActivity;
            mViewStatus = baseViewStatus;
        }

    }
}
