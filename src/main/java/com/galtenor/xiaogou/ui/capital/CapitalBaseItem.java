/*
 * Empty abstract base with no members; subclasses share only this type.
 */
package com.galtenor.xiaogou.ui.capital;

public abstract class CapitalBaseItem {
}
