/*
 * Launches the app through its launcher intent, as a home screen would, and checks that the
 * introduction screen opens with the short and long test buttons visible, enabled and labelled
 * from string resources.
 */
package com.allalio.ishiharacolorblindnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherOpensIntroductionWithBothTests()
    {
        Activity activity = new AppDriver().intro.get();

        assertTrue(activity instanceof IntroductionActivity);
        Button shortButton = (Button) activity.findViewById(R.id.btn_Short);
        Button longButton = (Button) activity.findViewById(R.id.btn_Long);
        // isShown also needs every ancestor to be visible, so this checks the whole screen and not
        // only the button.
        assertTrue(shortButton.isShown() && shortButton.isEnabled());
        assertTrue(longButton.isShown() && longButton.isEnabled());
        assertEquals(activity.getString(R.string.short_test), shortButton.getText().toString());
        assertEquals(activity.getString(R.string.long_test), longButton.getText().toString());
    }
}
