/*
 * Stand-in for the GeTui push SDK's PushConsts (com.igexin.sdk), which no registry here serves:
 * the keys and values of the broadcast that PushManager sends to the app's receiver.
 */
package com.igexin.sdk;

public class PushConsts {
    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}
