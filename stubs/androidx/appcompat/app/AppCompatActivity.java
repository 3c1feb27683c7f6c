/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (androidx is not served here): the
 * framework Activity with the fragment host of FragmentActivity; no AppCompat theming.
 */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
