/*
 * Robolectric tests of WordMagicActivity's static entry points, each run against a fresh launch of
 * the manifest's launcher activity. tearDown clears the billing stub's static owned-item set so
 * that one test's items cannot leak into the next. Many checks read the log under the WordMagic
 * tag through logged instead of observing side effects. Intents the activity starts are read from
 * its Robolectric shadow, and package-manager shadows are altered to steer which branch the code
 * takes.
 */
package com.branorex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;

import billing.BillingService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowLog;
import org.talleria.psmwordsearch.PsmActivity;
import org.talleria.psmwordsearch.PsmApplication;

@RunWith(RobolectricTestRunner.class)
public class WordMagicActivityTest {
    private WordMagicActivity activity;

    /** Starts the launcher activity that the manifest names, as Android does. */
    static WordMagicActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so a manifest naming another
        // launcher fails at the cast below.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the activity comes back
        // fully resumed.
        return (WordMagicActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * True when any message logged under the tag WordMagic contains text as a substring; earlier
     * messages in the same test also count.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WordMagic")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        activity = launch();
    }

    @After
    public void tearDown() {
        // ownedItems is static, so without clearing it an item added in one test would still read
        // as owned in later ones.
        BillingService.ownedItems.clear();
    }

    @Test
    public void launchShowsSplashUntilLoadingComplete() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PsmApplication);
        assertTrue(activity instanceof PsmActivity);
        assertEquals(R.drawable.splash, shadowOf(activity.getGLSurfaceView().getBackground()).getCreatedFromResId());

        // Idling the main looper runs anything onLoadingComplete posted to the UI thread before
        // the background is checked.
        WordMagicActivity.onLoadingComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getGLSurfaceView().getBackground());
    }

    @Test
    public void backPressAndFinishActivityFinish() throws Exception {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The first activity is already finishing, so a fresh one is launched to check
        // finishActivity on its own.
        activity = launch();
        WordMagicActivity.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topPaddingIsTheDimenInPixels() {
        assertEquals(24, WordMagicActivity.getTopPadding());
    }

    @Test
    public void appVersionIsReadFromThePackage() {
        assertEquals(18, WordMagicActivity.getAppVersion());
        // Changing versionCode in the shadow's live PackageInfo shows that getAppVersion reads the
        // package on each call.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 19;
        assertEquals(19, WordMagicActivity.getAppVersion());
    }

    /** Robolectric lists a nested asset a/b/y under a as "b/y"; Android lists the child "b". */
    @Implements(AssetManager.class)
    public static class ShadowChildAssetList extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws java.io.IOException {
            // A TreeSet drops repeated first segments and sorts the names: the entries "b/y",
            // "b/z" and "x" become ["b", "x"].
            Set<String> children = new TreeSet<>();
            for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
                children.add(name.split("/")[0]);
            }
            return children.toArray(new String[0]);
        }
    }

    @Test
    @Config(shadows = ShadowChildAssetList.class)
    public void listAssetsDirectoryFollowsItsFlags() {
        // Given assets a/b/y and a/x, the third argument adds nested paths and the second keeps
        // only directories. With neither flag the result is a/b and a/x, recursion adds a/b/y, and
        // directories only leaves a/b.
        assertEquals(Arrays.asList("a/b", "a/x"), Arrays.asList(WordMagicActivity.listAssetsDirectory("a", false, false)));
        assertEquals(Arrays.asList("a/b"), Arrays.asList(WordMagicActivity.listAssetsDirectory("a", true, false)));
        assertEquals(Arrays.asList("a/b", "a/b/y", "a/x"), Arrays.asList(WordMagicActivity.listAssetsDirectory("a", false, true)));
        assertEquals(Arrays.asList("a/b"), Arrays.asList(WordMagicActivity.listAssetsDirectory("a", true, true)));
        // A directory that doesn't exist gives an empty array, not null.
        assertEquals(0, WordMagicActivity.listAssetsDirectory("none", false, true).length);
    }

    @Test
    public void trackEventLogs() {
        WordMagicActivity.trackEvent("custom", "level_done", Collections.singletonMap("level", "3"), Collections.<String, Number>emptyMap());
        assertTrue(logged("trackEvent:custom name:level_done stringAttributes:{level=3}"));
    }

    @Test
    public void shareOpensChooserForPlainText() {
        WordMagicActivity.onShareClicked();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void rateOpensMarketElseWebPage() {
        WordMagicActivity.onRateClicked();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.talleria.psmwordsearch"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // link fails and the activity falls back to the web page registered just above.
        shadowOf(activity.getApplication()).checkActivities(true);
        WordMagicActivity.onRateClicked();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackOpensMail() {
        WordMagicActivity.onFeedbackClicked();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With checks on and no mail app registered, onFeedbackClicked starts nothing and does not
        // throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        WordMagicActivity.onFeedbackClicked();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateRefreshesLayers() {
        activity.update();
        assertTrue(logged("Refreshing cocos2d layers"));
    }

    @Test
    public void iapAnswersUnpaid() {
        // Against the billing stub, purchases count as supported, the price is empty and nothing
        // is owned.
        assertTrue(WordMagicActivity.allowIap());
        assertEquals("", WordMagicActivity.getPriceString("hints"));
        assertFalse(WordMagicActivity.isIapPurchased("hints"));
    }

    @Test
    public void purchaseFailsWhenCancelledAndCompletesWhenPaid() {
        WordMagicActivity.purchaseIap("hints");
        assertTrue(logged("name:purchase_started"));
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BillingService.ACTION_PURCHASE, screen.intent.getAction());
        // A result under a different request code must be ignored, leaving the item unowned.
        activity.onActivityResult(screen.requestCode + 1, Activity.RESULT_OK, null);
        assertFalse(WordMagicActivity.isIapPurchased("hints"));
        // receiveResult passes the result to the activity's onActivityResult under the request
        // code the purchase screen was started with.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged("name:purchase_failed stringAttributes:{itemId=hints}"));
        assertFalse(WordMagicActivity.isIapPurchased("hints"));

        WordMagicActivity.purchaseIap("hints");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(logged("name:purchase_complete stringAttributes:{itemId=hints}"));
        assertTrue(WordMagicActivity.isIapPurchased("hints"));
    }

    @Test
    public void restoreAndResumeReadOwnedItems() {
        // The item must read as owned after onPause, with no purchase made and only the billing
        // service's owned set changed.
        BillingService.ownedItems.add("hints");
        activity.onPause();
        assertTrue(WordMagicActivity.isIapPurchased("hints"));

        // iapRestore reports each item the service owns through a purchase_restored event.
        WordMagicActivity.iapRestore();
        assertTrue(logged("name:purchase_restored stringAttributes:{itemId=hints}"));
    }
}
