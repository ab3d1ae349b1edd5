/*
 * Single-fragment activity whose only content is an IntroductionFragment, added on first creation.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.support.v4.app.Fragment;

public class IntroductionActivity extends SingleFragmentActivity
{

    @Override
    protected Fragment createFragment() {
        return new IntroductionFragment();
    }
}
