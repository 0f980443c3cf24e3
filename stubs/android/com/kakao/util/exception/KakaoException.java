// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): the error of a failed sign-in.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
