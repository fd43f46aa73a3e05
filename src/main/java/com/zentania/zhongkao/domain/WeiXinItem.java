/*
 * Plain public fields for one account's ids, profile and token.
 */
package com.zentania.zhongkao.domain;

public class WeiXinItem {
	public String openid;
	public String nickName;
	public String sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public String access_token;
	public String unionid;
	/**
	 * Lists unionid, nickName, openid and headimgurl only; access_token and the other fields are
	 * left out.
	 */
	public String toString(){
		return "unionid = "+this.unionid+"nickName = "+this.nickName+"openid = "+this.openid+"headimgurl = "+this.headimgurl;
	}
}
