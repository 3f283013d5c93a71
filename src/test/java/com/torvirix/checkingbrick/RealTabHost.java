/*
 * Declares empty Robolectric shadows for TabHost and TabHost.TabSpec, registered through
 * robolectric.properties, in place of Robolectric's own TabHost shadows.
 */
package com.torvirix.checkingbrick;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab indicators out of the TabWidget, where
 * StartActivity looks for them; these empty shadows (robolectric.properties) let the real TabHost run.
 */
public class RealTabHost {
	@Implements(TabHost.class)
	public static class HostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class SpecShadow {
	}
}
