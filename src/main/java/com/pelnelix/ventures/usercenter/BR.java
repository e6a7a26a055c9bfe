package com.pelnelix.ventures.usercenter;

/**
 * The user centre's binding resource ids: its layouts declare no variables, so only _all.
 */
public class BR {
  /**
   * _all stands for every variable when a change is notified.
   */
  public static final int _all = 0;
}
