package com.zentania.zhongkao.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserItem implements Serializable {
    /**
     * Keep this value unchanged so that previously serialized users can still be read back.
     */
    private static final long serialVersionUID = -6429589667658061749L;
    public static final String NAME = "UserItem";

    /** 默认用户 */
    public static final int FLAG_YOUKE = 1;
    /**
     * Together with isyouke = 1, a new instance counts as not logged in.
     */
    public String uid = "0";
    public String api_key;// config_key
    public String uname;// 用户名昵称
    /** 是否手机用户 */
    public int ismob = 0;
    /** 是否游客 */
    public int isyouke = 1;
    /** 是否激活 * */
    public int state;
    /** 是否本站用户 **/
    public int isjzb;
    public int isavatar = 0;
    public String grade;// 积分
    /**
     * Bound to the "vtype2" key, not to the field name.
     */
    @SerializedName("vtype2")
    public String vtype_particular;// 身份
    public int vtype;// 身份认证
    /** 身份简介 */
    public Vintro vintro;
    public int vipgrade;// 会员等级
    public int vipscore;// 会员积分值
    public String email;
    /** 注册时间 */
    public long regtime;
    public String getpraise;// 用户点赞数目
    public int signcontinue;// 连续签到
    public int signin;// 是否已签
    @SerializedName("yesterday_signin")
    public int signinlast;// 昨日是否签到
    public int signum;// 签到排名
    public int fans;// 粉丝
    public int follow;// 关注
    public String nextgrade;// 下一级所需要的积分
    public String helpnum;
    public int threadnum;// 发帖数
    public String mobile;
    public int collnum;// 帖子收藏数
    public int selfindex;
    public int follow_state; //用户做否关注了当前的用户
    public String address = "";//居住地址
    public String subcity;

    /** 获取用户身份的角色；专家、达人、老师 */
    public static enum UserIdentity {
        UNKNOWN, EXPERT, DOYEN, TEACHER
    }

    /**
     * uid must parse as a long; a null or non-numeric uid throws NumberFormatException. For
     * example, uid "123" with size 100 gives a path ending in 123_100.png.
     */
    public String getAvatarUrlById(int size) {
        return String.format("https://img.example/atth/u/%1$d_%2$d.png", Long.parseLong(uid), size);
    }

    public boolean isLogin() {
        // Any value other than FLAG_YOUKE, including 0, counts as logged in.
        return isyouke != FLAG_YOUKE;
    }

    /** 用户身份认证简介 */
    public static class Vintro implements Serializable {
        public String intro;
        public String role;
        public String sub_role;
    }
}
