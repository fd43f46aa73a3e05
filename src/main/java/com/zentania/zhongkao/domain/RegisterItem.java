/*
 * Registration response: Result's status fields plus the returned UserItem in res.
 */
package com.zentania.zhongkao.domain;

import java.io.Serializable;

public class RegisterItem extends Result implements Serializable {

    private static final long serialVersionUID = 4858703903967884664L;

    public UserItem res;
}
