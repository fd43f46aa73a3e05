/*
 * Replacement for DataDroid's DataException (com.foxykeep.datadroid), which no registry here
 * serves: an Operation throws it and RequestService reports it to the RequestListener.
 */
package com.foxykeep.datadroid.exception;

public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }
}
