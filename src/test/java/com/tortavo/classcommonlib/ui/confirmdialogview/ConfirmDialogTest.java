/*
 * Shows a ConfirmDialog built from a ConfirmBuilder with a title and two button labels. It checks
 * that the views carry those texts and that clicking either button dismisses the dialog and calls
 * the matching listener method. Both dialogs write into one shared StringBuilder, so the final
 * string also checks the order of the two clicks.
 */
package com.tortavo.classcommonlib.ui.confirmdialogview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.tortavo.classcommonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * Shared by both dialogs of the test, so it ends up holding left then right.
     */
    private final StringBuilder clicks = new StringBuilder();

    /**
     * Each call builds a fresh activity and a fresh dialog, attaches the same recording listener
     * and shows the dialog.
     */
    private ConfirmDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmBuilder()
                .setConfirmTitle("是否退出回放").setLeftViewText("取消").setRightViewText("确定"));
        dialog.setOnConfirmSelectListener(new ConfirmDialog.OnConfirmSelectListener() {
            @Override
            public void onLeftClick() {
                clicks.append("left ");
            }

            @Override
            public void onRightClick() {
                clicks.append("right ");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonClosesTheDialogAndReportsItself() {
        ConfirmDialog dialog = showDialog();
        assertEquals("是否退出回放", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        TextView left = dialog.findViewById(R.id.confirm_left);
        assertEquals("取消", left.getText().toString());
        left.performClick();
        // The left button reports itself and closes the dialog.
        assertFalse(dialog.isShowing());

        // A new dialog is needed because the first one was dismissed.
        dialog = showDialog();
        TextView right = dialog.findViewById(R.id.confirm_right);
        assertEquals("确定", right.getText().toString());
        right.performClick();
        assertFalse(dialog.isShowing());
        // Each click was reported once, and a repeated call would show as an extra word.
        assertEquals("left right ", clicks.toString());
    }
}
