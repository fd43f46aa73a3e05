/*
 * Stand-in for the Umeng social SDK's UMSocialService, which no registry here serves. A sign-in
 * service is not rebuilt: each platform has one stand-in account; doOauthVerify completes at once
 * with its uid and access_token, and getPlatformInfo answers 200 with its profile. Nothing is
 * checked but that the platform is in the service's SocializeConfig.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private SocializeConfig mConfig = new SocializeConfig();

    public void setConfig(SocializeConfig config) {
        mConfig = config;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (!mConfig.hasPlatform(platform)) {
            listener.onError(new SocializeException("未配置该平台"), platform);
            return;
        }
        Map<String, Object> account = account(platform);
        Bundle bundle = new Bundle();
        bundle.putString("uid", account.get("uid").toString());
        bundle.putString("access_token", account.get("access_token").toString());
        listener.onComplete(bundle, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> info = account(platform);
        if (platform == SHARE_MEDIA.WEIXIN) {
            // WeChat's profile carries no token; the app takes it from the auth bundle.
            info.remove("access_token");
        }
        listener.onComplete(200, info);
    }

    /** The stand-in account of each platform, with the profile fields that platform gives. */
    private static Map<String, Object> account(SHARE_MEDIA platform) {
        Map<String, Object> info = new HashMap<String, Object>();
        switch (platform) {
            case SINA:
                info.put("uid", "2000000001");
                info.put("screen_name", "新浪用户");
                info.put("profile_image_url", "https://img.example/sina/2000000001.png");
                info.put("access_token", "sina-token-2000000001");
                info.put("verified", false);
                info.put("gender", 1);
                info.put("location", "北京");
                info.put("description", "");
                info.put("followers_count", 0);
                info.put("friends_count", 0);
                info.put("favourites_count", 0);
                info.put("statuses_count", 0);
                break;
            case QZONE:
                info.put("uid", "QQ00000000000001");
                info.put("openid", "QQ00000000000001");
                info.put("screen_name", "QQ用户");
                info.put("profile_image_url", "https://img.example/qq/QQ00000000000001.png");
                info.put("access_token", "qq-token-QQ00000000000001");
                info.put("verified", false);
                break;
            case WEIXIN:
                info.put("uid", "wx-openid-0001");
                info.put("openid", "wx-openid-0001");
                info.put("unionid", "wx-unionid-0001");
                info.put("nickname", "微信用户");
                info.put("headimgurl", "https://img.example/wx/wx-unionid-0001.png");
                info.put("access_token", "wx-token-0001");
                info.put("sex", 1);
                break;
        }
        return info;
    }
}
