/*
 * Keeps one Application object reachable through a static reference and holds what the screens
 * share: loaded settings, the logged-in item for each of three login types, the Umeng social
 * service and one reused Toast. onCreate fills these in order, starts the HTTP clients and the
 * social service, then starts the GeTui push manager. The public static fields mPageSelect and
 * isCanBack carry UI state that BangActivity reads to decide what the back key does. Two helpers
 * start another Activity, with or without one Serializable extra.
 */
package com.zentania.zhongkao;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zentania.zhongkao.domain.QQItem;
import com.zentania.zhongkao.domain.SinaItem;
import com.zentania.zhongkao.domain.WeiXinItem;
import com.zentania.zhongkao.util.ActivityUtility;
import com.zentania.zhongkao.util.AppSettings;
import com.zentania.zhongkao.util.UmengConfig;
import com.daldaza.BaseApplication;
import com.daldaza.BaseBinaryHttpClient;
import com.daldaza.BaseHttpClient;
import com.daldaza.RestfulClient;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;

/**
 * Application subclass holding the app-wide singleton. onCreate sets the instance, then loads
 * settings, then sets up the HTTP clients and the Umeng social service, and starts the push SDK.
 */
public class BangApplication extends BaseApplication {
    /**
     * Set in onCreate, so getInstance returns null until onCreate has run.
     */
    private static BangApplication instance;
    private AppSettings mAppSettings;
    private UMSocialService umSocialService;
    /*
    * 登录相关信息
    * */
    private SinaItem mSinaItem;
    private QQItem mQQItem;
    private WeiXinItem mWeiXinItem;
    /**
     * Index of the tab in view. BangActivity treats 0 as the first tab, where a back press goes to
     * the page before the exit prompt.
     */
    public static int mPageSelect = 0;// 当前页面位置
    /**
     * BangActivity reads this right after posting the ONBACK event. A true value makes that back
     * press be consumed instead of counting toward exit.
     */
    public static boolean isCanBack;
    private Toast mToast;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAppSettings = AppSettings.getInstance(this);
        initBaseHttps();
        initUmengConfig();
        PushManager.getInstance().initialize(this);
    }

    @Override
    public void onAppActivityChanged(boolean isActived) {

    }

    @Override
    public void updatePageViewCount() {

    }

    public AppSettings getAppSettings() {
        return mAppSettings;
    }

    public static BangApplication getInstance() {
        return instance;
    }

    public SinaItem getSinaItem() {
        return mSinaItem;
    }

    public void setSinaItem(SinaItem mSinaItem) {
        this.mSinaItem = mSinaItem;
    }

    public QQItem getQQItem() {
        return mQQItem;
    }

    public void setQQItem(QQItem mQQItem) {
        this.mQQItem = mQQItem;
    }

    public WeiXinItem getWXItem() {
        return mWeiXinItem;
    }

    public void setWXItem(WeiXinItem mWxItem) {
        this.mWeiXinItem = mWxItem;
    }

    @Override
    public void startChatFloatWindowCommand(boolean isShow) {

    }

    private void initUmengConfig() {
        umSocialService = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
        //设置友盟相关登录信息
        umSocialService.setConfig(UmengConfig.getSocialConfig(this));
    }

    public UMSocialService getUMSocialService() {
        return umSocialService;
    }

    /**
     * The Toast is made once and afterwards only its text changes. Repeated calls therefore
     * replace the message on screen instead of stacking, and only the first call's duration is
     * used.
     */
    public void toastMsg(String msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, duration);
        }
        mToast.setText(msg);
        mToast.show();
    }

    //activity jump
    public void goActivity(Activity activity, Class clazz, String key,
                           Serializable value) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

    public void goActivity(Activity activity, Class clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
    }


    /**
     * 初始化http请求参数配置
     */
    private void initBaseHttps() {
        try {
            String ua = ActivityUtility.getUA(this);
            // All three clients get the same user-agent string. If getting it or any init throws,
            // the error is printed, the remaining inits in this block are skipped, and onCreate
            // still goes on.
            BaseHttpClient.initBaseHttpClient(ua);
            RestfulClient.initRestfulClient(ua);
            BaseBinaryHttpClient.initBaseBHttpClient(ua);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
