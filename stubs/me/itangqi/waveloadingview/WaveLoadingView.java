// Stand-in for WaveLoadingView: a plain progress view (usable in layouts) that fills from the
// bottom up to the value given to setProgressValue (0-100) and shows the centre title, or the
// value as a percentage while no title is set. The shown text is also its content description.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private String centerTitle;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.rgb(0x42, 0xA5, 0xF5));
        text.setColor(Color.rgb(0x21, 0x21, 0x21));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
        updateText();
    }

    public void setProgressValue(int progress) {
        this.progress = progress;
        updateText();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        updateText();
    }

    private String shownText() {
        return centerTitle != null ? centerTitle : progress + "%";
    }

    private void updateText() {
        setContentDescription(shownText());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int level = Math.max(0, Math.min(100, progress));
        float top = getHeight() * (100 - level) / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), fill);
        float y = getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(shownText(), getWidth() / 2f, y, text);
    }
}
