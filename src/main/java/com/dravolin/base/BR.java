package com.dravolin.base;

/**
 * Bind variable IDs used by data binding.
 */
public class BR {
  /**
   * Id 0 means "_all"; InnerBrLookup maps 0 back to this name.
   */
  public static final int _all = 0;
}
