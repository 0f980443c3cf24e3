/*
 * Declares an empty class with only a public no-argument constructor and no state.
 */
package com.lanvitro.babymentalv2;

public class DataBindingInfo {

    public DataBindingInfo() {
    }
}
