/*
 * Draws a text label on top of a horizontal progress bar. setText stores the string and
 * invalidates the view, and onDraw paints the bar first and then the label over it with its own
 * anti-aliased black paint. setText and onDraw take the same lock, so a new label is never stored
 * while a frame is being drawn.
 */
package app.viet.Data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar that also draws the text given to setText, centred over the bar.
 */
public class TextProgressBar extends ProgressBar {
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.BLACK);
        // The 14 is in scaled pixels, so the label follows the user's font-size setting; with
        // scaledDensity 2 the paint gets 28 px.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits half the text height below the middle: a view 40 high with text bounds
        // 10 high draws at y = 25, so the glyphs land roughly centred.
        canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, textPaint);
    }
}
