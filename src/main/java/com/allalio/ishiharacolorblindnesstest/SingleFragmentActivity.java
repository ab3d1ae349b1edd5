package com.allalio.ishiharacolorblindnesstest;

import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v7.app.c;

public abstract class SingleFragmentActivity extends c {
    protected abstract i createFragment();

    protected i getCurrentFragment()
    {
        return f().a(R.id.fragment_main_container);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_single_fragment);

        i fragment = getCurrentFragment();
        if (fragment == null) {
            n fm = f();
            fragment = createFragment();
            fm.a().a(R.id.fragment_main_container, fragment).b();
        }
    }
}
