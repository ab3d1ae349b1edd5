package com.allalio.ishiharacolorblindnesstest;

import android.support.v4.app.i;

public class IntroductionActivity extends SingleFragmentActivity
{

    @Override
    protected i createFragment() {
        return new IntroductionFragment();
    }
}
