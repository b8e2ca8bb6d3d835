/*
 * Shared CollabEvent singleton with no fields; compare by identity with INSTANCE.
 */
package com.galtenor.xiaogou.data.collab;

public final class CollabEventIdle extends CollabEvent {
    public static final CollabEventIdle INSTANCE = new CollabEventIdle();
}
