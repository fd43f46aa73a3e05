/*
 * Carries one application event: a PushEventType saying what happened and at most one payload, a
 * Bundle, boolean, int or String, picked by the constructor used. The other payload slots keep
 * Java defaults, so a receiver must read the slot that matches the type; for example, new
 * PushEvent(NETWORK_CHANGE, true) gives isEventBool true, getEventInt 0 and getBundle null.
 * UpgradeResultEvent is a separate event class for download and install outcomes.
 */
package com.zentania.zhongkao.event;

import android.os.Bundle;

public class PushEvent {
    /**
     * The constants carry no data of their own, so any detail an event needs travels in
     * PushEvent's payload fields.
     */
    public enum PushEventType{
        /** 状态 string */
        WEB_TITLE,
        /** 动作 */
        ONBACK,
        CHAT_TEXT_SIZE_CHANGE,
        THREAD_TEXT_SIZE_CHANGE,
        /** 网络状态改变*/
        NETWORK_CHANGE,
        /** 版块精彩push*/
        CHOICENESSPUSH_EVENT,
        /** 完成个人的信息编辑*/
        PROFILECHANGE_EVENT,
        /** 签到成功*/
        SIGNINSUCCESS_EVENT,
        /** 全自动的社区同步完成*/
        ASYNUSER_EVENT,
        /** 滑动切换*/
        VIEWPAGER_SCRO_EVENT,
        /** 选择城市页面切换*/
        CITY_CHANGE_EVENT,
        /** 知识的点赞*/
        KNOWLEDGE_EVENT,
        /** 收藏的改变*/
        COllECTCHCNGE_EVENT,
        /** 用户的私信/帮助的数目*/
        MINE_MSG_NUM_EVENT,
        /** 我关注的和我参与的聊天室的取消*/
        MYBANGALLCANCEL_EVENT,
        /** 我关注的和我参与的聊天室的顺序调整*/
        MYBANG_SAVESORE_EVENT,
        /** 别人的主页登录之后*/
        NEWLOGIN_FOR_SEEUSER_EVENT,
        /** 用户的最近参与列表的push*/
        RECENT_BANG_CHANGE_EVENT,
        /** 接受到短信的验证码*/
        SMSCODE_EVENT,
        /** 聊天室退出的push*/
        ROOMMEMBER_QUITE_EVENT,
        /** 接受到摄像回来的更新信息*/
        TAKE_PHOTO_FORUSER_EVENT,
        /**点赞*/
        PRAISE_EVENT,
        /**修改生日*/
        USER_DATE_CHANGE_EVENT,
        /**修改所在学校*/
        USER_SCHOOL_CHANGE_EVENT,
        /**修改手机号码*/
        USER_MOBILE_CHANGE_EVENT,
        LABEL_DATA_CHANGE_EVENT,  //标签列表有变化
        USER_INGOT_CHANGE_EVENT, // 用户元宝积分改变
        GROUP_STATUS_CHANGE_EVENT, //圈子成员状态有变化
        LABEL_GROUP_MARK_CHANGE_EVENT, //标签圈子有变化
        THREAD_HIT_RECORD_EVENT, //记录点击量
    }
    private PushEventType type;
    private Bundle bundle;
    private boolean eventBool;
    private int eventInt;
    private String eventString;
    

    /**
     * Type-only event; every payload getter returns its default: null, false or 0.
     */
    public PushEvent(PushEventType type) {
        setType(type);
    }
    
    /**
     * Constructors assign through the setters, and the same setters can change the type or payload
     * of an event after it is built.
     */
    public PushEvent(PushEventType type, Bundle bundle) {
        setType(type);
        setBundle(bundle);
    }
    
    public PushEvent(PushEventType type, boolean eventBool){
        setType(type);
        setEventBool(eventBool);
    }
    
    public PushEvent(PushEventType type, String eventString){
        setType(type);
        setEventString(eventString);
    }
    
    public PushEvent(PushEventType type, int eventInt){
        setType(type);
        setEventInt(eventInt);
    }

    /**
     * Not a PushEvent subclass; it holds only the two outcome flags set by its constructor.
     */
    public static class UpgradeResultEvent {

        /** 是否安装了最新的版本*/
        public boolean installedUpgrade;

        public boolean downloadedSuccess;

        /**
         * The second argument fills downloadedSuccess; both flags are public and can be changed
         * after construction.
         */
        public UpgradeResultEvent(boolean installedUpgrade, boolean isDownloadSuccess) {
            this.installedUpgrade = installedUpgrade;
            this.downloadedSuccess = isDownloadSuccess;
        }
    }
    
    public Bundle getBundle() {
        return bundle;
    }
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public PushEventType getType() {
        return type;
    }

    public void setType(PushEventType type) {
        this.type = type;
    }

    public boolean isEventBool() {
        return eventBool;
    }

    public void setEventBool(boolean eventBool) {
        this.eventBool = eventBool;
    }

    public int getEventInt() {
        return eventInt;
    }

    public void setEventInt(int eventInt) {
        this.eventInt = eventInt;
    }

    public String getEventString() {
        return eventString;
    }

    public void setEventString(String eventString) {
        this.eventString = eventString;
    }

}
