package com.allalio.ishiharacolorblindnesstest.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class RateHelper {

    private static Intent storeIntent(Context context) {
        // The check and the launch build the intent the same way, so a store page that resolves is
        // the page that opens.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    // An installed store app can show this app's page.
    public static boolean canRequestRate(Context context) {
        return storeIntent(context).resolveActivity(context.getPackageManager()) != null;
    }

    // Sends the person to this app's store page to rate it.
    public static void recordRateAction(Context context) {
        context.startActivity(storeIntent(context));
    }

}
