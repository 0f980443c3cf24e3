/*
 * Holds integer ids for bindable properties: 0 is _all and 1 is title.
 */
package com.lanvitro.babymentalv2;

public class BR {
  public static final int _all = 0;

  public static final int title = 1;
}
