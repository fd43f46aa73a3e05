package com.zentania.zhongkao.domain;

/**
 * <p>Description: 通用返回Item</p>
 **/
public class CommonResult {
	/**
	 * Unlike Result, every field here is a String, including the error code and version.
	 */
	public String state;//验证是否ok
	public String errcode;//错误代码
	public String errmsg;//错误消息
    public String version;//调用接口的版本号

}
