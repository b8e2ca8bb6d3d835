/*
 * CollabState singleton marker with no fields; check for it by identity with INSTANCE.
 */
package com.galtenor.xiaogou.data.collab;

public final class CollabStateLoading extends CollabState {
    public static final CollabStateLoading INSTANCE = new CollabStateLoading();
}
