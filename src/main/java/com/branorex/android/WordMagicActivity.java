/*
 * Hosts the cocos2d-x game view and gives the game static entry points for sharing, rating,
 * feedback, app version, top padding, asset listing and in-app purchases. onCreate stores the
 * activity in a static field that every one of these static methods reads, so they work only after
 * onCreate has run. An in-app purchase helper is built by reflection when its class can be loaded.
 * Without it, the IAP queries return "" or false and restore does nothing, and activity results go
 * straight to the base class. Purchase starts and the helper's purchase callbacks go through
 * trackEvent, which only writes them to the log.
 */
package com.branorex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.answers.AnswersEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WordMagicActivity extends Cocos2dxActivity implements IIapHelper.Listener {
    private static final String TAG = "WordMagic";

    /**
     * The most recently created activity, set in onCreate and not cleared in this class; every
     * static method dereferences it.
     */
    private static WordMagicActivity instance;

    private IIapHelper iapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        /*
         * The IAP helper is optional: it is looked up by name, and IAP stays
         * disabled when the class is not present.
         */
        try {
            Class iapClass = Class.forName("com.branorex.android.IapHelper");
            Constructor iapConstructor = iapClass.getConstructor(Activity.class, IIapHelper.Listener.class);
            // The activity is passed both as the Activity and as the Listener, so the helper
            // reports results back through the onPurchase callbacks below.
            iapHelper = (IIapHelper)iapConstructor.newInstance(this, this);
        } catch (Exception e) {
            Log.i(TAG, "IAP not enabled since no IapHelper class found");
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        super.init();
        // The splash drawable covers the GL view until onLoadingComplete removes it.
        this.getGLSurfaceView().setBackgroundResource(R.drawable.splash);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first; the base class sees it only when there is no helper or
        // the helper returns false.
        if (iapHelper == null || !iapHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onResume() {
        super.onResume();
        if (iapHelper != null) {
            iapHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iapHelper != null) {
            iapHelper.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iapHelper != null) {
            iapHelper.onResume();
        }
    }

    public static void finishActivity() {
        instance.finish();
    }

    public static void onLoadingComplete() {
        Log.i(TAG, "onLoadingComplete");
        // Views may only be changed on the UI thread, and this method can be called from the
        // game's thread.
        instance.runOnUiThread(new Runnable() {
            public void run() {
                // View.setBackground exists only from API 16. Older devices keep the splash
                // background and instead place the GL surface above it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    instance.getGLSurfaceView().setBackground(null);
                } else {
                    instance.getGLSurfaceView().setZOrderOnTop(true);
                }
            }
        });
    }

    /**
     * Copies both maps into the event as custom attributes, text values first and then numbers; a
     * key present in both maps is set twice.
     */
    private static void updateEvent(AnswersEvent event, Map<String, String> stringAttributes, Map<String, Number> valueAttributes) {
        for (Map.Entry<String, String> entry : stringAttributes.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, Number> entry : valueAttributes.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }
    }

    public static void trackEvent(String type, String name, Map<String, String> stringAttributes, Map<String, Number> valueAttributes) {
        // Only logs the call; no event object is built or sent.
        Log.i(TAG, "trackEvent:" + type + " name:" + name + " stringAttributes:" + stringAttributes + " valueAttributes:" + valueAttributes);
        Log.i(TAG, "ignroing event as use_fabric is set to false.");
    }

    public static int getTopPadding() {
        // The dimension is converted to whole pixels for the screen density.
        return instance.getResources().getDimensionPixelSize(R.dimen.topPadding);
    }

    public static int getAppVersion() {
        // The version code of the installed package, as the manifest gives it.
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            // 0 is the result when the package cannot be found.
            return 0;
        }
    }

    public static void onShareClicked() {
        Intent msgIntent = new Intent();
        msgIntent.setAction(Intent.ACTION_SEND);
        msgIntent.putExtra(Intent.EXTRA_TEXT, "I would like to share the Pramukh Swami Maharaj Word Search app with you. https://play.google.com/store/apps/details?id=org.talleria.psmwordsearch");
        msgIntent.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
        instance.startActivity(Intent.createChooser(msgIntent, "Share Pramukh Swami Maharaj Word Search"));
    }

    public static void onRateClicked() {
        try {
            // The market: scheme opens a store app. When no activity handles it, the same details
            // page opens over https instead.
            instance.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=org.talleria.psmwordsearch")));
        } catch (ActivityNotFoundException anfe) {
            instance.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=org.talleria.psmwordsearch")));
        }
    }

    public static void onFeedbackClicked() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
        String address = "feedback@wordgame.example";
        String subject = "Feedback for Word Magic on Android";
        String body = "Hey there,\n\n";
        // The mailto URI is put together by string concatenation of the address, subject and body.
        emailIntent.setData(Uri.parse("mailto:" + address + "?subject=" + subject + "&body=" + body));
        try {
            instance.startActivity(emailIntent);
        } catch (ActivityNotFoundException anfe) {
            // With no app for the mailto intent, the error is only logged and the user sees
            // nothing.
            Log.e(TAG, anfe.getMessage());
        }
    }

    public static String getPriceString(String itemId) {
        // Without a helper, the price is the empty string.
        return instance.iapHelper != null ? instance.iapHelper.getPriceString(itemId) : "";
    }

    public static boolean allowIap() {
        // Without a helper, IAP is reported as not allowed.
        return instance.iapHelper != null ? instance.iapHelper.shouldAllowIap() : false;
    }

    public static void iapRestore() {
        if (instance.iapHelper != null) {
            Log.i(TAG, "iapRestore");
            instance.iapHelper.restorePurchases();
        }
    }

    public static boolean isIapPurchased(String itemId) {
        // Without a helper, every item counts as not purchased.
        return instance.iapHelper != null ? instance.iapHelper.isPurchased(itemId) : false;
    }

    public static void purchaseIap(String itemId) {
        Map<String, String> stringAttributes = new HashMap<>();
        stringAttributes.put("itemId", itemId);
        Map<String, Number> valueAttributes = new HashMap<>();
        // The start is logged with the item id before the helper is asked to purchase.
        WordMagicActivity.trackEvent("custom", "purchase_started", stringAttributes, valueAttributes);
        instance.iapHelper.purchase(itemId);
    }

    /**
     * Returned paths are built as directory + separator + name. Example: a directory "a" holds
     * file "x" and subdirectory "b", which holds "y". With both flags false, the result is a/x,
     * a/b; recursive adds a/b/y; directoriesOnly keeps only a/b.
     */
    public static String[] listAssetsDirectory(String directory, boolean directoriesOnly, boolean recursive) {
        List<String> files = new ArrayList<>();

        try {
            // For a plain file this list is empty, which is what the isDirectory check below
            // relies on.
            String[] assets = instance.getAssets().list(directory);

            for (String asset : assets) {
                String path = directory + File.separator + asset;
                // An asset path that lists any entries is treated as a directory.
                boolean isDirectory = listAssetsDirectory(path, false, false).length > 0;

                // A directory is always added. A plain file is added only when directoriesOnly is
                // false.
                if (isDirectory || !directoriesOnly) {
                    files.add(path);
                }

                // Directories are descended into only when recursive is true. An empty directory
                // lists nothing and is counted as a file.
                if (isDirectory && recursive) {
                    String[] childFiles = listAssetsDirectory(path, directoriesOnly, recursive);
                    files.addAll(Arrays.asList(childFiles));
                }
            }
        } catch (IOException e) {
            // On an IOException the paths gathered so far are still returned, possibly none.
            Log.e(TAG, e.getMessage());
        }

        return files.toArray(new String[files.size()]);
    }

    @Override
    public void update() {
        Log.i(TAG, "Refreshing cocos2d layers");
        // Calls the base class resume directly, so this class's onResume and the helper are not
        // involved.
        super.onResume();
    }

    @Override
    public void onPurchaseFailed(String itemId) {
        Map<String, String> stringAttributes = new HashMap<>();
        // The failure callback may pass a null item; the attribute is then left out and the map
        // stays empty.
        if (itemId != null) {
            stringAttributes.put("itemId", itemId);
        }
        Map<String, Number> valueAttributes = new HashMap<>();
        WordMagicActivity.trackEvent("custom", "purchase_failed", stringAttributes, valueAttributes);
    }

    @Override
    public void onPurchaseComplete(String itemId) {
        Map<String, String> stringAttributes = new HashMap<>();
        // Completion and restore add the item id without a null check.
        stringAttributes.put("itemId", itemId);
        Map<String, Number> valueAttributes = new HashMap<>();
        WordMagicActivity.trackEvent("custom", "purchase_complete", stringAttributes, valueAttributes);
    }

    @Override
    public void onPurchaseRestored(String itemId) {
        Map<String, String> stringAttributes = new HashMap<>();
        stringAttributes.put("itemId", itemId);
        Map<String, Number> valueAttributes = new HashMap<>();
        WordMagicActivity.trackEvent("custom", "purchase_restored", stringAttributes, valueAttributes);
    }
}
