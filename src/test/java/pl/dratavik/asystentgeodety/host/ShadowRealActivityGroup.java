package pl.dratavik.asystentgeodety.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host adjustment: lets Android's own ActivityGroup code run (no methods of its own). */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowParentActivity {
}
