package pl.dratavik.asystentgeodety.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host adjustment: lets Android's own TabActivity code run (no methods of its own). */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
