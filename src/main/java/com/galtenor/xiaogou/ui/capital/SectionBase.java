/*
 * Empty abstract parent that Section extends; it declares no members.
 */
package com.galtenor.xiaogou.ui.capital;

public abstract class SectionBase {
}
