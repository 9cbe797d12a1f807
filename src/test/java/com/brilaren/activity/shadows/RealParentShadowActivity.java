package com.brilaren.activity.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * ShadowActivity answers getParent() from its own field, which stays null for children that
 * LocalActivityManager starts; fall back to the real Activity.mParent set by Activity.attach().
 */
@Implements(Activity.class)
public class RealParentShadowActivity extends ShadowActivity {
    @RealObject private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity p = super.getParent();
        return p != null ? p : reflector(ActivityFields.class, real).getParent();
    }

    @ForType(Activity.class)
    interface ActivityFields {
        @Accessor("mParent")
        Activity getParent();
    }
}
