/*
 * Empty base type for collab events; it adds no state or behaviour to its subclasses.
 */
package com.galtenor.xiaogou.data.collab;

public abstract class CollabEvent {
}
