// Stand-in for the Tapjoy ads SDK (not the real one): there are no ads, so every request fails.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	public TapjoyConnect(Context context) {
	}

	public void setTapjoyFeaturedApp(TapjoyFeaturedApp featuredApp) {
	}

	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		notifier.getFeaturedAppResponseFailed("no featured app");
	}
}
