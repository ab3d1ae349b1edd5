/*
 * Starts a test run and chains the screens that follow it through startActivityForResult. A button
 * picks a 24- or 38-plate set in DiagnosticRepository and opens StepByStepActivity (request 1). An
 * OK result there may add to a per-size completion counter in PrefStore and opens
 * DiagnosticActivity (request 2). An OK result from that may show a rating prompt via
 * InfoDialogFragment (request 3), whose OK is recorded. Buttons are disabled while another screen
 * or the dialog is open and re-enabled when any result arrives.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.allalio.ishiharacolorblindnesstest.plates.DiagnosticRepository;
import com.allalio.ishiharacolorblindnesstest.support.PrefStore;
import com.allalio.ishiharacolorblindnesstest.support.RateHelper;

public class IntroductionFragment extends Fragment implements View.OnClickListener {

    private Button shortButton;
    private Button longButton;

    private DiagnosticRepository repository;

    private void setButtonsEnabled(boolean enabled)
    {
        shortButton.setEnabled(enabled);
        longButton.setEnabled(enabled);
    }

    /**
     * Disabling the buttons first keeps a second tap from starting another run before the result
     * comes back.
     */
    private void startTest(int length)
    {
        setButtonsEnabled(false);
        repository.selectTestSet(length);

        Intent intent = StepByStepActivity.newIntent(getContext());
        startActivityForResult(intent, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_introduction, parent, false);

        // Set up on click listeners for the buttons
        shortButton = (Button)view.findViewById(R.id.btn_Short);
        if (shortButton != null) {
            shortButton.setOnClickListener(this);
        }

        longButton = (Button)view.findViewById(R.id.btn_Long);
        if (longButton != null) {
            longButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, including the dialog's, re-enables the buttons; branches that open a new
        // screen disable them again.
        setButtonsEnabled(true);

        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                PrefStore appPrefs = PrefStore.getInstance(getContext());

                // shortestTime starts at -1, meaning no plate has been seen yet. For times 1500,
                // 2500 and 3000 the shortest is 1500 and the average is 7000 / 3 = 2333 with
                // integer division, so the run is counted.
                long shortestTime = -1;
                long aggregateTime = 0;

                for(int index = 0; index < repository.getPlateCount(); ++index)
                {
                    DiagnosticRepository.DiagnosticPlate plate = repository.getPlate(index);
                    long plateTime = plate.getTime();

                    aggregateTime += plateTime;
                    if (shortestTime < 0 || shortestTime > plateTime)
                    {
                        shortestTime = plateTime;
                    }
                }

                // The run only counts as completed when every plate was viewed for more than a second and the
                // average viewing time per plate exceeds two seconds.
                long averageTime = aggregateTime / repository.getPlateCount();
                if (shortestTime > 1000 && averageTime > 2000)
                {
                    // Completed runs are counted per plate count, under keys such as TPC.38.
                    String label = "TPC." + repository.getPlateCount();
                    long storedValue = appPrefs.readLong(label, 0);
                    appPrefs.writeLong(label, storedValue + 1);
                }

                setButtonsEnabled(false);
                Intent intent = DiagnosticActivity.newIntent(getContext());
                startActivityForResult(intent, 2);
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (RateHelper.canRequestRate(getContext()))
                {
                    boolean canShowDialog = true;

                    PrefStore appPrefs = PrefStore.getInstance(getContext());

                    // It is the long test.
                    canShowDialog &= repository.getTestSize() == 38;

                    // A run of this size has been counted as completed before.
                    String label = "TPC." + repository.getPlateCount();
                    canShowDialog &= appPrefs.readLong(label, 0) > 0;

                    // Not previously asked to rate.
                    label = "LRRT.";
                    canShowDialog &= appPrefs.readLong(label, 0) == 0;

                    // Not previously chosen to rate.
                    label = "LRAT.";
                    canShowDialog &= appPrefs.readLong(label, 0) == 0;

                    if (canShowDialog)
                    {
                        setButtonsEnabled(false);
                        InfoDialogFragment dialog = new InfoDialogFragment.Builder()
                                .setTitle(R.string.rate_request_title)
                                .setBody(R.string.rate_request_body)
                                .setPositive(R.string.rate_it)
                                .setNegative(R.string.not_now)
                                .build();

                        // Request code 3 routes the dialog's result back to onActivityResult here.
                        dialog.setTargetFragment(this, 3);
                        dialog.show(getFragmentManager(), "RateRequestDialog");

                        // Recording the request time makes the LRRT. check block any later prompt.
                        label = "LRRT.";
                        appPrefs.writeLong(label, System.currentTimeMillis());
                    }
                }
            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                PrefStore appPrefs = PrefStore.getInstance(getContext());

                String label = "LRAT.";
                // Recording acceptance makes the LRAT. check block any later prompt.
                appPrefs.writeLong(label, System.currentTimeMillis());

                RateHelper.recordRateAction(getContext());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstance)
    {
        super.onActivityCreated(savedInstance);
        repository = DiagnosticRepository.getInstance(getContext());
    }

    @Override
    public void onClick(View view)
    {
        if (view == shortButton)
        {
            startTest(24);
        }
        else if (view == longButton)
        {
            startTest(38);
        }
    }
}
