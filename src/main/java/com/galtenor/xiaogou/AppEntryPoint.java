/*
 * Empty Hilt entry-point interface installed in the singleton component and tied to XiaogouApp
 * through OriginatingElement; it declares no methods.
 */
package com.galtenor.xiaogou;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = XiaogouApp.class)
@GeneratedEntryPoint
public interface AppEntryPoint {}
