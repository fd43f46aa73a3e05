package com.zentania.zhongkao.util;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Umeng social settings for the platforms LoginUtil.OauthLogin logs in with.
 */
public class UmengConfig {

    public static SocializeConfig getSocialConfig(Context context) {
        SocializeConfig config = new SocializeConfig();
        config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN);
        return config;
    }
}
