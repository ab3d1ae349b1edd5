/*
 * Runs the step-by-step plate test screen. onActivityCreated takes the current step and elapsed
 * time from the saved state, or starts at step 0, and passes the plate to showPlate. showPlate
 * fades the old image out, swaps in the new plate, fades it back in, then fills the answer buttons
 * and starts the timer. A button click stores the elapsed time and the chosen answer on the
 * repository's plate, moves to the next step and calls showPlate again. When plateAt returns null,
 * past the last plate, the activity is finished with RESULT_OK. The fields currentStep, timer and
 * fadeAnimator are shared by the lifecycle methods, the animation listeners and the keyboard.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;
import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository.DiagnosticPlate;
import com.allalio.ishiharacolorblindnesstest.plates.PlateCatalog.Answer;
import com.allalio.ishiharacolorblindnesstest.plates.PlateCatalog.Plate;
import com.allalio.ishiharacolorblindnesstest.support.Stopwatch;

import java.util.ArrayList;

public class PlateStepFragment extends Fragment {

    /**
     * Stays -1 until onActivityCreated sets it to 0 or to the saved value; it indexes both the
     * repository's plates and the progress bar.
     */
    private int currentStep = -1;
    /**
     * Measures how long the current plate is shown: it stops in onPause, starts in onResume and
     * after each fade-in, resets on each answer, and its value is kept across saved state.
     */
    private final Stopwatch timer = new Stopwatch();

    /**
     * Non-null only while a fade sequence is running; onDestroyView and the nested listener use it
     * to tell whether the sequence is still live.
     */
    private ViewPropertyAnimator fadeAnimator = null;

    private ImageView plateImage;
    private TextView infoText;
    private ProgressBar progressBar;
    private DiagnosticRepository repository;
    private AnswerKeyboard keyboard;

    // Fades the current picture out, swaps in the next plate and fades it back in;
    // a null plate means the test is over.
    private void showPlate(final Plate plate, long inDuration, long outDuration) {
        // Hidden keyboard buttons take no clicks, so no answer can be given during the transition.
        keyboard.hide();
        // Resets alpha and scale so a fade that was cut off earlier starts again from a full-size
        // image.
        plateImage.setAlpha(1f);
        plateImage.setVisibility(View.VISIBLE);
        plateImage.setScaleX(1f);
        plateImage.setScaleY(1f);

        // inDuration times the fade out to transparent at 80% scale, and outDuration the later
        // fade back in; a fresh start passes 0 and 500, so the old image vanishes at once and the
        // plate fades in over 500 ms.
        fadeAnimator = plateImage.animate();
        fadeAnimator.alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(inDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (plate != null) {
                            infoText.setText(plate.getInstructionRes());
                            // A plate whose instruction is the empty-string resource has its text
                            // line removed from the layout.
                            infoText.setVisibility(plate.getInstructionRes() == R.string.empty_string ? View.GONE : View.VISIBLE);
                            plateImage.setImageResource(plate.getImageRes());

                            // onDestroyView clears this field before it cancels, so this check
                            // stops a fade-in from being chained onto a view that is gone.
                            if (fadeAnimator != null) {
                                fadeAnimator.alpha(1f).scaleX(1f).scaleY(1f).setDuration(outDuration)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // Cleared first, so onDestroyView sees no running
                                                // sequence once the fade-in has ended.
                                                fadeAnimator = null;
                                                super.onAnimationEnd(animation);
                                                plateImage.setScaleX(1f);
                                                plateImage.setScaleY(1f);
                                                plateImage.setAlpha(1f);
                                                // Answers become available and timing starts only
                                                // once the plate is fully shown.
                                                keyboard.bindPlate(plate).show();
                                                System.gc();
                                                timer.start();
                                            }
                                        })
                                        .start();
                            }
                        } else {
                            // No plate is left: bindPlate(null) clears the answers and hides every
                            // button, then the test ends.
                            fadeAnimator = null;
                            infoText.setText(R.string.empty_string);
                            plateImage.setImageResource(R.drawable.img_blank);
                            keyboard.bindPlate(plate).show();
                            finishTest();
                        }
                    }
                })
                .start();

    }

    /**
     * getActivity is null once the fragment is detached, and then nothing is done.
     */
    private void finishTest() {
        FragmentActivity context = getActivity();
        if (context != null) {
            context.setResult(Activity.RESULT_OK);
            context.finish();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_step_by_step, container, false);

        infoText = (TextView) fragmentView.findViewById(R.id.tvAbout);
        plateImage = (ImageView) fragmentView.findViewById(R.id.ivPlatePicture);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        // The keyboard inflates its own layout into the frmKeyboard container.
        keyboard = new AnswerKeyboard(inflater, (ViewGroup) fragmentView.findViewById(R.id.frmKeyboard));
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The repository's plate list is the test set already chosen through selectTestSet.
        repository = DiagnosticRepository.getInstance(getContext());


        currentStep = 0;
        Plate plate;
        long timeDelta;
        // On restore both fade durations are 0, so the saved plate appears at once with no
        // animation.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("CURR_STEP", currentStep);
            timer.setElapsed(savedInstanceState.getLong("TIME_COUNTER", timer.getElapsed()));
            plate = plateAt(currentStep);
            timeDelta = 0;
        } else {
            plate = plateAt(currentStep);
            timeDelta = 500;
        }

        showPlate(plate, 0, timeDelta);

        // Progress reaches its maximum when currentStep equals the plate count, which happens
        // after the last answer.
        progressBar.setMax(repository.getPlateCount());
        progressBar.setProgress(currentStep);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onActivityCreated.
        outState.putLong("TIME_COUNTER", timer.getElapsed());
        outState.putInt("CURR_STEP", currentStep);
    }

    /**
     * Returns null when the index is out of range or when the catalog has no definition for the
     * plate; showPlate treats null as the end of the test.
     */
    private Plate plateAt(int index) {
        DiagnosticRepository.DiagnosticPlate plate = repository.getPlate(index);
        return plate == null ? null : plate.loadDefinition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is cleared before cancel so that listeners running on cancel do not chain the
        // next phase.
        if (fadeAnimator != null) {
            ViewPropertyAnimator temp = fadeAnimator;
            fadeAnimator = null;
            temp.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Time spent in the background is not counted toward the plate.
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.stop();
    }

    /**
     * Up to four buttons, each showing one distinct seen value of the current plate; answerValues
     * is indexed in step with buttons.
     */
    private class AnswerKeyboard implements View.OnClickListener {

        private final View keyboardView;
        final int[] buttonIds = new int[]{
                R.id.btn_md1, R.id.btn_md2, R.id.btn_md3, R.id.btn_md4,
        };
        private final ArrayList<Button> buttons;
        private final ArrayList<Integer> answerValues;

        private AnswerKeyboard(LayoutInflater inflater, ViewGroup container) {
            keyboardView = inflater.inflate(R.layout.fragment_keyboard, container, false);
            container.addView(keyboardView);

            this.buttons = new ArrayList<Button>();
            this.answerValues = new ArrayList<Integer>();

            for (int id : buttonIds) {
                Button el = (Button) keyboardView.findViewById(id);
                // Missing or repeated buttons are skipped, so every entry in buttons is a
                // distinct, clickable view.
                if (el != null && !buttons.contains(el)) {
                    el.setOnClickListener(this);
                    buttons.add(el);
                }
            }
        }

        private AnswerKeyboard show() {
            keyboardView.setVisibility(View.VISIBLE);
            return this;
        }

        private AnswerKeyboard bindPlate(Plate plate) {
            // Collects the distinct seen values in the plate's answer order, skipping nulls; with
            // seen values A, B, A, C it gets [A, B, C], so three buttons are shown and the fourth
            // is gone.
            answerValues.clear();
            if (plate != null) {
                for (Answer answer : plate.getAnswers()) {
                    if (answer == null) {
                        continue;
                    }
                    if (!answerValues.contains(answer.getSeen())) {
                        answerValues.add(answer.getSeen());
                    }
                }
            }
            {
                // answer values are string resource ids shown as button captions
                int i = 0;
                for (Button btn : buttons) {
                    if (i < answerValues.size()) {
                        // A null entry is shown with the tilda caption.
                        btn.setText((answerValues.get(i) != null) ? answerValues.get(i) : R.string.tilda);
                        btn.setVisibility(View.VISIBLE);
                    } else {
                        btn.setVisibility(View.GONE);
                        btn.setText(R.string.empty_string);
                    }
                    i++;
                }
            }
            return this;
        }

        private AnswerKeyboard hide() {
            keyboardView.setVisibility(View.INVISIBLE);
            return this;
        }

        @Override
        public void onClick(View view) {
            // Each setter on the plate writes its row to the database at once: first the time,
            // then the answer.
            DiagnosticPlate plate = repository.getPlate(currentStep);
            if (plate != null) {
                plate.setTime(timer.getElapsed());
                // A button's position in buttons selects the answer value at the same index;
                // hidden buttons take no clicks, so the index is always within answerValues.
                plate.setAnswer(answerValues.get(buttons.indexOf(view)));
            }

            currentStep++;
            timer.reset();
            // Past the last plate, plateAt returns null and showPlate ends the test.
            showPlate(plateAt(currentStep), 500, 500);
            progressBar.setProgress(currentStep);
        }
    }
}
