/*
 * Empty abstract class with no members and no constructor logic of its own.
 */
package com.galtenor.xiaogou.ui.home;

public abstract class HomeRowBase {
}
