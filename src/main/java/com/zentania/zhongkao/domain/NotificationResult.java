/*
 * Holds the content of a push notification, with action codes for its kinds and a lookup from a
 * system notification type string to an enum constant. Fields marked with SerializedName take
 * their values from the differently named JSON keys when Gson fills them.
 */
package com.zentania.zhongkao.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 推送消息的内容类</p>
 * 
 */
public class NotificationResult implements Serializable {

    private static final long serialVersionUID = -7048137350598035310L;
    // 通知消息
    public static final int CODE_PUSH_THREAD_ACTION = 90001;
    public static final int CODE_PUSH_THREAD_REPLY_ACTION = 90002;
    public static final int CODE_PUSH_MESSAGE_ACTION = 90003;// 私信事件
    public static final int CODE_PUSH_KNOWLEDGE_ACTION = 90004;//百科事件
    public static final int CODE_PUSH_WEBVIEW_ACTION = 90005;//webview事件
    public static final int CODE_PUSH_GROUPCHAT_ACTION = 90006;//社区聊天事件
    public static final int CODE_PUSH_GROUPLIST_ACTION = 90007;//我的社区页面事件
    public static final int CODE_PUSH_CHATNOTICE_ACTION = 90008;//社区聊天公告事件
    public static final int CODE_PUSH_CHOICENESSPUSH_ACTION = 90009;//版块精彩通知推送
    public static final int CODE_PUSH_SCHOOL_RESUME_ACTION = 90010;//别人简历
    public static final int CODE_PUSH_SCHOOL_REPLY_ACTION = 90011;//楼盘评论
    public String title = "";// for push
    public String id;
    public String uid;
    public String summary;
    public String natural;
    public long pid;
    /** 最外层回帖: action=reply     @ 当前回帖: action=recall */
    public String type;
    /** for 私信push */
    @SerializedName("task_id")
    public int taskId;

    @SerializedName("gt_message_id")
    public String gtMessageId;

    @SerializedName("gt_content_id")
    public String gtContentId;

    public String url;
    /** 是否是被@的通知 */
    @SerializedName("atuser")
    public boolean isAtMe;

    /** 社区系统通知类型 */
    public enum GroupSystemPushType {
        GROUP_UPGRADE_RED_EVENLOP("10"), UNKNOWN("");
        private String value;
        /**
         * Keyed by each constant's value, because toString returns value; it is declared above the
         * static block, so it exists when the block fills it.
         */
        private static final Map<String, GroupSystemPushType> map = new HashMap<String, GroupSystemPushType>();
        static{
            GroupSystemPushType[] types = values();
            for(GroupSystemPushType t : types){
                map.put(t.toString(), t);
            }
        }
        private GroupSystemPushType(String value) {
            this.value = value;
        }
        /**
         * Returns the constant whose value equals the argument, and UNKNOWN for any string not in
         * the map, including null, which HashMap reports as absent.
         */
        public static GroupSystemPushType getType(String value) {
            GroupSystemPushType result = UNKNOWN;
            if(map.containsKey(value)) {
                result = map.get(value);
            }
            return result;
        }
        /**
         * getType depends on this override: map keys come from toString, so changing it changes
         * which strings match.
         */
        @Override
        public String toString() {
            return value;
        }
    }
}
