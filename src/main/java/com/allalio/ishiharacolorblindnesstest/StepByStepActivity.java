/*
 * Hosts PlateStepFragment in a single-fragment activity; newIntent gives IntroductionFragment the
 * intent it starts for request 1.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class StepByStepActivity extends SingleFragmentActivity
{
    public static Intent newIntent(final Context packageContext)
    {
        return new Intent(packageContext, StepByStepActivity.class);
    }

    @Override
    protected Fragment createFragment()
    {
        return new PlateStepFragment();
    }
}
