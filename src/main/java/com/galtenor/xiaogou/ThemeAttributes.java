/*
 * Holds one static array of two attribute ids, read by position.
 */
package com.galtenor.xiaogou;

/** Attribute resource ids. */
public abstract class ThemeAttributes {
  public static final int[] attrIds = {2130968613, 2130969395};
}
