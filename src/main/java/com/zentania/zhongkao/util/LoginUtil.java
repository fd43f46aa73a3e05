/*
 * Static helpers for account flows. They fetch the current user, log in by username and password,
 * post a fixed region and grade, run third-party OAuth through the Umeng UMSocialService, register
 * and bind an account, and sync device push settings. The OAuth chain is doOauthVerify, then
 * getPlatformInfo, then getInfo, which builds an isbind URL and stores the platform item on
 * BangApplication, then checkIsBinder, which saves the returned user, routes the screen and calls
 * saveDeviceSettingToServer. doRegisterUser reads the platform item that getInfo stored, so it
 * only adds the open* fields after OauthLogin has completed for the same type. Results reach
 * callers through LoginCallBack, OnUserUpdateEventListener or Interfaces listeners.
 */
package com.zentania.zhongkao.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.IConstant_Parameters;
import com.zentania.zhongkao.Interfaces;
import com.zentania.zhongkao.app.BangActivity;
import com.zentania.zhongkao.app.LoginActivity;
import com.zentania.zhongkao.domain.CommonResult;
import com.zentania.zhongkao.domain.QQItem;
import com.zentania.zhongkao.domain.RegisterItem;
import com.zentania.zhongkao.domain.SinaItem;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.domain.WeiXinItem;
import com.zentania.zhongkao.setting.UserSetManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.BaseActivity;
import com.daldaza.BaseHttpClient;
import com.daldaza.RestfulClient;
import com.daldaza.cache.CacheHttpResponseHandler;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.weiauto.develop.tool.FOpenLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的一些方法
 */
public class LoginUtil implements IConstant_Parameters {
    /**
     * Callers here use it raw, so response arrives as Object and is null when the request failed.
     */
    public interface  LoginCallBack<T>{
        public void callBack(T response);
    }

    public interface OnUserUpdateEventListener
    {
        void onSuccessEvent(UserItem user);
        void onFailEvent(int errorCode, Boolean showError);
    }

