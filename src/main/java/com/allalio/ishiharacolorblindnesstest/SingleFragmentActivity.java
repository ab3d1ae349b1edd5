/*
 * Base for activities that host one fragment in the fragment_main_container view of
 * activity_single_fragment; subclasses supply the fragment through createFragment.
 */
package com.allalio.ishiharacolorblindnesstest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public abstract class SingleFragmentActivity extends AppCompatActivity {
    protected abstract Fragment createFragment();

    protected Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_single_fragment);

        // After recreation the FragmentManager restores the earlier fragment into the container,
        // so a new one is added only when none is found; adding unconditionally would stack two.
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragment_main_container, fragment).commit();
        }
    }
}
