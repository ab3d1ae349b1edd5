package com.allalio.ishiharacolorblindnesstest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;
import com.allalio.ishiharacolorblindnesstest.plates.PlateCatalog;
import com.allalio.ishiharacolorblindnesstest.support.PrefStore;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Drives the app as a person and Android would: the launcher intent, clicks, activities started for a result
// and their results handed back.
final class AppDriver
{
    final ActivityController<? extends Activity> intro;

    AppDriver()
    {
        // Forgets the singletons before the introduction opens, so that it gets a repository and
        // prefs built on this test's Application.
        forget(DiagnosticRepository.class);
        forget(PrefStore.class);
        Context context = RuntimeEnvironment.getApplication();
        intro = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    // A new Application comes with each test: the app's singletons must not keep the last one's (nor its database open).
    static void forget(Class<?> singleton)
    {
        try
        {
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            // An instance that was never created is null here, so there is nothing to close.
            if (field.get(null) instanceof DiagnosticRepository)
            {
                // The database is closed while the instance is still reachable. Once the field is
                // cleared, nothing holds it any more.
                Field db = DiagnosticRepository.class.getDeclaredField("db");
                db.setAccessible(true);
                ((SQLiteDatabase) db.get(field.get(null))).close();
            }
            field.set(null, null);
        }
        catch (ReflectiveOperationException e)
        {
            // If a field is renamed, the test fails here instead of running on the previous test's
            // state.
            throw new AssertionError(e);
        }
    }

    /**
     * Advances the main looper's clock and runs whatever falls due. Nothing here waits on real
     * time.
     */
    static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent)
    {
        try
        {
            // The intent must name a component. An implicit intent has none, and getClassName then
            // throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs the main-looper work that is due now, so what the activity posted while
            // starting has run before the caller looks.
            idle(0);
            return controller;
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    DiagnosticRepository repository()
    {
        return DiagnosticRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    long pref(String label)
    {
        return PrefStore.getInstance(RuntimeEnvironment.getApplication()).readLong(label, 0);
    }

    // Clicks a view of the introduction screen and opens the activity that it starts for a result.
    <T extends Activity> ActivityController<T> click(int id)
    {
        intro.get().findViewById(id).performClick();
        // The click must start an activity for a result. Only the next one started is taken.
        Intent started = shadowOf(intro.get()).getNextStartedActivityForResult().intent;
        // The introduction is paused and stopped, as Android does when another activity covers it.
        intro.pause().stop();
        return open(started);
    }

    // Hands a finished activity's result back to the introduction screen, which comes to the front again.
    void handBack(ActivityController<? extends Activity> child)
    {
        Activity activity = child.get();
        // Follows Android's order: the child is torn down, the caller restarts, gets the result,
        // and only then resumes.
        child.pause().stop().destroy();
        intro.restart();
        shadowOf(intro.get()).receiveResult(child.getIntent(), shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        intro.resume();
        idle(0);
    }

    // Views each plate for the given time (the last time given holds for the rest), then clicks the caption that
    // the given group sees on it.
    static void answerAll(ActivityController<? extends Activity> step, int group, long... viewMillis)
    {
        DiagnosticRepository repository = DiagnosticRepository.getInstance(RuntimeEnvironment.getApplication());
        for (int index = 0; index < repository.getPlateCount(); index++)
        {
            // An example: with {2500, 500, 3000}, plate 0 is viewed 2500 ms, plate 1 500 ms, and
            // every later plate 3000 ms, each after 1100 ms. An empty array gives index -1 and
            // throws.
            idle(1100 + viewMillis[Math.min(index, viewMillis.length - 1)]);
            PlateCatalog.Plate plate = PlateCatalog.getPlate(repository.getPlate(index).getPlateId());
            // Clicks the first caption listed for the group on that plate.
            answerButton(step.get(), plate.getAnswersByDiagnosis(group).get(0).getSeen()).performClick();
        }
        idle(1000);
    }

    // Runs the test that the given button starts, answered as the given group sees each plate, and opens the
    // results that follow.
    ActivityController<Activity> runToResults(int button, int group, long... viewMillis)
    {
        ActivityController<Activity> step = click(button);
        answerAll(step, group, viewMillis);
        handBack(step);
        return open(shadowOf(intro.get()).getNextStartedActivityForResult().intent);
    }

    static Button answerButton(Activity step, int caption)
    {
        String text = step.getString(caption);
        // Only visible buttons are matched, so a hidden button that still holds a caption is never
        // clicked.
        for (int id : new int[]{R.id.btn_md1, R.id.btn_md2, R.id.btn_md3, R.id.btn_md4})
        {
            Button button = (Button) step.findViewById(id);
            if (button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText()))
            {
                return button;
            }
        }
        throw new AssertionError("no button shows " + text);
    }
}