    /**
     * Issues a GET with follow=1 and ifthreadnum=1 and passes force through to BaseHttpClient.get.
     * The listener then gets onSuccessEvent or an error code: -1 for an empty parse, the server
     * errorCode, 405 for any exception and 504 for transport failure.
     */
    public static void updateUserInfo(final boolean force, final OnUserUpdateEventListener listener)
    {
        FOpenLog.printE("wiki","updateUserInfo___url:------>"+"https://mp.service.example/user/info/get?");
        // Logs only whether the OAuth key is empty or set, never the key itself.
        FOpenLog.printE("wiki","updateUserInfo___key:------>"+ (TextUtils.isEmpty(RestfulClient.getOAuthKey()) ? "empty" : "set"));
        StringBuilder sb = new StringBuilder();
        sb.append("https://mp.service.example/user/info/get?");
        sb.append("follow=1");
        sb.append("&ifthreadnum=1");
        BaseHttpClient.get(sb.toString(), force,new CacheHttpResponseHandler()
        {
            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                AppSettings settings = BangApplication.getInstance().getAppSettings();
                Gson gson = BangApplication.getInstance().getGson();
                try
                {
                    UserResult result = gson.fromJson(content, UserResult.class);
                    // A failure clears the stored user by saving null, so later reads of the saved
                    // user see no one logged in.
                    if (result == null || (result.errorCode != 0) || result.user == null)
                    {
                        settings.saveUser(null);
                        // showError is true only here, for failures the server reported. Example:
                        // a body parsing to errorCode 3 gives onFailEvent(3, true), and one
                        // parsing to null gives onFailEvent(-1, true).
                        listener.onFailEvent((result == null ? -1 : result.errorCode), true);
                    }
                    else{
                        settings.saveUser(result.user);
                        listener.onSuccessEvent(result.user);
                        if(result.user.ismob == 0){//验证手机号码
                        }

                    }
                }
                catch (com.google.gson.JsonSyntaxException e)
                {
                    // Both catch blocks give the same result, and an exception thrown by the
                    // listener's own onSuccessEvent also lands here, so a caller can receive
                    // onFailEvent(405, false) after a success call.
                    e.printStackTrace();
                    listener.onFailEvent(405, false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    listener.onFailEvent(405, false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                super.onFailure(error, content);
                // Transport-level failure is reported as 504 with showError false.
                listener.onFailEvent(504, false);
            }
        });
    }

    /*
    * 用户名密码登陆
    * */
    public static void JzbLogin(String email, String pwd, final LoginCallBack loginCallBack){
        // isbind=0 marks a plain login without binding a third-party account; the callback
        // receives the parsed RegisterItem, or null on failure.
        RequestParams params = new RequestParams();
        params.put("uname",email);
        params.put("passwd", pwd);
        params.put("isbind", "0");
        BaseHttpClient.post("https://mp.service.example/user/login?", params,new GsonHttpResponseHandler<RegisterItem>(){
            @Override
            public void onSuccess(int statusCode, RegisterItem typedClass) {
                super.onSuccess(statusCode, typedClass);
                loginCallBack.callBack(typedClass);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                loginCallBack.callBack(null);
            }
        });

    }
    /*
    * 自动登陆
    * */
    public static void AutoLogin(final LoginCallBack loginCallBack){
        // Posts fixed subcity and grade values to the mobEdit endpoint and hands the parsed
        // UserResult to the callback, or null on failure.
        RequestParams params = new RequestParams();
        params.put("subcity", "北京海淀区");
        params.put("grade", "初三");
        BaseHttpClient.post("https://mp.service.example/user/info/mobEdit?", params,new GsonHttpResponseHandler<UserResult>(){
            @Override
            public void onSuccess(int statusCode, UserResult typedClass) {
                super.onSuccess(statusCode, typedClass);
                loginCallBack.callBack(typedClass);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                loginCallBack.callBack(null);
            }
        });

    }

    //授权
    public static void OauthLogin(final Context context, final UMSocialService umSocialService,
                                  final SHARE_MEDIA share_media, final Interfaces.OnCheckIsBinderListener onCheckIsBinderListener) {
        // Step one of third-party login: the profile is requested only when the OAuth bundle
        // carries a non-empty "uid"; otherwise a toast reports failure and the chain stops.
        umSocialService.doOauthVerify(context, share_media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {

                if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
                    getMediaPlatformUserInfo(umSocialService, share_media, context, bundle, onCheckIsBinderListener);
                }
                else {
                    Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                // The error toast joins the media enum name directly with the exception message.
                Toast.makeText(context,share_media.name() + e.getMessage(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }

            // Kept inside the anonymous listener so the chain can reuse the captured context,
            // media and bundle.
            private void getMediaPlatformUserInfo(UMSocialService umSocialService, final SHARE_MEDIA share_media, final Context context, final Bundle bundle, final Interfaces.OnCheckIsBinderListener onCheckIsBinderListener) {

                umSocialService.getPlatformInfo(context, share_media, new SocializeListeners.UMDataListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Status and info are passed on unchecked; getInfo decides whether they
                        // are usable.
                        getInfo(status, info, share_media, bundle, onCheckIsBinderListener);
                    }
                });
            }

            // Builds "…/isbind?openid=<id>&type=<n>": SINA uses uid with type 1, QZONE uid with
            // type 4, WEIXIN unionid with type 5. Example: WEIXIN with unionid "u1" gives
            // "…isbind?openid=u1&type=5". The filled item is stored on BangApplication for a later
            // doRegisterUser.
            private void getInfo(int status, Map<String, Object> info, SHARE_MEDIA share_media, Bundle bundle, Interfaces.OnCheckIsBinderListener onCheckIsBinderListener) {

                StringBuffer sb = new StringBuffer();

                sb.append("https://mp.service.example/user/login/isbind?");
                sb.append("openid=");
                String screen_name = "";
                String platformName = "";

                // Only status 200 with non-null info goes on. Any other media value leaves the URL
                // ending in "openid=" with empty names, and checkIsBinder is still called.
                if (status == 200 && info != null) {
                    if (share_media == SHARE_MEDIA.SINA) {
                        platformName = SINA_LOGIN;
                        SinaItem sinaItem = new SinaItem();
                        // Assumes every listed key is present in info, since toString is called on
                        // each value directly and a missing key throws out of this callback.
                        sinaItem.uid = (info.get("uid").toString());
                        sinaItem.favourites_count = info.get("favourites_count").toString();
                        sinaItem.location = info.get("location").toString();
                        sinaItem.description = (info.get("description").toString());
                        sinaItem.verified = (info.get("verified").toString());
                        sinaItem.friends_count = (info.get("friends_count").toString());
                        sinaItem.gender =  (info.get("gender").toString());
                        sinaItem.screen_name = info.get("screen_name").toString();
                        sinaItem.statuses_count =  (info.get("statuses_count").toString());
                        sinaItem.followers_count =  (info.get("followers_count").toString());
                        sinaItem.profile_image_url = (info.get("profile_image_url").toString());
                        sinaItem.access_token = info.get("access_token").toString();

                        sb.append(sinaItem.uid);
                        sb.append("&type=1");
                        screen_name = sinaItem.screen_name;
                        BangApplication.getInstance().setSinaItem(sinaItem);
                    }else if (share_media == SHARE_MEDIA.QZONE) {
                        QQItem qqItem = new QQItem();
                        platformName = QQ_LOGIN;
                        qqItem.uid = info.get("uid").toString();
                        qqItem.screen_name = info.get("screen_name").toString();
                        qqItem.openid = info.get("openid").toString();
                        qqItem.profile_image_url = info.get("profile_image_url").toString();
                        qqItem.access_token = info.get("access_token").toString();
                        qqItem.verified =  (info.get("verified").toString());

                        sb.append(qqItem.uid);
                        sb.append("&type=4");
                        screen_name = qqItem.screen_name;
                        BangApplication.getInstance().setQQItem(qqItem);
                    }else if (share_media == SHARE_MEDIA.WEIXIN) {
                        platformName = WEIXIN_LOGIN;
                        // An empty info map leaves the URL without an id and stores no WeiXinItem,
                        // but the check still runs.
                        if (info != null && info.size() != 0) {
                            WeiXinItem wxi = new WeiXinItem();
                            wxi.openid = info.get("openid").toString();
                            // The WEIXIN access token is taken from the OAuth bundle, not from the
                            // profile map.
                            wxi.access_token = bundle.getString("access_token");
                            wxi.unionid = (info.get("unionid").toString());
                            wxi.nickName = info.get("nickname").toString();
                            wxi.headimgurl = info.get("headimgurl").toString();
                            wxi.sex = info.get("sex").toString();

                            sb.append(wxi.unionid);
                            sb.append("&type=5");
                            screen_name = wxi.nickName;
                            BangApplication.getInstance().setWXItem(wxi);
                        }
                    }

                    checkIsBinder(sb.toString(), context, onCheckIsBinderListener, screen_name, platformName);
                }else{
                    Toast.makeText(context, "连接出错，请重新登录", Toast.LENGTH_LONG).show();
                }
            }

            // context must be a BaseActivity for the progress calls and a LoginActivity for the
            // bound-user redirect. Progress is hidden in onFinish, so it clears on both success
            // and failure.
            private void checkIsBinder(String url, final Context context, final Interfaces.OnCheckIsBinderListener onCheckIsBinderListener, final String screen_name, final String platformName) {
                ((BaseActivity) context).getStatusTip().showProgress();
                BaseHttpClient.get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        Gson gson = new Gson();
                        RegisterItem item = null;
                        try {
                            // A parse error is printed and leaves item null, which the next check
                            // treats as no answer.
                            item = gson.fromJson(content, RegisterItem.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // An empty or unreadable answer is dropped like a failed request.
                        if (item == null) {
                            return;
                        }
                        // The returned user is saved before state is checked, so even an unbound
                        // or rejected answer overwrites the stored user, possibly with null.
                        AppSettings.getInstance(context).saveUser(item.res);
                        // state > 0 means the account is bound. With ismob == 0 the listener's
                        // onNotInfo runs; otherwise BangActivity opens. In both cases device
                        // settings are then synced.
                        if(item.state > 0){
                            if(item.res != null && item.res.ismob == 0){//验证手机号码
                                if(onCheckIsBinderListener != null){
                                    onCheckIsBinderListener.onNotInfo(item.res, screen_name);
                                }

                            }else{
                                BangApplication.getInstance().goActivity((LoginActivity) context, BangActivity.class);
                            }
                            //同步设备信息到服务器
                            Interfaces.OnCommonListener listener = new Interfaces.OnCommonListener()
                            {
                                @Override
                                public void onSuccessEvent(boolean isSyncSuccess)
                                {
                                    FOpenLog.e("设备信息同步到服务器成功");
                                }

                                @Override
                                public void onFailEvent(Throwable error, String content) {

                                }

                                @Override
                                public void onFinishEvent() {

                                }
                            };
                            // The sync listener only logs success and ignores failure and finish.
                            saveDeviceSettingToServer(context,listener);

                        }else if(item.state == 0){
                            if(onCheckIsBinderListener != null){
                                onCheckIsBinderListener.onNotInfo(item.res, screen_name);
                            }
                        }else if(item.state == -1){
                            Toast.makeText(context,"参数提交错误", Toast.LENGTH_LONG).show();
                        }else if(item.state == -2){
                            Toast.makeText(context, "账号被禁止登录",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Nothing is reported on failure; only onFinish hides the progress.
                        super.onFailure(error, content);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ((BaseActivity) context).getStatusTip().hideProgress();
                    }
                });
            }
        });
    }


    //注册并绑定第三方帐户 type: qq、sina、weixin
    public static void doRegisterUser(final BaseActivity context, String email, String passwd, String username,final Interfaces.onSuccessListener listener,
                                      String address,String grade,String type){

        // isbind=1 asks the server to bind. address and grade are sent only when both are
        // non-empty. type must be non-null and selects the item cached by getInfo, and opentype
        // repeats the isbind codes 4, 1 and 5. Without a cached item the post goes out without
        // open* fields.
        RequestParams params = new RequestParams();
        params.put("uname", username);
        params.put("passwd", passwd);
        params.put("email", email);
        params.put("isbind", "1");
        if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(grade)){
            params.put("address", address);
            params.put("grade", grade);
        }
        if(type.equals(QQ_LOGIN)){
            QQItem qqItem = BangApplication.getInstance().getQQItem();
            if(qqItem != null){
                params.put("opentoken",qqItem.access_token);
                params.put("openid",qqItem.openid);
                params.put("opentype","4");
                params.put("openuname",qqItem.screen_name);
                params.put("openpic", qqItem.profile_image_url);
            }
        }else if(type.equals(SINA_LOGIN)){
            SinaItem sinaItem = BangApplication.getInstance().getSinaItem();
            if(sinaItem != null){
                params.put("opentoken",sinaItem.access_token);
                params.put("openid",sinaItem.uid);
                params.put("opentype","1");
                params.put("openuname",sinaItem.screen_name);
                params.put("openpic", sinaItem.profile_image_url);
            }
        }else if(type.equals(WEIXIN_LOGIN)){
            WeiXinItem xinItem = BangApplication.getInstance().getWXItem();
            if(xinItem != null){
                params.put("opentoken",xinItem.access_token);
                params.put("openid",xinItem.unionid);
                params.put("opentype","5");
                params.put("openuname",xinItem.nickName);
                params.put("openpic", xinItem.headimgurl);
            }
        }
        // Progress is hidden in onFailure and at the end of onSuccess, not in onFinish.
        context.getStatusTip().showProgress();
        BaseHttpClient.post("https://mp.service.example/user/register?", params, new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                context.getStatusTip().hideProgress();
                // Failure shows the same text as the fallback message for a rejected state.
                Toast.makeText(context, "帐户绑定操作提交成功，若响应慢，退出后再重试。", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A positive state re-parses the whole JSON into RegisterItem and passes its
                    // res to the listener, if one is set.
                    if (response.getInt("state") > 0) {
                        FOpenLog.e("doRegisterUser onSuccess");
                        Gson gson = new Gson();
                        RegisterItem item = gson.fromJson(response.toString(), RegisterItem.class);
                        if(listener != null)
                          listener.onSuccess(item.res);
                    } else {
                        // For state <= 0 the message comes from StringUtil for that state first,
                        // then the server's errmsg, then fixed text. A missing "errmsg" key throws
                        // JSONException, which is only printed, so no toast appears.
                        String message = StringUtil.getRegisterStateMessage(response.getInt("state"));
                        if (message != null) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else {
                                if (!TextUtils.isEmpty(response.getString("errmsg"))) {
                                    Toast.makeText(context, response.getString("errmsg"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, "帐户绑定操作提交成功，若响应慢，退出后再重试。", Toast.LENGTH_LONG).show();
                                }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.google.gson.JsonSyntaxException es) {
                    es.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try so progress is hidden even when parsing or the listener
                // throws.
                context.getStatusTip().hideProgress();
            }
        });
    }

    /**
     * 保存设备信息到服务器
     */
    public static void saveDeviceSettingToServer(final Context context,final Interfaces.OnCommonListener listener)
    {
        // Does nothing, and never calls the listener, unless both the OAuth key and the push
        // client id are non-empty. Any exception while building the request is only printed.
        try
        {
            if (!TextUtils.isEmpty(RestfulClient.getOAuthKey()))
            {
                // 渠道号
                    String appChannel = "";
                    try {
                        // A channel lookup failure leaves it empty, and then no "package"
                        // parameter is sent.
                        appChannel = BangApplication.getInstance().getAppChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                RequestParams params = new RequestParams();
                // tid is always "2"; the rest depends on the stored client id.
                params.put("tid", "2");
                String clientId = AppSettings.getInstance(context).getGeTuiClientId();
                if (!TextUtils.isEmpty(clientId))
                {
                    params.put("token", clientId);
                    UserSetManager manager = UserSetManager.getInstance(context);
                    // When the user never set a preference, both remindflag and commflag default
                    // to "1".
                    if (manager.isExistsReceiveMessageNotification())
                    {
                        params.put("remindflag", manager.isReceiveMessageNotification() ? "1" : "0");
                    }
                    else
                    {
                        params.put("remindflag", "1");
                    }
                    if (manager.isExistsReceiveThreadReply())
                    {
                        params.put("commflag", manager.isReceiveThreadReply() ? "1" : "0");
                    }
                    else
                    {
                        params.put("commflag", "1");
                    }
                    // 年级和地区
                    params.put("subcity",AppSettings.getInstance(context).getUser().subcity);
                    params.put("grade",AppSettings.getInstance(context).getUser().grade);
                    if (!TextUtils.isEmpty(appChannel))
                    {
                        params.put("package",appChannel);
                    }
                    BaseHttpClient.post("https://api.service.example/zhongkao/token/async/", params, new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onFailure(Throwable error, String content)
                        {
                            listener.onFailEvent(error,content);
                        }

                        @Override
                        public void onFinish()
                        {
                            listener.onFinishEvent();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content)
                        {
                            try
                            {
                                // A 200 response with a body is parsed, and result.state is read
                                // with Integer.parseInt. Example: "1" gives onSuccessEvent(true)
                                // and "0" gives onSuccessEvent(false). A non-numeric state throws,
                                // is only printed, and no success or fail event fires, though
                                // onFinish still does.
                                if(statusCode ==200 && !TextUtils.isEmpty(content)){
                                    Gson gson = new Gson();
                                    CommonResult result = gson.fromJson(content,CommonResult.class);
                                    if(result != null){
                                        int intResult = Integer.parseInt(result.state);
                                        Boolean isOk = false;
                                        if(intResult > 0){
                                            isOk = true;
                                        }
                                        listener.onSuccessEvent(isOk);
                                    }
                                    else{
                                        listener.onFailEvent(null,content);
                                    }
                                }
                                else{
                                    listener.onFailEvent(null,content);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
