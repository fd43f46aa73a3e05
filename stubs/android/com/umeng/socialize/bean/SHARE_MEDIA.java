/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA, which no registry here serves: the platforms
 * the app logs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, WEIXIN
}
