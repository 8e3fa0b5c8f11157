package com.brarevik.mod.cveditor.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;

/**
 * A multi-line text box drawn on ruled lines, one under each line of text and on down to its
 * bottom.
 */
public class LinedEditText extends AppCompatEditText {

    private final Rect rect = new Rect();
    private final Paint paint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        int count = Math.max(getLineCount(), lineHeight > 0 ? getHeight() / lineHeight : 0);
        int baseline = getLineBounds(0, rect);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1, paint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}
