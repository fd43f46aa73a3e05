/*
 * Registration text helpers: a mainland cell-phone check, a table from negative register states to
 * user-facing messages, and a toast that picks the best message for a failed phone registration.
 */
package com.zentania.zhongkao.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zentania.zhongkao.R;
import com.zentania.zhongkao.domain.UserResult;

import java.util.regex.Pattern;

public class StringUtil {
    /** 大陆手机号：1开头的11位数字 */
    private static final Pattern CELL_PHONE = Pattern.compile("1\\d{10}");

    public static boolean checkCellPhone(String phone) {
        // matches() needs the whole string: "13812345678" passes, a "+86" prefix or a twelfth
        // digit fails, and null is false.
        return phone != null && CELL_PHONE.matcher(phone).matches();
    }

    /**
     * The message for a negative state of the register endpoints, or null for any other state.
     */
    public static String getRegisterStateMessage(long state) {
        // Unlisted states, including every positive one, give null, so callers can fall back to
        // other text.
        switch ((int) state) {
            case -11:
                return "帐户必须是4-7位";
            case -12:
                return "帐户输入不合法，含有非法字符";
            case -13:
                return "用户名已存在";
            case -14:
                return "用户名含有敏感词";
            case -15:
                return "用户名含有保留词";
            case -21:
                return "邮箱地址不合法";
            case -23:
                return "邮箱已存在";
            case -31:
                return "密码不能少于6位";
            case -41:
                return "帐户必须是2-7个字";
            case -42:
            // -42 and -43 share one message.
            case -43:
                return "第三方帐户token不能为空";
            case -44:
                return "第三方帐户昵称不能为空";
            default:
                return null;
        }
    }

    /**
     * Shows why a phone registration failed: the message of a known state, else the server's
     * errmsg, else a general failure.
     */
    public static void checkFailReginUserRegularToast(Activity activity, UserResult result) {
        // Choice order: the known state's message, then a non-empty errorMsg, then the generic
        // string; a null result goes straight to the generic one.
        String message = result == null ? null : getRegisterStateMessage(result.state);
        if (message == null && result != null && !TextUtils.isEmpty(result.errorMsg)) {
            message = result.errorMsg;
        }
        if (message == null) {
            message = activity.getString(R.string.info_add_see_user_info_fail);
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
