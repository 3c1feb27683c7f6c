/*
 * Stand-in for androidx.fragment.app.FragmentTransaction (androidx is not served here): the
 * operations gathered until commit, which runs them on the main thread as the real one does.
 */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final int ADD = 0, REPLACE = 1, REMOVE = 2, SHOW = 3, HIDE = 4;

    private final FragmentManager manager;
    private final List<int[]> ops = new ArrayList<>();
    private final List<Fragment> targets = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    private FragmentTransaction op(int op, int containerViewId, Fragment fragment) {
        ops.add(new int[]{op, containerViewId});
        targets.add(fragment);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, containerViewId, fragment);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, containerViewId, fragment);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, fragment);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, fragment);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, fragment);
    }

    /**
     * A second commit here runs the operations again, where the library throws
     * IllegalStateException.
     */
    public int commit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ops.size(); i++) {
                    int[] op = ops.get(i);
                    Fragment f = targets.get(i);
                    if (op[0] == ADD) {
                        manager.add(op[1], f);
                    } else if (op[0] == REPLACE) {
                        manager.replace(op[1], f);
                    } else if (op[0] == REMOVE) {
                        manager.remove(f);
                    } else {
                        manager.setHidden(f, op[0] == HIDE);
                    }
                }
            }
        });
        // Always 0 in this stub; the library returns the back stack entry's identifier, or a
        // negative number when the transaction was not added to the back stack.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
