// Stand-in for Cicerone (ru.terrakok.cicerone, a small navigation library not served by any registry here):
// carries out commands in one fragment container of an activity: fragments replace each other
// there on the back stack (named by screen key); a screen that gives an intent starts an activity;
// Back with an empty back stack finishes the activity.
package ru.terrakok.cicerone.android.support;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.Screen;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class SupportAppNavigator implements Navigator {
    protected final FragmentActivity activity;
    protected final FragmentManager fragmentManager;
    protected final int containerId;
    protected final List<String> localStackCopy = new ArrayList<>();

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this(activity, activity.getSupportFragmentManager(), containerId);
    }

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        localStackCopy.clear();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            localStackCopy.add(fragmentManager.getBackStackEntryAt(i).getName());
        }
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            forward(((Forward) command).getScreen());
        } else if (command instanceof Replace) {
            replace(((Replace) command).getScreen());
        } else if (command instanceof BackTo) {
            backTo(((BackTo) command).getScreen());
        } else if (command instanceof Back) {
            back();
        }
    }

    private void forward(Screen screen) {
        SupportAppScreen appScreen = (SupportAppScreen) screen;
        Intent intent = appScreen.getActivityIntent(activity);
        // An intent is started as soon as the screen gives one. Cicerone's SupportAppNavigator
        // first checks that some activity resolves the intent, and calls its unexistingActivity
        // hook instead when none does. This stub skips that check, here and in replace.
        if (intent != null) {
            activity.startActivity(intent);
            return;
        }
        // Cicerone's navigator calls a setupFragmentTransaction hook on each fragment transaction
        // before committing it, so subclasses can add animations. This stub has no such hook, and
        // the transaction is committed exactly as built here.
        fragmentManager.beginTransaction()
                .replace(containerId, createFragment(appScreen))
                .addToBackStack(appScreen.getScreenKey())
                .commit();
        localStackCopy.add(appScreen.getScreenKey());
    }

    private void replace(Screen screen) {
        SupportAppScreen appScreen = (SupportAppScreen) screen;
        Intent intent = appScreen.getActivityIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        if (!localStackCopy.isEmpty()) {
            fragmentManager.popBackStack();
            localStackCopy.remove(localStackCopy.size() - 1);
            fragmentManager.beginTransaction()
                    .replace(containerId, createFragment(appScreen))
                    .addToBackStack(appScreen.getScreenKey())
                    .commit();
            localStackCopy.add(appScreen.getScreenKey());
        } else {
            fragmentManager.beginTransaction()
                    .replace(containerId, createFragment(appScreen))
                    .commit();
        }
    }

    private void back() {
        if (!localStackCopy.isEmpty()) {
            fragmentManager.popBackStack();
            localStackCopy.remove(localStackCopy.size() - 1);
        } else {
            activityBack();
        }
    }

    private void backTo(Screen screen) {
        if (screen == null) {
            backToRoot();
            return;
        }
        int index = localStackCopy.indexOf(screen.getScreenKey());
        if (index == -1) {
            backToRoot();
            return;
        }
        while (localStackCopy.size() > index + 1) {
            localStackCopy.remove(localStackCopy.size() - 1);
        }
        fragmentManager.popBackStack(screen.getScreenKey(), 0);
    }

    private void backToRoot() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        localStackCopy.clear();
    }

    protected void activityBack() {
        activity.finish();
    }

    protected Fragment createFragment(SupportAppScreen screen) {
        Fragment fragment = screen.getFragment();
        if (fragment == null) {
            throw new RuntimeException("Can't create a screen: " + screen.getScreenKey());
        }
        return fragment;
    }
}
