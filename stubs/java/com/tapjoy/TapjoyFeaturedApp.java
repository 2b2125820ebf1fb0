// Stand-in for the Tapjoy ads SDK (not the real one).
package com.tapjoy;

import android.content.Context;

public class TapjoyFeaturedApp {
	public TapjoyFeaturedApp(Context context) {
	}
}
