/*
 * Checks when a finished run makes the introduction screen ask for a rating, and what the dialog's
 * buttons and back do. A fake store activity registered with Robolectric's package manager lets a
 * market: view intent resolve, so RateHelper.canRequestRate holds; removing it makes the same run
 * ask nothing. The preference LRRT. is non-zero once a request has shown, and LRAT. once the
 * positive button is clicked.
 */
package com.allalio.ishiharacolorblindnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateRequestTest
{
    /**
     * Only the package manager shadow knows this activity, nothing runs it, and the tests only
     * read the intent that would reach it.
     */
    private static final ComponentName STORE = new ComponentName("com.example.store", "com.example.store.Details");

    // A store app that can show an app's page.
    private static void installStore() throws PackageManager.NameNotFoundException
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Intent.resolveActivity matches only activities that accept CATEGORY_DEFAULT, so without
        // this category the store would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(STORE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(STORE, filter);
    }

    // Runs a test with each plate viewed for the given time, looks through all of its results and leaves them;
    // returns the rate request dialog when one shows.
    private static AlertDialog run(AppDriver app, int button, long viewMillis)
    {
        // Clears the last shown dialog, so a dialog left over from an earlier run is never
        // returned as this run's.
        ShadowDialog.reset();
        ActivityController<Activity> results = app.runToResults(button, R.string.diagnosticNormal, viewMillis);
        RecyclerView list = (RecyclerView) results.get().findViewById(R.id.diagnosticRecycler);
        // Scrolling to the last card means the results were looked through to the end before
        // leaving.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle(100);
        results.get().onBackPressed();
        app.handBack(results);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog appeared or when it is already closed.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void countedLongRunAsksOnceAndRateItOpensStorePage() throws Exception
    {
        installStore();
        AppDriver app = new AppDriver();

        // 2500 ms per plate makes a counted run.
        AlertDialog dialog = run(app, R.id.btn_Long, 2500);

        assertEquals(app.intro.get().getString(R.string.rate_request_body),
                ((TextView) dialog.findViewById(R.id.tvBody)).getText().toString());
        assertTrue(app.pref("LRRT.") > 0);
        // The Long button stays disabled while the request is open.
        assertFalse(app.intro.get().findViewById(R.id.btn_Long).isEnabled());
        // Forgets the activities started so far, so the next one read is the store page that the
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);

        assertFalse(dialog.isShowing());
        assertTrue(app.pref("LRAT.") > 0);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.allalio.ishiharacolorblindnesstest", store.getDataString());
        assertTrue(app.intro.get().findViewById(R.id.btn_Long).isEnabled());
    }

    @Test
    public void notNowOnlyClosesAndIsNotAskedAgain() throws Exception
    {
        installStore();
        AppDriver app = new AppDriver();
        AlertDialog dialog = run(app, R.id.btn_Long, 2500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);

        assertFalse(dialog.isShowing());
        assertEquals(0, app.pref("LRAT."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(app.intro.get().findViewById(R.id.btn_Long).isEnabled());
        // A second counted long run shows no request after Not now.
        assertNull(run(app, R.id.btn_Long, 2500));
    }

    @Test
    public void backClosesRequestAndEnablesTheButtons() throws Exception
    {
        installStore();
        AppDriver app = new AppDriver();
        AlertDialog dialog = run(app, R.id.btn_Long, 2500);

        // Back closes the dialog without recording a rate action, and the buttons come back.
        dialog.onBackPressed();
        AppDriver.idle(0);

        assertFalse(dialog.isShowing());
        assertEquals(0, app.pref("LRAT."));
        assertTrue(app.intro.get().findViewById(R.id.btn_Short).isEnabled());
    }

    @Test
    public void onlyCountedLongRunsWithStoreAreAsked() throws Exception
    {
        installStore();
        AppDriver app = new AppDriver();
        // 0 ms per plate leaves the run uncounted, so no request shows.
        assertNull(run(app, R.id.btn_Long, 0));
        // A counted short run does not ask.
        assertNull(run(app, R.id.btn_Short, 2500));
        // No store app: canRequestRate is false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(STORE);
        assertNull(run(app, R.id.btn_Long, 2500));
        // No request showed in any of the three runs.
        assertEquals(0, app.pref("LRRT."));
    }
}
