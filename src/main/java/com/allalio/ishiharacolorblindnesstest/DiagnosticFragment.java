/*
 * Shows the results of a finished test as a scrolling list: a leading row with four bars comparing
 * how well plates of each category were answered, then one row per plate from DiagnosticRepository
 * with its thumbnail and whether the answer matched the normal reading. Tapping a plate row fades
 * in a panel with the full plate image and its explanation, and tapping again or pressing back
 * fades it out. The open plate's number lives in cardId, and whether the last row has been bound
 * lives in listViewed. Both are saved across recreation, and listViewed decides whether back
 * returns RESULT_OK to the calling activity.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;
import com.allalio.ishiharacolorblindnesstest.plates.PlateCatalog;

public class DiagnosticFragment extends Fragment
{

    /**
     * infoLayout is the panel whose alpha and visibility are animated; infoFrame inside it holds
     * the single view being shown.
     */
    private FrameLayout infoFrame;
    private LinearLayout infoLayout;

    /**
     * Inflated once in onCreateView and reused for every plate shown in the panel.
     */
    private View cardView;

    private DiagnosticRepository plateData;
    private RecyclerView recyclerView;
    /**
     * Number of the plate shown in the info panel, or -1 when the panel is closed; saved under
     * CARD_ID so the panel reopens after recreation.
     */
    private int cardId = -1;

    /**
     * The running fade, kept so onDestroyView can cancel it; each fade's end listener resets it to
     * null.
     */
    private ViewPropertyAnimator animator = null;

    private Score score;

    /**
     * Set once the last list row has been bound, meaning the list was scrolled to its end;
     * handleBackPressed turns it into RESULT_OK.
     */
    private boolean listViewed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance)
    {
        View view = inflater.inflate(R.layout.fragment_diagnostic, parent, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.diagnosticRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CardAdapter());

        infoLayout = (LinearLayout) view.findViewById(R.id.layoutInfo);
        infoFrame = (FrameLayout) view.findViewById(R.id.frameInfo);

        // Inflated with infoFrame only as layout parent and not attached, so showInfoView or
        // fadeInInfoView can place it later.
        cardView = inflater.inflate(R.layout.fragment_diagnostic_cardinfo, infoFrame, false);

        // A new Score per view creation; onActivityCreated, which runs after this, fills it from
        // the repository.
        score = new Score();

        return view;
    }

    /**
     * Returns true when the back press was consumed by closing the open plate panel, so
     * DiagnosticActivity skips its default handling. Otherwise it leaves the activity to finish,
     * first setting RESULT_OK when the whole list has been scrolled through; IntroductionFragment
     * reacts to that OK in its request 2 branch.
     */
    public boolean handleBackPressed()
    {
        if (cardId > 0)
        {
            hideInfo();
            cardId = -1;
            return true;
        }

        if (listViewed)
        {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
        }

        // Allow the calling activity to do default back press handling.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance)
    {
        super.onActivityCreated(savedInstance);

        // Reads the plate results the test screen left in the repository.
        plateData = DiagnosticRepository.getInstance(getContext());

        // See if we have application state information we can restore.
        if (savedInstance != null)
        {
            listViewed = savedInstance.getBoolean("LISTVIEWED", false);
            cardId = savedInstance.getInt("CARD_ID", cardId);
            // Restoring reopens the panel at once, without the fade used on a tap; a plate number
            // PlateCatalog returns null for shows the blank image and empty text.
            if (cardId > 0)
            {
                showPlate(PlateCatalog.getPlate(cardId));
            }
        }

        // Scan data and complete the scoring information to display at list view creation.
        for(int index = 0; index < plateData.getPlateCount(); ++index)
        {
            DiagnosticRepository.DiagnosticPlate plate = plateData.getPlate(index);

            // One plate can count toward several categories. The three colour-deficiency tallies
            // count a plate as matched only when the normal reading was missed and that
            // deficiency's reading was seen. For example, a plate with normal and protanopia sets
            // where the normal figure was missed and the protanopia figure was seen adds one to
            // normalTotal, protanTotal and protanCorrect, but not to normalCorrect.
            if (plate.hasNormalInSet())
            {
                score.recordNormal(plate.isNormalSeen());
            }
            if (plate.hasProtanopiaInSet())
            {
                score.recordProtan(!plate.isNormalSeen() && plate.isProtanopiaSeen());
            }
            if (plate.hasDeuteranopiaInSet())
            {
                score.recordDeuter(!plate.isNormalSeen() && plate.isDeuteranopiaSeen());
            }
            if (plate.hasColorblindInSet())
            {
                score.recordBlind(!plate.isNormalSeen() && plate.isColorblindSeen());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("CARD_ID", cardId);
        savedInstanceState.putBoolean("LISTVIEWED", listViewed);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clearing the field before cancel drops the reference even though cancelling also runs
        // the end listener, which touches infoLayout.
        if (animator != null)
        {
            final ViewPropertyAnimator temp = animator;
            animator = null;
            temp.cancel();
        }
    }

    /**
     * Fills cardView with the plate's image and explanation and shows the panel without animation;
     * a null plate gives the blank image and empty text.
     */
    private void showPlate(PlateCatalog.Plate plate)
    {
        if (plate != null)
        {
            ImageView imageView = (ImageView) cardView.findViewById(R.id.ivPlatePicture);
            imageView.setImageResource(plate.getImageRes());

            TextView textView = (TextView) cardView.findViewById(R.id.tvAbout);
            textView.setText(plate.getExplanationRes());
        }
        else
        {
            ImageView imageView = (ImageView) cardView.findViewById(R.id.ivPlatePicture);
            imageView.setImageResource(R.drawable.img_blank);

            TextView textView = (TextView) cardView.findViewById(R.id.tvAbout);
            textView.setText(R.string.empty_string);
        }

        showInfoView(cardView);
    }

    private void hideInfo()
    {
        // Starts from fully opaque and fades to transparent over 500 ms. Visibility stays VISIBLE
        // until the end listener sets GONE, so onClick still treats the panel as open during the
        // fade.
        infoLayout.setAlpha(1.0f);

        animator = infoLayout.animate();
        animator.alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animator = null;
                super.onAnimationEnd(animation);

                infoLayout.setAlpha(0);
                infoLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showInfoView(View view)
    {
        // Replace the contents of the info frame with the given view.
        infoFrame.removeAllViews();
        // cardView is the only child ever added here, so removeAllViews has just detached it;
        // adding a view that still has a parent would throw.
        infoFrame.addView(view);

        infoLayout.setAlpha(1);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same filling as showPlate, but the panel fades in; used when a plate row is tapped.
     */
    private void showPlateInfo(PlateCatalog.Plate plate)
    {
        if (plate != null)
        {
            ImageView imageView = (ImageView) cardView.findViewById(R.id.ivPlatePicture);
            imageView.setImageResource(plate.getImageRes());

            TextView textView = (TextView) cardView.findViewById(R.id.tvAbout);
            textView.setText(plate.getExplanationRes());
        }
        else
        {
            ImageView imageView = (ImageView) cardView.findViewById(R.id.ivPlatePicture);
            imageView.setImageResource(R.drawable.img_blank);

            TextView textView = (TextView) cardView.findViewById(R.id.tvAbout);
            textView.setText(R.string.empty_string);
        }

        fadeInInfoView(cardView);
    }

    private void fadeInInfoView(View view)
    {
        // Replace the contents of the info frame with the given view and fade it in.
        infoFrame.removeAllViews();
        infoFrame.addView(view);

        // Setting alpha 0 before making the panel visible avoids a frame at full opacity ahead of
        // the 500 ms fade to 1.
        infoLayout.setAlpha(0);
        infoLayout.setVisibility(View.VISIBLE);

        animator = infoLayout.animate();
        animator.alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animator = null;
                super.onAnimationEnd(animation);

                infoLayout.setAlpha(1);
            }
        });
    }

    /**
     * Row holder used for every position: the histogram row when bound to null, a plate result row
     * otherwise. A tap on the row opens or closes the plate panel.
     */
    private class ResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ViewGroup resultInfo;
        private ImageView plateImage;

        private LinearLayout correctLayout;
        private LinearLayout incorrectLayout;

        private ViewGroup histFrame;

        ProgressBar normalBar;
        ProgressBar protanBar;
        ProgressBar deuterBar;
        ProgressBar blindBar;

        /**
         * Plate bound to this row, or null for the histogram row.
         */
        DiagnosticRepository.DiagnosticPlate answer;

        public ResultHolder(View itemView)
        {
            super(itemView);

            // Every row gets the histogram inflated into frameHist when that frame exists; bind
            // only toggles which part is visible.
            histFrame = (ViewGroup) itemView.findViewById(R.id.frameHist);
            if (histFrame != null)
            {
                LayoutInflater inflater = LayoutInflater.from(DiagnosticFragment.this.getActivity());
                inflater.inflate(R.layout.fragment_diagnostic_hist, histFrame, true);

                normalBar = (ProgressBar) itemView.findViewById(R.id.pb_PercentNormal);
                protanBar = (ProgressBar) itemView.findViewById(R.id.pb_PercentProtanopia);
                deuterBar = (ProgressBar) itemView.findViewById(R.id.pb_PercentDeuteranopia);
                blindBar = (ProgressBar) itemView.findViewById(R.id.pb_PercentColorBlindness);
            }

            resultInfo = (ViewGroup) itemView.findViewById(R.id.layoutResultInfo);

            plateImage = (ImageView) itemView.findViewById(R.id.ivPlatePicture);
            correctLayout = (LinearLayout)itemView.findViewById(R.id.llResCorrect);
            incorrectLayout = (LinearLayout)itemView.findViewById(R.id.llResIncorrect);

            // Track user input interactions.
            itemView.setOnClickListener(this);
        }

        void bind(DiagnosticRepository.DiagnosticPlate item)
        {
            answer = item;

            if (answer == null)
            {
                // This branch needs histFrame and the four bars, which are set only when the item
                // layout contains frameHist.
                histFrame.setVisibility(View.VISIBLE);
                resultInfo.setVisibility(View.GONE);

                // Each rate is correct over total for its category, and 0 when no plate of that
                // category was shown.
                double normalPercent = score.normalTotal > 0 ? (double) score.normalCorrect / score.normalTotal : 0.0;
                double protanPercent = score.protanTotal > 0 ? (double) score.protanCorrect / score.protanTotal : 0.0;
                double deuterPercent = score.deuterTotal > 0 ? (double) score.deuterCorrect / score.deuterTotal : 0.0;
                double blindPercent = score.blindTotal > 0 ? (double) score.blindCorrect / score.blindTotal : 0.0;

                double totalPercent = normalPercent + protanPercent + deuterPercent + blindPercent;
                // Bars show each rate's share of the summed rates, except that a sum below 1 is
                // raised to 1 so each bar shows its raw rate. For example, rates 0.5 and 0.2 with
                // the rest 0 sum to 0.7, raised to 1, giving bars 50 and 20. Rates 1, 1, 0.5 and
                // 0.5 sum to 3, giving 33, 33, 16 and 16 after the int cast truncates.
                if (totalPercent < 1.0)
                {
                    totalPercent = 1.0;
                }

                normalBar.setProgress((int) (totalPercent > 0 ? (normalPercent / totalPercent) * 100.0 : 0.0));
                protanBar.setProgress((int) (totalPercent > 0 ? (protanPercent / totalPercent) * 100.0 : 0.0));
                deuterBar.setProgress((int) (totalPercent > 0 ? (deuterPercent / totalPercent) * 100.0 : 0.0));
                blindBar.setProgress((int) (totalPercent > 0 ? (blindPercent / totalPercent) * 100.0 : 0.0));
            }
            else
            {
                histFrame.setVisibility(View.GONE);
                resultInfo.setVisibility(View.VISIBLE);

                // Thumbnail from the plate definition, or the blank image when the plate has none.
                PlateCatalog.Plate plate = answer.loadDefinition();
                if (plate != null)
                {
                    plateImage.setImageResource(plate.getThumbRes());
                }
                else
                {
                    plateImage.setImageResource(R.drawable.img_blank);
                }

                // The correct layout is shown when the normal reading was seen, the incorrect
                // layout otherwise.
                if (answer.isNormalSeen())
                {
                    correctLayout.setVisibility(View.VISIBLE);
                    incorrectLayout.setVisibility(View.GONE);

                    if (answer.getAnswer() > 0)
                    {
                        TextView textView;

                        textView = (TextView) correctLayout.findViewById(R.id.tvWhatYouSee);
                        textView.setText(answer.getAnswer());
                    }
                    else
                    {
                        TextView textView;

                        textView = (TextView) incorrectLayout.findViewById(R.id.tvWhatYouSee);
                        textView.setText(R.string.empty_string);
                    }

                }
                else
                {
                    correctLayout.setVisibility(View.GONE);
                    incorrectLayout.setVisibility(View.VISIBLE);

                    // getAnswer is used as a string resource id for setText(int); 0 or less leaves
                    // the text empty.
                    if (answer.getAnswer() > 0)
                    {
                        TextView textView;

                        textView = (TextView) incorrectLayout.findViewById(R.id.tvWhatYouSee);
                        textView.setText(answer.getAnswer());
                    }
                    else
                    {
                        TextView textView;

                        textView = (TextView) incorrectLayout.findViewById(R.id.tvWhatYouSee);
                        textView.setText(R.string.empty_string);
                    }

                    // Only rows whose normal reading was missed get the plate's explanation text.
                    if (plate != null)
                    {
                        TextView textView;

                        textView = (TextView) incorrectLayout.findViewById(R.id.tvExplanation);
                        textView.setText(plate.getExplanationRes());
                    }
                    else
                    {
                        TextView textView;

                        textView = (TextView) incorrectLayout.findViewById(R.id.tvExplanation);
                        textView.setText(R.string.empty_string);
                    }

                }
            }
        }

        /**
         * Any row tap closes an open panel and resets cardId to -1. With the panel closed, a plate
         * row with a known definition opens it and stores the plate number; the histogram row or a
         * plate without a definition does nothing.
         */
        @Override
        public void onClick(View v)
        {
            int newCardId = -1;

            if (infoLayout.getVisibility() != View.GONE)
            {
                hideInfo();
            }
            else
            {
                if (answer == null || answer.loadDefinition() == null)
                {
                    return;
                }

                showPlateInfo(answer.loadDefinition());
                newCardId = answer.loadDefinition().getNumber();
            }

            cardId = newCardId;
        }
    }

    /**
     * Adapter over the repository's plates with position 0 reserved for the histogram row, so
     * position p shows plate p - 1.
     */
    private class CardAdapter extends RecyclerView.Adapter
    {

        @Override
        public int getItemCount()
        {
            // One extra leading item holds the score histogram.
            return plateData.getPlateCount() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateItemHolder(parent, viewType);
        }

        public ResultHolder inflateItemHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(DiagnosticFragment.this.getActivity());
            return new ResultHolder(inflater.inflate(R.layout.fragment_diagnostic_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindCardHolder((ResultHolder) holder, position);
        }

        public void bindCardHolder(ResultHolder holder, int position)
        {
            // Binding the final row means the list was scrolled to its end; with 24 plates there
            // are 25 items and this fires at position 24.
            if (position == getItemCount() - 1)
            {
                listViewed = true;
            }

            holder.bind(position > 0 ? plateData.getPlate(position - 1) : null);
        }
    }

    // Number of plates shown and answered as expected, per plate category.
    private class Score
    {
        int normalTotal;
        int normalCorrect;

        int protanTotal;
        int protanCorrect;

        int deuterTotal;
        int deuterCorrect;

        int blindTotal;
        int blindCorrect;

        Score()
        {
            reset();
        }

        public void reset()
        {
            normalTotal = 0;
            normalCorrect = 0;

            protanTotal = 0;
            protanCorrect = 0;

            deuterTotal = 0;
            deuterCorrect = 0;

            blindTotal = 0;
            blindCorrect = 0;
        }

        /**
         * Each record call adds one plate to its category total and, when correct is true, one to
         * that category's correct count.
         */
        public void recordNormal(boolean correct)
        {
            ++normalTotal;
            if (correct) ++normalCorrect;
        }
        public void recordProtan(boolean correct)
        {
            ++protanTotal;
            if (correct) ++protanCorrect;
        }
        public void recordDeuter(boolean correct)
        {
            ++deuterTotal;
            if (correct) ++deuterCorrect;
        }
        public void recordBlind(boolean correct)
        {
            ++blindTotal;
            if (correct) ++blindCorrect;
        }
    }
}
