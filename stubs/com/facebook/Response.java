package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph response: an error message, or null on success.
 */
public class Response {

    private final String mError;

    Response(String error) {
        mError = error;
    }

    public String getError() {
        return mError;
    }

    @Override
    public String toString() {
        return mError == null ? "{Response: success}" : "{Response: error " + mError + "}";
    }
}
