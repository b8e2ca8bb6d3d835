/*
 * Holds a MemberCenterActivity in a final field and offers it as a MemberCenterCallback; the class
 * declares nothing beyond its constructor.
 */
package com.galtenor.xiaogou.ui.member;

import callback.MemberCenterCallback;

public final class MemberCenterActivityHolder implements MemberCenterCallback {
    public final MemberCenterActivity activity;

    public MemberCenterActivityHolder(MemberCenterActivity memberCenterActivity) {
        this.activity = memberCenterActivity;
    }
}
