/*
 * Watermark label view: the four-argument constructor inflates its layout and writes the id text
 * in the given color, which Color.parseColor parses and rejects with IllegalArgumentException when
 * malformed.
 */
package com.tortavo.classcommonlib.ui.Floating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavo.classcommonlib.R;

public class FloatingView  extends RelativeLayout {

    private TextView studentName, studentId;
    private TextView color;

    public FloatingView(Context context, String studentName, String studentId, String color) {
        super(context);
        init(context, studentName, studentId, color);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context, String studentName, String studentId, String color) {
        LayoutInflater.from(context).inflate(R.layout.floatingview, this);
        this.studentId = findViewById(R.id.studentId);
        this.studentId.setText(studentId);
        this.studentId.setTextColor(Color.parseColor(color));
        this.bringToFront();
    }

    /**
     * Views built through the attribute constructor never inflate, so studentId stays null and
     * this call does nothing.
     */
    public void setVal(String val) {
        if (studentId != null) {
            studentId.setText(val);
        }
    }
}
