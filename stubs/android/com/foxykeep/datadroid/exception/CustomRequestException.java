/*
 * Replacement for DataDroid's CustomRequestException (com.foxykeep.datadroid), which no registry here
 * serves: an Operation throws it and RequestService reports it to the RequestListener.
 */
package com.foxykeep.datadroid.exception;

public class CustomRequestException extends Exception {
    public CustomRequestException(String message) {
        super(message);
    }
}
