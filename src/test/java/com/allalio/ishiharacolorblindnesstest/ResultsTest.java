/*
 * Checks the results screen that follows a run: a list of one score card and then one card per
 * plate, the score card's four share bars, the correct or incorrect form of each plate card, and a
 * details panel that a card click opens. Most tests reach the screen through AppDriver; one fills
 * the repository directly and opens the screen by its intent. Cards are fetched by scrolling to
 * them, because a RecyclerView binds views only for the positions it has laid out.
 */
package com.allalio.ishiharacolorblindnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest
{
    private static View card(Activity activity, int position)
    {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.diagnosticRecycler);
        list.scrollToPosition(position);
        // The idle lets the scroll's layout pass run before the holder is looked up, since a
        // position that is not laid out has no holder.
        AppDriver.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int bar(View histogram, int id)
    {
        return ((ProgressBar) histogram.findViewById(id)).getProgress();
    }

    /**
     * tvWhatYouSee sits in both the correct and the incorrect part of a card, so the lookup starts
     * from the given part.
     */
    private static String text(View view, int group, int id)
    {
        return ((TextView) view.findViewById(group).findViewById(id)).getText().toString();
    }

    @Test
    public void resultsShowScoreThenOneCardPerPlate()
    {
        Activity activity = new AppDriver().runToResults(R.id.btn_Short, R.string.diagnosticProtanopia, 1500).get();

        assertTrue(activity instanceof DiagnosticActivity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.diagnosticRecycler);
        // 25 = 1 score card + 24 plate cards.
        assertEquals(25, list.getAdapter().getItemCount());
        View histogram = card(activity, 0);
        assertEquals(View.VISIBLE, histogram.findViewById(R.id.frameHist).getVisibility());
        assertEquals(View.GONE, histogram.findViewById(R.id.layoutResultInfo).getVisibility());
        // Protanopia answers: 1 of 24 plates as normal vision, 23 as protanopia, 21 as deuteranopia, 6 as total
        // color blindness, each share out of the sum of the four.
        assertEquals(1, bar(histogram, R.id.pb_PercentNormal));
        // The four counts sum to 1 + 23 + 21 + 6 = 51; 23 × 100 / 51 = 45.1 shows as 45 and 6 ×
        // 100 / 51 = 11.8 shows as 11, so the shares are cut down, not rounded.
        assertEquals(45, bar(histogram, R.id.pb_PercentProtanopia));
        assertEquals(41, bar(histogram, R.id.pb_PercentDeuteranopia));
        assertEquals(11, bar(histogram, R.id.pb_PercentColorBlindness));

        // Plate 1 reads 12 for everyone: a correct answer.
        View first = card(activity, 1);
        assertEquals(View.GONE, first.findViewById(R.id.frameHist).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.llResCorrect).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.llResIncorrect).getVisibility());
        assertEquals("12", text(first, R.id.llResCorrect, R.id.tvWhatYouSee));

        // Plate 2 reads 8 with normal vision, 3 with protanopia: a wrong answer, with its explanation.
        View second = card(activity, 2);
        // The card shows the small image of plate 2, while the details panel shows the full-size
        // one.
        assertEquals(R.drawable.img02_sm,
                shadowOf(((ImageView) second.findViewById(R.id.ivPlatePicture)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, second.findViewById(R.id.llResCorrect).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.llResIncorrect).getVisibility());
        assertEquals("3", text(second, R.id.llResIncorrect, R.id.tvWhatYouSee));
        assertEquals(activity.getString(R.string.explanation_02), text(second, R.id.llResIncorrect, R.id.tvExplanation));
    }

    @Test
    public void scoreOfPartlyUnseenPlatesIsNotStretched()
    {
        AppDriver app = new AppDriver();
        DiagnosticRepository repository = app.repository();
        // Picks the 24-plate short set without running the plate screen.
        repository.selectTestSet(24);
        for (int index = 0; index < 24; index++)
        {
            // Half the plates answered as normal vision sees them, half with a caption that no plate of the set has.
            repository.getPlate(index).setAnswer(index < 12 ? repository.getPlate(index).loadDefinition()
                    .getAnswersByDiagnosis(R.string.diagnosticNormal).get(0).getSeen() : R.string.diagnosticResult_97);
        }
        Activity activity = AppDriver.open(DiagnosticActivity.newIntent(app.intro.get())).get();

        View histogram = card(activity, 0);
        // 12 of the 24 plates carry the normal-vision answer and the bar reads 50: the 12 answers
        // that match no group are not dropped to stretch the share to 100.
        assertEquals(50, bar(histogram, R.id.pb_PercentNormal));
        assertEquals(0, bar(histogram, R.id.pb_PercentProtanopia));
    }

    @Test
    public void cardClickShowsPlateDetailsUntilClickOrBack()
    {
        ActivityController<Activity> results = new AppDriver().runToResults(R.id.btn_Short, R.string.diagnosticNormal, 1500);
        Activity activity = results.get();
        View layoutInfo = activity.findViewById(R.id.layoutInfo);
        View second = card(activity, 2);

        second.performClick();
        // 600 ms of simulated time lets the panel finish opening or closing before its visibility
        // is read.
        AppDriver.idle(600);
        assertEquals(View.VISIBLE, layoutInfo.getVisibility());
        assertEquals(activity.getString(R.string.explanation_02), text(layoutInfo, R.id.frameInfo, R.id.tvAbout));
        assertEquals(R.drawable.img02, shadowOf(((ImageView) layoutInfo.findViewById(R.id.ivPlatePicture))
                .getDrawable()).getCreatedFromResId());

        // Clicking the same card again closes the panel.
        second.performClick();
        AppDriver.idle(600);
        assertEquals(View.GONE, layoutInfo.getVisibility());

        card(activity, 3).performClick();
        AppDriver.idle(600);
        // With a panel open, back closes the panel instead of leaving the screen.
        activity.onBackPressed();
        AppDriver.idle(600);
        assertEquals(View.GONE, layoutInfo.getVisibility());
        assertFalse(activity.isFinishing());

        // With no panel open, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The list was not seen to its end.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void recreationKeepsOpenPlateCard()
    {
        ActivityController<Activity> results = new AppDriver().runToResults(R.id.btn_Short, R.string.diagnosticNormal, 1500);
        // Position 5 is index 4 of the short set, which is plate 7, hence explanation_07 below.
        card(results.get(), 5).performClick();
        AppDriver.idle(600);

        results.recreate();
        AppDriver.idle(0);
        Activity activity = results.get();

        View layoutInfo = activity.findViewById(R.id.layoutInfo);
        assertEquals(View.VISIBLE, layoutInfo.getVisibility());
        assertEquals(activity.getString(R.string.explanation_07), text(layoutInfo, R.id.frameInfo, R.id.tvAbout));
        activity.onBackPressed();
        // The restored panel still takes the first back.
        assertFalse(activity.isFinishing());
    }
}
