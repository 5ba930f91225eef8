// Stand-in for the store's in-app billing: nothing is charged here, so a purchase answers unpaid.
// Only a test's own call to setPaid makes it answer paid.
package services;

import android.util.Log;

public class Billing {

	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean purchase(String sku) {
		Log.i("Billing", "purchase " + sku + ", paid " + paid);
		return paid;
	}
}
