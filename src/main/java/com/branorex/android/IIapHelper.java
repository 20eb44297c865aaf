/*
 * Declares the purchase contract: queries for support, price and ownership, actions to buy or
 * restore, lifecycle hooks an activity passes on, and a Listener through which outcomes come back
 * per item.
 */
package com.branorex.android;

import android.content.Intent;

/**
 * In-app purchases as WordMagicActivity uses them. The activity is the listener.
 */
public interface IIapHelper {
    boolean shouldAllowIap();

    String getPriceString(String itemId);

    boolean isPurchased(String itemId);

    void purchase(String itemId);

    void restorePurchases();

    void onResume();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface Listener {
        void onPurchaseComplete(String itemId);

        void onPurchaseFailed(String itemId);

        void onPurchaseRestored(String itemId);
    }
}
