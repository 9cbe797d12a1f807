package com.brilaren.activity.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabActivity with no overrides: the real TabActivity runs. */
@Implements(TabActivity.class)
@SuppressWarnings("deprecation")
public class RealTabActivityShadow extends RealActivityGroupShadow {}
