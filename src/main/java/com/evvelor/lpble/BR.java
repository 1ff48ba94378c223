/*
 * Integer ids for data-binding variables, one constant per bound name.
 */
package com.evvelor.lpble;

public class BR {
  public static final int _all = 0;

  public static final int ctx = 1;

  public static final int report = 2;

  public static final int viewModel = 3;
}
