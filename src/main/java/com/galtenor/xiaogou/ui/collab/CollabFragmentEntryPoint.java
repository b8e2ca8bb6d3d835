/*
 * Hilt entry point with no methods, tied to InviteManageSheet by OriginatingElement and installed
 * in the fragment-level component.
 */
package com.galtenor.xiaogou.ui.collab;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InviteManageSheet.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CollabFragmentEntryPoint {
}
