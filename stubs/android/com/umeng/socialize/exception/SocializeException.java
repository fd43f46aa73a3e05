/*
 * Stand-in for the Umeng social SDK's SocializeException, which no registry here serves.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
