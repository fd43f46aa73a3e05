/*
 * Common response status fields; Gson fills errorMsg and errorCode from the errmsg and errcode
 * keys.
 */
package com.zentania.zhongkao.domain;

import com.google.gson.annotations.SerializedName;

public class Result {
    public int version;// 接口版本号
    public long state; // 结果状态
    @SerializedName("errmsg")
    public String errorMsg;// 错误描述
    @SerializedName("errcode")
    public int errorCode = 0;
}
