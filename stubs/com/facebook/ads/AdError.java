// Stand-in for the Facebook Audience Network SDK's AdError, written for this project: a code and a message.
package com.facebook.ads;

public final class AdError {
    static final int INVALID_PLACEMENT = 1000;

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
