/*
 * Stand-in for the Umeng social SDK's SocializeConfig, which no registry here serves: the
 * platforms a UMSocialService may log in with.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();

    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms.clear();
        mPlatforms.addAll(Arrays.asList(platforms));
    }

    public boolean hasPlatform(SHARE_MEDIA platform) {
        return mPlatforms.contains(platform);
    }
}
