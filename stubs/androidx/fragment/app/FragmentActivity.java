/*
 * Stand-in for androidx.fragment.app.FragmentActivity (androidx is not served here): an Activity
 * that hosts fragments and moves them through its own lifecycle.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.moveTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        // Fragments pause before the activity here, while androidx's FragmentActivity calls
        // super.onPause() first and then pauses its fragments.
        fragmentManager.moveTo(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.moveTo(FragmentManager.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.moveTo(FragmentManager.DESTROYED);
    }
}
