/*
 * Empty abstract base for collab states, holding no state and defining no methods.
 */
package com.galtenor.xiaogou.data.collab;

public abstract class CollabState {
}
