/*
 * Three distinct CollabEvent singletons with no fields and no equals override, so they are told
 * apart only by reference.
 */
package com.galtenor.xiaogou.data.collab;

public final class CollabEventKind extends CollabEvent {
    public static final CollabEventKind FIRST = new CollabEventKind();
    public static final CollabEventKind SECOND = new CollabEventKind();
    public static final CollabEventKind THIRD = new CollabEventKind();
}
