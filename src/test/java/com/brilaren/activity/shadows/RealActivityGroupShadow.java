package com.brilaren.activity.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowActivityGroup (fake getCurrentActivity) with no overrides: the real code runs. */
@Implements(ActivityGroup.class)
@SuppressWarnings("deprecation")
public class RealActivityGroupShadow extends RealParentShadowActivity {}
