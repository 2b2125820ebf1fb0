// Stand-in for the Tapjoy ads SDK (not the real one): a featured app's data.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
	public String redirectURL, storeID, iconURL, cost, name;
	public int amount;
}
