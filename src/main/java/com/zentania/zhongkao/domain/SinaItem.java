/*
 * Plain public fields for an access token, user id and profile details; every field, counts
 * included, is kept as a String.
 */
package com.zentania.zhongkao.domain;

public class SinaItem {
	public String access_token;
	public String uid;
	public String screen_name;
	public String profile_image_url;
	public String verified;
	public String gender;
	public String location;
	public String followers_count;
	public String friends_count;
	public String favourites_count;
	public String statuses_count;
	public String description;
}
