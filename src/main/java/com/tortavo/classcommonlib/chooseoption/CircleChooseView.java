package com.tortavo.classcommonlib.chooseoption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One option's result: a ring filled to the option's share of answers, the share in the middle,
 * the option letter under it and, when shown, the number of people who picked it.
 */
public class CircleChooseView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private String percent = "";
    private String letter = "";
    private int personNum;
    private int showNum;

    public CircleChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param progress share of answers in percent, 0 to 100
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        update();
    }

    public void setPercent(String percent) {
        this.percent = percent;
        update();
    }

    public void setLetter(String letter) {
        this.letter = letter;
        update();
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
        update();
    }

    /**
     * @param showNum 1 shows the number of people under the letter
     */
    public void setShowNum(int showNum) {
        this.showNum = showNum;
        update();
    }

    /**
     * Redraws, and tells accessibility services what is drawn (e.g. "A 37.5%").
     */
    private void update() {
        setContentDescription(letter + " " + percent + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = getHeight() / 8f;
        float size = Math.min(getWidth(), getHeight() - text * 3);
        float stroke = size / 10;
        float cx = getWidth() / 2f;
        oval.set(cx - size / 2 + stroke, stroke, cx + size / 2 - stroke, size - stroke);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#3F7FBF"));
        canvas.drawArc(oval, -90, progress * 3.6f, false, ringPaint);
        textPaint.setTextSize(text);
        textPaint.setColor(Color.parseColor("#333333"));
        canvas.drawText(percent + "%", cx, size / 2 + text / 3, textPaint);
        canvas.drawText(letter == null ? "" : letter, cx, size + text * 1.2f, textPaint);
        if (showNum == 1) {
            textPaint.setColor(Color.parseColor("#666666"));
            canvas.drawText(personNum + "人", cx, size + text * 2.5f, textPaint);
        }
    }
}
