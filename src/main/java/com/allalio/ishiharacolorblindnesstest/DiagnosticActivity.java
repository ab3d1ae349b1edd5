/*
 * Hosts DiagnosticFragment and gives it the first chance at back presses. The activity's default
 * back handling runs only when no fragment is in the container or the fragment reports that it did
 * not consume the press.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class DiagnosticActivity extends SingleFragmentActivity
{

    public static Intent newIntent(final Context packageContext)
    {
        return new Intent(packageContext, DiagnosticActivity.class);
    }

    @Override
    protected Fragment createFragment()
    {
        return new DiagnosticFragment();
    }

    @Override
    public void onBackPressed()
    {
        // The cast relies on createFragment's DiagnosticFragment being the fragment in the
        // container.
        DiagnosticFragment detailsFragment = (DiagnosticFragment) getCurrentFragment();

        if (detailsFragment == null)
        {
            super.onBackPressed();
            return;
        }

        // Allow for any special handling of back press before allowing the activity to handle the back press.
        if (!detailsFragment.handleBackPressed())
        {
            super.onBackPressed();
        }
    }
}
