/*
 * Holds the app's callback interfaces as static nested types, so callers name them as
 * Interfaces.OnCommonListener and so on.
 */
package com.zentania.zhongkao;

import com.zentania.zhongkao.domain.UserItem;

import java.util.Map;

public class Interfaces {
    public interface onSuccessListener<T> {
        void onSuccess(T data);
    }

    public interface OnCheckIsBinderListener {
        /**
         * 已绑定
         *
         * @param userItem
         * @param bind_name
         */
        public void onNotInfo(UserItem userItem, String bind_name);

        /**
         * 未绑定
         *
         * @param id_card
         * @param bind_name
         */
        public void onNotBind(String id_card, String bind_name);
    }
    public interface VolunteerStatus {
        public void loadUrl(String url, Map<String, String> params);

        public void onBack();
    }
    /**
     * Each implementer must supply all three methods. BangActivity passes an anonymous listener
     * whose bodies are all empty.
     */
    public interface OnCommonListener {
        void onSuccessEvent(boolean isSuccess);

        void onFailEvent(Throwable throwable, String errorMsg);

        void onFinishEvent();
    }
}
