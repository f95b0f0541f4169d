package app.core

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/** Robolectric's own TabHost shadow keeps its tabs apart from the tab widget; this one (robolectric.properties) lets the real TabHost run. */
@Implements(TabHost::class)
class RealTabHostShadow : ShadowViewGroup()

/** The real tab spec beside the real TabHost. */
@Implements(TabHost.TabSpec::class)
class RealTabSpecShadow
