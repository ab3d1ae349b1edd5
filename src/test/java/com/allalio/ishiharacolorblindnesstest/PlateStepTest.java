/*
 * Starts the plate-by-plate screen from the introduction screen's Short or Long button, answers
 * the plates as one diagnosis group sees them, and then checks the progress, the activity's result
 * and the repository. Time moves only when AppDriver.idle advances the main looper, so the stored
 * viewing times follow those simulated delays.
 */
package com.allalio.ishiharacolorblindnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlateStepTest
{
    @Test
    public void shortTestShowsEachPlateAndStoresAnswers()
    {
        AppDriver app = new AppDriver();
        ActivityController<Activity> step = app.click(R.id.btn_Short);
        Activity activity = step.get();
        // One second of simulated time passes, so any work the screen schedules on the main looper
        // within it has run before its views are read.
        AppDriver.idle(1000);

        assertTrue(activity instanceof StepByStepActivity);
        assertEquals(activity.getString(R.string.test_instruction),
                ((TextView) activity.findViewById(R.id.tvAbout)).getText().toString());
        // The first plate of the short set offers three captions on the first three buttons, and
        // the fourth button is hidden rather than left blank.
        String[] captions = {"2", "12", "Nothing"};
        int[] ids = {R.id.btn_md1, R.id.btn_md2, R.id.btn_md3};
        for (int i = 0; i < ids.length; i++)
        {
            assertEquals(captions[i], ((Button) activity.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.btn_md4).getVisibility());
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
        assertEquals(24, progress.getMax());

        // answerAll waits 1100 + 1500 = 2600 ms on each plate before clicking, and the stored
        // times below are only required to reach 1500 ms.
        AppDriver.answerAll(step, R.string.diagnosticNormal, 1500);

        assertEquals(24, progress.getProgress());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A restart reads the answers and times back from data.db.
        AppDriver.forget(DiagnosticRepository.class);
        DiagnosticRepository saved = app.repository();
        // These are the plate ids of the short set in the order they are stored; index 2, for
        // example, holds plate 4.
        int[] plates = {1, 2, 4, 6, 7, 8, 9, 11, 13, 14, 15, 16, 17, 18, 20, 22, 23, 26, 29, 30, 32, 35, 37, 38};
        assertEquals(24, saved.getTestSize());
        assertEquals(24, saved.getPlateCount());
        for (int i = 0; i < plates.length; i++)
        {
            DiagnosticRepository.DiagnosticPlate plate = saved.getPlate(i);
            assertEquals(plates[i], plate.getPlateId());
            assertTrue(plate.isNormalSeen());
            assertTrue(plate.getTime() >= 1500);
        }
    }

    @Test
    public void longTestRunsAllPlates()
    {
        AppDriver app = new AppDriver();
        ActivityController<Activity> step = app.click(R.id.btn_Long);
        ProgressBar progress = (ProgressBar) step.get().findViewById(R.id.progressBar);
        assertEquals(38, progress.getMax());

        AppDriver.answerAll(step, R.string.diagnosticProtanopia, 1500);

        assertEquals(38, progress.getProgress());
        assertEquals(Activity.RESULT_OK, shadowOf(step.get()).getResultCode());
        assertEquals(38, app.repository().getTestSize());
        // In the long set, index i holds plate i + 1, from plate 1 at index 0 to plate 38 at index
        // 37.
        for (int i = 0; i < 38; i++)
        {
            assertEquals(i + 1, app.repository().getPlate(i).getPlateId());
            assertTrue(app.repository().getPlate(i).isProtanopiaSeen());
        }
    }

    @Test
    public void recreationKeepsCurrentPlateAndTimer()
    {
        AppDriver app = new AppDriver();
        ActivityController<Activity> step = app.click(R.id.btn_Short);
        AppDriver.idle(2000);
        AppDriver.answerButton(step.get(), R.string.diagnosticResult_12).performClick();
        // From this answer to the next, 1700 + 400 = 2100 ms pass, and only 400 of them come after
        // the recreation, so a stored time of at least 1000 ms must include time counted before
        // it.
        AppDriver.idle(1000 + 700);

        step.recreate();
        AppDriver.idle(400);
        Activity activity = step.get();

        assertEquals(1, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        // Index 1 of the short set is plate 2, and 8 is the normal-vision caption on that plate.
        AppDriver.answerButton(activity, R.string.diagnosticResult_8).performClick();
        long time = app.repository().getPlate(1).getTime();
        assertTrue("viewed " + time, time >= 1000 && time < 1500);
        assertEquals(R.string.diagnosticResult_8, app.repository().getPlate(1).getAnswer());
    }
}
