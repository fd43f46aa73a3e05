/*
 * Response whose res key is read into a UserItem, beside Result's status fields.
 */
package com.zentania.zhongkao.domain;

import com.google.gson.annotations.SerializedName;

public class UserResult extends Result {

	@SerializedName("res")
	public UserItem user;
}
