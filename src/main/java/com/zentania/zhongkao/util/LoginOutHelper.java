/*
 * Logs the user out: it shows a progress indicator, posts the stored push client id to a
 * token-offline endpoint, then runs LogoutTask whether that post succeeds or fails. LogoutTask
 * clears the saved profile, cookies, OAuth key and HTTP cache, opens LoginActivity and finishes
 * the current activity. Only the success path also sets the receive-system-message flag, shows a
 * toast when state > 0 and clears the image memory cache. The progress shown at the start is
 * hidden in the task's onPostExecute.
 */
package com.zentania.zhongkao.util;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.app.LoginActivity;
import com.zentania.zhongkao.domain.Result;
import com.loopj.android.http.RequestParams;
import com.daldaza.BaseActivity;
import com.daldaza.BaseHttpClient;
import com.daldaza.RestfulClient;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.daldaza.cache.ImageWorker;
import com.daldaza.util.Logger;

public class LoginOutHelper
{
    private BaseActivity mContext;
    private AppSettings settings;

    public LoginOutHelper(BaseActivity context)
    {
        mContext = context;
        settings = BangApplication.getInstance().getAppSettings();
    }

    public void loginOut(){
        mContext.getStatusTip().showProgress();
        RequestParams params = new RequestParams();
        params.put("token",settings.getGeTuiClientId());
        BaseHttpClient.post("https://api.service.example/zhongkao/token/offline/", params, new GsonHttpResponseHandler<Result>()
        {
            @Override
            public void onSuccess(Result result) {
                // Set before the state check, so the flag is reset even when the server reports
                // state <= 0 or sends no body.
                settings.setConfirmReceiveSystemMsg(true);
                if (result == null|| result.state <= 0)
                {
                }
                else
                {
                    Toast.makeText(mContext,"退出成功",Toast.LENGTH_SHORT).show();
                }
                // Local logout runs on both server outcomes, so the device is signed out even if
                // the token could not be taken offline.
                new LogoutTask().execute("success");
                try
                {
                    // Runs after the task has already been started, and any exception is only
                    // logged, so a cache failure never stops the logout.
                    mContext.getImgFetcher(0).clearCacheMemory(new ImageWorker.OnCacheCleanedListener()
                    {
                        @Override
                        public void onCacheCleanStart() {}

                        @Override
                        public void onCacheCleanEnd()
                        {
                        }
                    });
                }
                catch (Exception e)
                {
                    Logger.e("Clear cache memory error", e);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure still clears local state through the same task, with only the
                // "fail" argument differing.
                new LogoutTask().execute("fail");
            }
        });
    }
    /**
     * The string argument is ignored and doInBackground always returns true, so success and
     * failure paths behave the same.
     */
    class LogoutTask extends AsyncTask<String,Integer,Boolean>{
        @Override
        protected Boolean doInBackground(String... params) {
            logoutInBackground();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            logoutPostExecute();
        }
    }

    /**
     * All steps share one try block: if an early step throws, for example clearUserProfile, the
     * later ones (cookies, OAuth key, cache, navigation) are skipped and the error is only
     * printed.
     */
    private void logoutInBackground(){
        try {
            settings.clearUserProfile();
            // getCookies is read twice, and both clear calls run only when it returned non-null.
            if (BaseHttpClient.getCookies() != null) {
                BaseHttpClient.getCookies().clear();
                BaseHttpClient.clearCookies();
            }
            RestfulClient.resetOAuthKey(); // 重置OAuth key
            BangApplication.getInstance().getHttpCache().clear();  //清空全部缓存
            BangApplication.getInstance().goActivity(mContext, LoginActivity.class);
            mContext.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after the background work, and finishes the activity only when its
     * simple class name is exactly "SettingActivity".
     */
    private void logoutPostExecute(){
        try {
            mContext.getStatusTip().hideProgress();
            if(mContext.getClass().getSimpleName().equals("SettingActivity")){
                mContext.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
