package com.brilaren.activity.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's ShadowTabHost (fake tabs that never start intent content) with the real TabHost. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {}
