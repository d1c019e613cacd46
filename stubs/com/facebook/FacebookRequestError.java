// Stand-in for the Facebook SDK's Graph request error (the Graph server can't be reached here).
package com.facebook;

public final class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Gives just the message; the SDK's toString also lists the HTTP status and error codes.
        return errorMessage;
    }
}
