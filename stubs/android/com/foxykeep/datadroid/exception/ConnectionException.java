/*
 * Replacement for DataDroid's ConnectionException (com.foxykeep.datadroid), which no registry here
 * serves: an Operation throws it, with the HTTP status, and RequestService reports it to the RequestListener.
 */
package com.foxykeep.datadroid.exception;

public class ConnectionException extends Exception {
    private final int mStatusCode;

    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
