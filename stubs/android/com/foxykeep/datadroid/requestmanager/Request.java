/*
 * Replacement for DataDroid's Request (com.foxykeep.datadroid), which no registry here serves:
 * the type of work that RequestManager hands to a RequestService.
 */
package com.foxykeep.datadroid.requestmanager;

import java.io.Serializable;

public class Request implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int mRequestType;

    public Request(int requestType) {
        mRequestType = requestType;
    }

    public int getRequestType() {
        return mRequestType;
    }
}
