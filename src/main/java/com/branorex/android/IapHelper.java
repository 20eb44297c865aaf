/*
 * Tracks owned items over a BillingService and runs each purchase as an activity-result round
 * trip. purchase records the item and starts the store's screen under a fixed request code. The
 * activity must then hand its results to onActivityResult, which adds the item to the owned set on
 * RESULT_OK and tells the listener either way. The owned set only grows: the constructor and
 * onResume merge in what the service reports, and restorePurchases also notifies the listener per
 * item.
 */
package com.branorex.android;

import android.app.Activity;
import android.content.Intent;

import billing.BillingService;

import java.util.HashSet;
import java.util.Set;

/**
 * In-app purchases over the app store's billing service. WordMagicActivity finds this class by
 * name and builds it with itself as activity and listener.
 */
public class IapHelper implements IIapHelper {
    private static final int PURCHASE_REQUEST_CODE = 18001;

    private final Activity activity;
    private final Listener listener;
    private final BillingService billingService = new BillingService();
    // The items the service reports as owned, and those bought while the app runs.
    private final Set<String> ownedItems = new HashSet<>();
    private String pendingItemId;

    public IapHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        onResume();
    }

    public boolean shouldAllowIap() {
        return billingService.isPurchaseSupported();
    }

    public String getPriceString(String itemId) {
        String price = billingService.getPrice(itemId);
        // Never returns null; an item with no price yields the empty string.
        return price != null ? price : "";
    }

    public boolean isPurchased(String itemId) {
        return ownedItems.contains(itemId);
    }

    public void purchase(String itemId) {
        pendingItemId = itemId;
        activity.startActivityForResult(billingService.getPurchaseIntent(itemId), PURCHASE_REQUEST_CODE);
    }

    public void restorePurchases() {
        for (String itemId : billingService.getOwnedItems()) {
            ownedItems.add(itemId);
            listener.onPurchaseRestored(itemId);
        }
    }

    public void onResume() {
        ownedItems.addAll(billingService.getOwnedItems());
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, so the caller can go on to handle its own
        // results.
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            ownedItems.add(pendingItemId);
            listener.onPurchaseComplete(pendingItemId);
        } else {
            listener.onPurchaseFailed(pendingItemId);
        }
        return true;
    }
}
