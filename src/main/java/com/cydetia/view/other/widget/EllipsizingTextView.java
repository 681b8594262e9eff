/*
 * A TextView that truncates its own text in the middle instead of using the framework's ellipsize.
 * It keeps the last text set from outside in fullText and marks it stale when the text or max
 * lines change. onDraw then measures the text with a StaticLayout of the content width. If the
 * text needs more lines than allowed, it shows a shortened form that keeps the part after the last
 * dot, and notifies listeners when the ellipsized state flips.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "...";
    
    
    private String fullText;
    
    private int maxLines;
    private boolean maxLinesSet;
    
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;
    
    /**
     * True while resetText sets the shortened text, so onTextChanged does not store it as the new
     * full text.
     */
    private boolean programmaticChange;
    private boolean isStale;
    
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizingTextView.EllipsizeListener>();
    
    private boolean isEllipsized;

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    /**
     * Null is rejected, and a listener added twice is notified twice.
     */
    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }


    public boolean isEllipsized() {
        return isEllipsized;
    }


    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.maxLinesSet = true;
        this.isStale = true;
    }

    @Override
    public int getMaxLines() {
        // Returns -1 until setMaxLines is called, and in that case resetText truncates nothing.
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored so that createWorkingLayout measures with the same spacing as the drawn text.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale) {
            // Clears framework ellipsizing through super, because this class's own setEllipsize
            // ignores every call.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        int maxLines = getMaxLines();
        String workingText = fullText;
        String suffix = "";
        boolean ellipsized = false;
        int length = 0;
        
        // Everything from the last dot on is lower-cased and kept whole at the end; for example,
        // "report_final_version.PDF" gives ".pdf". With no dot, the suffix is empty.
        if(workingText.lastIndexOf(".") != -1) {
        	suffix = workingText.substring(workingText.lastIndexOf("."), workingText.length());
        	suffix = suffix.toLowerCase(Locale.getDefault());
        	length = suffix.length();
        }
        
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines) {
                // Cuts the text at the end of the last allowed line. The loop then drops two
                // characters at a time until the text plus "..." fits in maxLines.
                workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (workingText.length() > 0 && createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
                	workingText = workingText.substring(0, Math.max(0, workingText.length() - 1 - 1));
                }
                // Puts "..." in the middle and drops the last length characters in favor of the
                // suffix. For example, "report_final_ver" with ".pdf" gives "report_f" + "..." +
                // "inal" + ".pdf".
                workingText = workingText.substring(0, workingText.length() / 2) + ELLIPSIS + workingText.substring(workingText.length() / 2, Math.max(workingText.length() / 2, workingText.length() - length)) + suffix;
                ellipsized = true;
            }
        }
        if (!workingText.equals(getText())) {
            programmaticChange = true;
            try {
                setText(workingText);
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createWorkingLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false /* includepad */);
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        // Ellipsize settings are not respected
    }

}
