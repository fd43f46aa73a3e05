/*
 * Plain public fields for an access token, account ids and profile details.
 */
package com.zentania.zhongkao.domain;

public class QQItem {
	public String access_token;
	public String openid;
	public String uid;
	public String screen_name;
	public String profile_image_url;
	public String verified;
}
