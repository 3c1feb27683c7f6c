/*
 * Stand-in for androidx.fragment.app.FragmentManager (androidx is not served here): keeps the
 * fragments of one host activity, runs committed transactions on the main thread (creating each
 * added fragment's view into its container) and moves the fragments with the host's lifecycle.
 */
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    static final int DESTROYED = 0, CREATED = 1, STARTED = 2, RESUMED = 3;

    private final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private int state = CREATED;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void add(int containerId, Fragment fragment) {
        // A fragment that is already added is silently ignored in this stub, unlike the library,
        // which throws IllegalStateException.
        if (state == DESTROYED || fragments.contains(fragment)) {
            return;
        }
        ViewGroup container = containerId == 0 ? null : host.findViewById(containerId);
        if (containerId != 0 && container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
        }
        fragments.add(fragment);
        fragment.host = host;
        fragment.containerId = containerId;
        fragment.onAttach(host);
        fragment.onCreate(null);
        fragment.view = fragment.onCreateView(LayoutInflater.from(host), container, null);
        if (fragment.view != null) {
            if (container != null) {
                container.addView(fragment.view);
            }
            fragment.onViewCreated(fragment.view, null);
        }
        fragment.state = CREATED;
        move(fragment, state);
    }

    void remove(Fragment fragment) {
        if (fragments.remove(fragment)) {
            move(fragment, DESTROYED);
        }
    }

    void replace(int containerId, Fragment fragment) {
        for (Fragment f : new ArrayList<>(fragments)) {
            if (f.containerId == containerId) {
                remove(f);
            }
        }
        add(containerId, fragment);
    }

    void setHidden(Fragment fragment, boolean hidden) {
        if (fragment.view != null) {
            fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        fragment.onHiddenChanged(hidden);
    }

    void moveTo(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(fragments)) {
            move(f, newState);
        }
        if (newState == DESTROYED) {
            fragments.clear();
        }
    }

    private static void move(Fragment f, int target) {
        while (f.state < target) {
            f.state++;
            if (f.state == STARTED) {
                f.onStart();
            } else {
                f.onResume();
            }
        }
        while (f.state > target) {
            if (f.state == RESUMED) {
                f.onPause();
            } else if (f.state == STARTED) {
                f.onStop();
            } else {
                if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.view.getParent()).removeView(f.view);
                }
                f.onDestroyView();
                f.view = null;
                f.onDestroy();
                f.onDetach();
                f.host = null;
            }
            f.state--;
        }
    }
}
