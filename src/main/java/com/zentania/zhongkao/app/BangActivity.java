/*
 * Main screen of the app. On creation it sets its title, registers on the EventBus, builds the
 * BangComponent view holder over the window and sends device settings to the server with a
 * listener that ignores every result. It then checks for an upgrade when on Wi-Fi. Back-key
 * handling works with BangApplication's static mPageSelect and isCanBack and with a two-second
 * window in which a second press exits. Registering in onCreate is paired with unregistering in
 * onDestroy, so the bus keeps no reference once the activity ends.
 */
package com.zentania.zhongkao.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.Interfaces;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.component.BangComponent;
import com.zentania.zhongkao.event.PushEvent;
import com.zentania.zhongkao.util.AppUpgrade;
import com.zentania.zhongkao.util.LoginUtil;
import com.zentania.zhongkao.util.Utility;
import com.daldaza.BaseActivity;

import de.greenrobot.event.EventBus;

public class BangActivity extends BaseActivity {
    private BangComponent.BangViewHolder mBangComponet;
    private boolean mIsPrepareLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang);
        setAppTitle();
        EventBus.getDefault().register(this);

        mBangComponet = new BangComponent.BangViewHolder(this, getWindow().getDecorView());

        // 保存设备相关数据到服务器
        LoginUtil.saveDeviceSettingToServer(this, new Interfaces.OnCommonListener() {
            @Override
            public void onSuccessEvent(boolean isSuccess) {

            }

            @Override
            public void onFailEvent(Throwable throwable, String errorMessage) {

            }

            @Override
            public void onFinishEvent() {

            }
        });

        getAppUpgrade();
    }

    /**
     * 获取版本升级
     */
    private void getAppUpgrade() {
        final int networkState = Utility.getNetworkState(this);// 获取网络状态
        // The upgrade check runs only on Wi-Fi. Any other state skips it silently.
        if (networkState == Utility.WIFI) {
            AppUpgrade upgrade = new AppUpgrade(this);
            upgrade.getUpgrade(true);
        }
    }

    /**
     * 更新版本提示
     */
    public void onEvent(PushEvent.UpgradeResultEvent event) {
    }

    @Override
    public void setAppTitle() {
        super.setAppTitle();
        mApptitle.setAsHomeTitle("志愿", 0);
        mApptitle.setTitleColor(getResources().getColor(R.color.white));
        mApptitle.setOnTitleClickListener(null);
    }

    public void onEventMainThread(PushEvent event) {
        switch (event.getType()) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first tab the page gets the back press first. The flag is read right after
            // posting, so a subscriber that handles ONBACK on this thread can set it in time.
            boolean isFirstTab = BangApplication.mPageSelect == 0;
            if (isFirstTab) {
                EventBus.getDefault().post(
                        new PushEvent(PushEvent.PushEventType.ONBACK));
                if (BangApplication.isCanBack) {// 如果可以后退,则回退
                    return true;
                }
            }

            if (!mIsPrepareLogout) {
                // A showing progress tip takes the press: it is hidden, and the exit prompt is not
                // started.
                if (getStatusTip().isShowing()) {
                    getStatusTip().hideProgress();
                    return true;
                }

                Toast.makeText(getApplicationContext(), "轻点两次退出应用",
                        Toast.LENGTH_SHORT).show();
                mIsPrepareLogout = true;
                // After 2000 ms the flag clears, so the second press must come within two seconds.
                // Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show the
                // prompt again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsPrepareLogout = false;
                    }
                }, 2000);
                return true;
            } else {
                // A second press inside the window finishes the activity and runs Utility.exit.
                // The event then still falls through to super.onKeyUp.
                finish();
                Utility.exit();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
