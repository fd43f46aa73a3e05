/*
 * Stand-in for the Umeng social SDK's RequestType (com.umeng.socialize), which no registry here
 * serves. A sign-in service is not rebuilt: see controller.UMSocialService.
 */
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
