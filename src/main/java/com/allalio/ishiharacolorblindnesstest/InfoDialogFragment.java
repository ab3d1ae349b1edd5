/*
 * Builds a two-button dialog from string resource ids and reports which way it was closed. Builder
 * collects the title, body and button ids, all defaulting to R.string.empty_string. newInstance
 * stores them in the fragment arguments, from which onCreateDialog builds an AppCompat alert. The
 * positive button reports RESULT_OK; the negative button and cancelling report RESULT_CANCELED,
 * either to the target fragment through onActivityResult or, with no target, as the hosting
 * activity's result.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class InfoDialogFragment extends DialogFragment {

    public static class Builder
    {
        private int titleResId = R.string.empty_string;
        private int bodyResId = R.string.empty_string;
        private int positiveResId = R.string.empty_string;
        private int negativeResId = R.string.empty_string;

        public Builder setTitle(int id)
        {
            titleResId = id;
            return this;
        }

        public Builder setBody(int id)
        {
            bodyResId = id;
            return this;
        }

        public Builder setPositive(int id)
        {
            positiveResId = id;
            return this;
        }

        public Builder setNegative(int id)
        {
            negativeResId = id;
            return this;
        }

        public InfoDialogFragment build()
        {
            return InfoDialogFragment.newInstance(this);
        }
    }

    /**
     * Ids go into the arguments bundle rather than fields, so the dialog can be rebuilt from them
     * when the framework recreates the fragment.
     */
    private static InfoDialogFragment newInstance(final Builder builder)
    {
        Bundle arguments = new Bundle();

        arguments.putInt("TITLE_RES_ID", builder.titleResId);
        arguments.putInt("BODY_RES_ID", builder.bodyResId);
        arguments.putInt("POSITIVEBUTTON_RES_ID", builder.positiveResId);
        arguments.putInt("NEGATIVEBUTTON_RES_ID", builder.negativeResId);

        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setArguments(arguments);

        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog_Alert);

        return dialog;
    }

    /**
     * The target fragment receives the result with the request code given to setTargetFragment;
     * IntroductionFragment uses code 3. The intent carries no extras.
     */
    private void finishWithResult(int resultCode)
    {
        Intent intent = new Intent();
        Fragment target = getTargetFragment();
        if (target == null)
        {
            Activity activity = getActivity();
            activity.setResult(resultCode, intent);
        }
        else
        {
            target.onActivityResult(getTargetRequestCode(), resultCode, intent);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the AlertDialog hosts it through setView.
        View dialogView = inflater.inflate(R.layout.dialog_with_title, null);

        Bundle arguments = getArguments();

        TextView bodyTextView = (TextView) dialogView.findViewById(R.id.tvBody);
        int id = arguments.getInt("BODY_RES_ID", R.string.empty_string);
        bodyTextView.setText(id);

        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setTitle(arguments.getInt("TITLE_RES_ID", R.string.empty_string))
                .setPositiveButton(arguments.getInt("POSITIVEBUTTON_RES_ID", R.string.empty_string), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        finishWithResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(arguments.getInt("NEGATIVEBUTTON_RES_ID", R.string.empty_string), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        finishWithResult(Activity.RESULT_CANCELED);
                    }
                })
                .create();
    }
}
