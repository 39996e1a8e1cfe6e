package pl.dratavik.asystentgeodety.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host adjustment: lets Android's own TabHost.TabSpec code run (no methods of its own). */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
