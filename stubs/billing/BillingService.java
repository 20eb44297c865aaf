package billing;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid:
 * purchases are supported, no item has a price and nothing is owned. Its records start empty.
 */
public class BillingService {
    public static final String ACTION_PURCHASE = "billing.PURCHASE";

    public static final Map<String, String> prices = new HashMap<>();
    public static final Set<String> ownedItems = new HashSet<>();

    public boolean isPurchaseSupported() {
        return true;
    }

    public String getPrice(String itemId) {
        return prices.get(itemId);
    }

    public Set<String> getOwnedItems() {
        return new HashSet<>(ownedItems);
    }

    /** The store's purchase screen for the item; it answers with an activity result. */
    public Intent getPurchaseIntent(String itemId) {
        return new Intent(ACTION_PURCHASE).putExtra("itemId", itemId);
    }
}
