package com.allalio.ishiharacolorblindnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CompletedRunTest
{
    // Runs the short test with each plate viewed for the given time (the last one repeated) and leaves the
    // results that open next; tells whether the run counted as completed.
    private static boolean run(AppDriver app, long... viewMillis)
    {
        // The "TPC.24" count is read before and after; the run counted only if it grew.
        long before = app.pref("TPC.24");
        ActivityController<Activity> results = app.runToResults(R.id.btn_Short, R.string.diagnosticNormal, viewMillis);
        assertTrue(results.get() instanceof DiagnosticActivity);
        // Leaves the results the way the back key would.
        results.get().onBackPressed();
        app.handBack(results);
        // The short button is enabled again after every return, whether the run counted or not.
        assertTrue(app.intro.get().findViewById(R.id.btn_Short).isEnabled());
        return app.pref("TPC.24") > before;
    }

    @Test
    public void runCountsOnlyWhenPlatesWereViewedLongEnough()
    {
        AppDriver app = new AppDriver();

        assertTrue(run(app, 2500));
        assertEquals(1, app.pref("TPC.24"));
        // Average under 2 s.
        assertTrue(!run(app, 1500));
        // Average over 2 s, but one plate viewed under 1 s.
        assertTrue(!run(app, 2500, 500, 3000));
        // Still 1: neither rejected run added to the count.
        assertEquals(1, app.pref("TPC.24"));
    }
}
