/*
 * Stand-in for androidx.appcompat.widget.AppCompatButton (androidx is not served here): the framework
 * Button, with no AppCompat tinting.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AppCompatButton extends Button {

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
