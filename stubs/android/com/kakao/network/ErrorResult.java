// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): a failed request.
package com.kakao.network;

public class ErrorResult {
    private final Exception exception;

    public ErrorResult(Exception exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }

    public Exception getException() {
        return exception;
    }
}
