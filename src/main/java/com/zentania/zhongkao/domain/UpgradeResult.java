/*
 * Upgrade check response: Result's status fields plus an Upgrade read from the res key, giving the
 * download url, latest and minimum version codes, and a description.
 */
package com.zentania.zhongkao.domain;

import com.google.gson.annotations.SerializedName;

public class UpgradeResult extends Result {

    @SerializedName("res")
    public Upgrade result;

    public class Upgrade {
        public String url;
        @SerializedName("version")
        public int versionCode;// 最新版本号
        @SerializedName("minversion")
        public int miniVersionCode;// 允许升级的最低的版本号
        @SerializedName("verdesc")
        public String descr;// 更新描述
    }
}
