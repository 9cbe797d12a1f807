package com.brilaren.activity.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabSpec with the real TabHost.TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {}
