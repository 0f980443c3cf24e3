/*
 * Wraps one text line that RetryQuestionAdapter splits on '-' for display.
 */
package com.lanvitro.babymentalv2.adapter;

public class RetryQuestionItem {
    public String mText;

    RetryQuestionItem(String mText) {
        this.mText = mText;
    }
}
