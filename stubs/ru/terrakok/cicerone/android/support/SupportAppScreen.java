// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// a screen shown as an AndroidX fragment, or as an activity when it gives an intent.
package ru.terrakok.cicerone.android.support;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.terrakok.cicerone.Screen;

public abstract class SupportAppScreen extends Screen {
    public Fragment getFragment() {
        return null;
    }

    public Intent getActivityIntent(Context context) {
        return null;
    }
}
