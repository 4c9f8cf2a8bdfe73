/*
 * Checks that highlight wraps every occurrence of the keyword in a foreground-colour span of the
 * given colour, and adds no span when the keyword is empty.
 */
package com.example.foxconniqdemo.tools;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHighlighterTest {

    @Test
    public void everyKeywordOccurrenceIsColoured() {
        Spanned text = (Spanned) TextHighlighter.highlight(0xff33B7FE, "安全培训与安全考试", "安全");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // The second match starts at index 5: 安全 covers 0–1, 培训 covers 2–3, 与 is 4, and 安全 starts
        // again at 5.
        assertEquals(5, text.getSpanStart(spans[1]));
        assertEquals(0xff33B7FE, spans[1].getForegroundColor());
        assertEquals(0, ((Spanned) TextHighlighter.highlight(0xff33B7FE, "培训", "")).getSpans(0, 2, Object.class).length);
    }
}
