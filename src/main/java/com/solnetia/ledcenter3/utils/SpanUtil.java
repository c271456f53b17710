/*
 * Static helpers that restyle an Editable in place, either over a selection [selectionStart,
 * selectionEnd) or over the whole text. The range methods for bold, italic, underline, colours,
 * size and typeface share one pattern. They fetch the spans of one kind that overlap the
 * selection, remember where a span reaching past each edge starts or ends and its value, and
 * remove every fetched span. They then re-add the parts lying outside the selection with the
 * remembered value and set the new value on the selection. A range starting at index 0 gets
 * SPAN_INCLUSIVE_INCLUSIVE and any other gets SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at the
 * end of a range, or before a range that starts at 0, takes on its style; an empty selection
 * leaves the text untouched.
 */
package com.solnetia.ledcenter3.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.view.AbsoluteSizeSpanWrap;
import com.solnetia.ledcenter3.view.TypefaceSpanCustom;

import java.util.ArrayList;
import java.util.List;

public class SpanUtil {
    /**
     * Twice the application density, truncated by the int cast: a density of 2.75 gives 5.5 and so
     * 5.
     */
    public static final int ZOOM_DENSITY = (int) (2.0f * MyApplication.density);
    public static final float TEXT_SCALE_RATIO = 1.2f;
    /**
     * Strips every bold/italic StyleSpan, UnderlineSpan and TypefaceSpanCustom across the whole
     * text; colour and size spans are kept.
     */
    public static void removeStyles(Spannable editable){
        StyleSpan[] styleSpans = editable.getSpans(0, editable.length(), StyleSpan.class);
        for (StyleSpan styleSpan : styleSpans) {
            editable.removeSpan(styleSpan);
        }
        UnderlineSpan[] underlineSpans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
        for (UnderlineSpan underlineSpan : underlineSpans) {
            editable.removeSpan(underlineSpan);
        }
        TypefaceSpanCustom[] spanCustoms = editable.getSpans(0, editable.length(), TypefaceSpanCustom.class);
        for (TypefaceSpanCustom spanCustom : spanCustoms) {
            editable.removeSpan(spanCustom);
        }
    }

    /**
     * Same removal for an Editable; Editable extends Spannable, so a caller holding an Editable
     * reaches this overload and gets identical results.
     */
    public static void removeStyles(Editable editable){
        StyleSpan[] styleSpans = editable.getSpans(0, editable.length(), StyleSpan.class);
        for (StyleSpan styleSpan : styleSpans) {
            editable.removeSpan(styleSpan);
        }
        UnderlineSpan[] underlineSpans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
        for (UnderlineSpan underlineSpan : underlineSpans) {
            editable.removeSpan(underlineSpan);
        }
        TypefaceSpanCustom[] spanCustoms = editable.getSpans(0, editable.length(), TypefaceSpanCustom.class);
        for (TypefaceSpanCustom spanCustom : spanCustoms) {
            editable.removeSpan(spanCustom);
        }
    }

    /**
     * Turns bold on (checked) or off for the selection while keeping any italic already there.
     * With no StyleSpan overlapping the selection it only adds a BOLD span when checked. Otherwise
     * it rewrites the selection one character at a time, so n characters can end as n
     * one-character spans. Example: an ITALIC span over [0, 8), selection [2, 5), checked: ITALIC
     * stays on [0, 2) and [5, 8), and characters 2, 3 and 4 each get BOLD_ITALIC.
     */
    public static void setBold(Editable editable, int selectionStart, int selectionEnd, boolean checked) {
        if (selectionStart == selectionEnd) {
            return;
        }
        // Any overlap picks the per-character path below, even if only one character of the
        // selection is styled.
        StyleSpan[] styleSpans = editable.getSpans(selectionStart, selectionEnd, StyleSpan.class);
        if (styleSpans == null || styleSpans.length == 0) {
            if (checked) {
                if (selectionStart == 0) {
                    editable.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            return;
        }

        // Style of every single character in the selection
        List<int[]> spanRangeStyles = new ArrayList<>();
        // The per-character styles must be read before the loop below removes the overlapping
        // spans, or every character would read as 0 (NORMAL); only the first StyleSpan returned
        // for a character is consulted.
        for (int i = selectionStart; i < selectionEnd; i++) {
            StyleSpan[] chStyleSpans = editable.getSpans(i, i + 1, StyleSpan.class);
            spanRangeStyles.add(new int[]{i, i + 1, chStyleSpans.length == 0 ? 0 : chStyleSpans[0].getStyle()});
        }
        int leftCutPointPosition = -1;
        int leftCutPointStyle = -1;
        int rightCutPointPosition = -1;
        int rightCutPointStyle = -1;
        // When several spans cross the same edge, the last one in the array sets that cut point.
        for (StyleSpan styleSpan : styleSpans) {
            if (editable.getSpanStart(styleSpan) < selectionStart) {
                leftCutPointPosition = editable.getSpanStart(styleSpan);
                leftCutPointStyle = styleSpan.getStyle();
            }
            if (editable.getSpanEnd(styleSpan) > selectionEnd) {
                rightCutPointPosition = editable.getSpanEnd(styleSpan);
                rightCutPointStyle = styleSpan.getStyle();
            }
            // Removing every overlapping span, including ones wholly inside the selection, lets
            // the per-character loop rebuild the selection from scratch.
            editable.removeSpan(styleSpan);
        }

        // Rebuilds the part of a crossing span left of the selection, from its old start up to
        // selectionStart, with its old style.
        if (leftCutPointPosition > -1) {
            if (leftCutPointPosition == 0) {
                editable.setSpan(new StyleSpan(leftCutPointStyle), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new StyleSpan(leftCutPointStyle), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Rebuilds the part right of the selection, from selectionEnd up to the old span's end,
        // with its old style.
        if (rightCutPointPosition > -1) {
            if (rightCutPointPosition == 0) {
                editable.setSpan(new StyleSpan(rightCutPointStyle), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new StyleSpan(rightCutPointStyle), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (spanRangeStyles.isEmpty()) {
            return;
        }
        for (int[] ranges : spanRangeStyles) {
            int spanStyle;
            // Checked adds the bold bit and unchecked drops it, while italic is kept; styles
            // outside these four are handled as NORMAL.
            switch (ranges[2]) {
                default:
                case Typeface.NORMAL:
                    spanStyle = (checked ? Typeface.BOLD : Typeface.NORMAL);
                    break;
                case Typeface.BOLD_ITALIC:
                    spanStyle = (checked ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
                    break;
                case Typeface.BOLD:
                    spanStyle = (checked ? Typeface.BOLD : Typeface.NORMAL);
                    break;
                case Typeface.ITALIC:
                    spanStyle = (checked ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
                    break;
            }
            // A NORMAL result adds no span, and since the old spans were removed the character is
            // left plain.
            if (spanStyle == 0) {
                continue;
            }
            if (ranges[0] == 0) {
                editable.setSpan(new StyleSpan(spanStyle), ranges[0], ranges[1] > selectionEnd ? selectionEnd : ranges[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new StyleSpan(spanStyle), ranges[0], ranges[1] > selectionEnd ? selectionEnd : ranges[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }
    /**
     * Mirror of setBold for the italic bit: checked adds italic and unchecked removes it, keeping
     * any bold. Example: a BOLD character with checked true becomes BOLD_ITALIC, and a BOLD_ITALIC
     * one with checked false becomes BOLD.
     */
    public static void setItalic(Editable editable, int selectionStart, int selectionEnd, boolean checked) {
        if (selectionStart == selectionEnd) {
            return;
        }
        StyleSpan[] styleSpans = editable.getSpans(selectionStart, selectionEnd, StyleSpan.class);
        if (styleSpans == null || styleSpans.length == 0) {
            if (checked) {
                if (selectionStart == 0) {
                    editable.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            return;
        }

        // Style of every single character in the selection
        List<int[]> spanRangeStyles = new ArrayList<>();
        for (int i = selectionStart; i < selectionEnd; i++) {
            StyleSpan[] chStyleSpans = editable.getSpans(i, i + 1, StyleSpan.class);
            spanRangeStyles.add(new int[]{i, i + 1, chStyleSpans.length == 0 ? 0 : chStyleSpans[0].getStyle()});
        }
        int leftCutPointPosition = -1;
        int leftCutPointStyle = -1;
        int rightCutPointPosition = -1;
        int rightCutPointStyle = -1;
        for (StyleSpan styleSpan : styleSpans) {
            if (editable.getSpanStart(styleSpan) < selectionStart) {
                leftCutPointPosition = editable.getSpanStart(styleSpan);
                leftCutPointStyle = styleSpan.getStyle();
            }
            if (editable.getSpanEnd(styleSpan) > selectionEnd) {
                rightCutPointPosition = editable.getSpanEnd(styleSpan);
                rightCutPointStyle = styleSpan.getStyle();
            }
            editable.removeSpan(styleSpan);
        }

        if (leftCutPointPosition > -1) {
            if (leftCutPointPosition == 0) {
                editable.setSpan(new StyleSpan(leftCutPointStyle), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new StyleSpan(leftCutPointStyle), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (rightCutPointPosition > -1) {
            if (rightCutPointPosition == 0) {
                editable.setSpan(new StyleSpan(rightCutPointStyle), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new StyleSpan(rightCutPointStyle), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (spanRangeStyles.isEmpty()) {
            return;
        }
        for (int[] ranges : spanRangeStyles) {
            int spanStyle;
            // Each case keeps the bold bit of the old style and sets the italic bit from checked;
            // unknown styles fall to NORMAL.
            switch (ranges[2]) {
                default:
                case Typeface.NORMAL:
                    spanStyle = (checked ? Typeface.ITALIC : Typeface.NORMAL);
                    break;
                case Typeface.BOLD_ITALIC:
                    spanStyle = (checked ? Typeface.BOLD_ITALIC : Typeface.BOLD);
                    break;
                case Typeface.BOLD:
                    spanStyle = (checked ? Typeface.BOLD_ITALIC : Typeface.BOLD);
                    break;
                case Typeface.ITALIC:
                    spanStyle = (checked ? Typeface.ITALIC : Typeface.NORMAL);
                    break;
            }
            // Characters whose result is NORMAL stay without a StyleSpan.
            if (spanStyle == 0) {
                continue;
            }
            if (ranges[0] == 0) {
                editable.setSpan(new StyleSpan(spanStyle), ranges[0], ranges[1] > selectionEnd ? selectionEnd : ranges[1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new StyleSpan(spanStyle), ranges[0], ranges[1] > selectionEnd ? selectionEnd : ranges[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Underline carries no value, so the selection is handled as one block rather than per
     * character: overlapping spans are removed, the parts outside the selection are re-added, and
     * one span covers the selection only when checked. Example: an underline over [0, 10) with
     * selection [3, 6) unchecked leaves underlines on [0, 3) and [6, 10).
     */
    public static void setUnderline(Editable editable, int selectionStart, int selectionEnd, boolean checked) {
        if (selectionEnd == selectionStart) {
            return;
        }
        UnderlineSpan[] underlineSpans = editable.getSpans(selectionStart, selectionEnd, UnderlineSpan.class);
        if (underlineSpans == null || underlineSpans.length <= 0) {
            if (checked) {
                if (selectionStart == 0) {
                    editable.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        } else {
            int leftCutPointPosition = -1;
            int rightCutPointPosition = -1;
            for (UnderlineSpan underlineSpan : underlineSpans) {
                if (editable.getSpanStart(underlineSpan) < selectionStart) {
                    leftCutPointPosition = editable.getSpanStart(underlineSpan);
                }

                if (editable.getSpanEnd(underlineSpan) > selectionEnd) {
                    rightCutPointPosition = editable.getSpanEnd(underlineSpan);
                }
                editable.removeSpan(underlineSpan);
            }
            if (leftCutPointPosition > -1) {
                if (leftCutPointPosition == 0) {
                    editable.setSpan(new UnderlineSpan(), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new UnderlineSpan(), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (rightCutPointPosition > -1) {
                if (rightCutPointPosition == 0) {
                    editable.setSpan(new UnderlineSpan(), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new UnderlineSpan(), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Runs after the cleanup, so unchecked leaves the whole selection without underline
            // even if part of it had one before.
            if (checked) {
                if (selectionStart == 0) {
                    editable.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Always sets foregroundColor over the selection, with no value reserved for clearing. A
     * colour span that starts before and ends after the selection is split: with red over [0, 10)
     * and selection [3, 6), red stays on [0, 3) and [6, 10) and the new colour covers [3, 6).
     */
    public static void setForegroundColor(Editable editable, int selectionStart, int selectionEnd, int foregroundColor) {
        if (selectionEnd == selectionStart) {
            return;
        }
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(selectionStart, selectionEnd, ForegroundColorSpan.class);
        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            int leftCutPointPosition = -1;
            int leftCutPointColor = 0;
            int rightCutPointPosition = -1;
            int rightCutPointColor = 0;
            for (ForegroundColorSpan foregroundColorSpan : foregroundColorSpans) {
                // Each cut point keeps the colour of the span crossing that edge, so the rebuilt
                // outside pieces look as before.
                if (editable.getSpanStart(foregroundColorSpan) < selectionStart) {
                    leftCutPointPosition = editable.getSpanStart(foregroundColorSpan);
                    leftCutPointColor = foregroundColorSpan.getForegroundColor();
                }

                if (editable.getSpanEnd(foregroundColorSpan) > selectionEnd) {
                    rightCutPointPosition = editable.getSpanEnd(foregroundColorSpan);
                    rightCutPointColor = foregroundColorSpan.getForegroundColor();
                }
                editable.removeSpan(foregroundColorSpan);
            }
            if (leftCutPointPosition > -1) {
                if (leftCutPointPosition == 0) {
                    editable.setSpan(new ForegroundColorSpan(leftCutPointColor), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new ForegroundColorSpan(leftCutPointColor), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (rightCutPointPosition > -1) {
                if (rightCutPointPosition == 0) {
                    editable.setSpan(new ForegroundColorSpan(rightCutPointColor), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new ForegroundColorSpan(rightCutPointColor), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (selectionStart == 0) {
                editable.setSpan(new ForegroundColorSpan(foregroundColor), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new ForegroundColorSpan(foregroundColor), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            // No colour span touched the selection, so the new colour is simply laid on.
            if (selectionStart == 0) {
                editable.setSpan(new ForegroundColorSpan(foregroundColor), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new ForegroundColorSpan(foregroundColor), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Works like setForegroundColor, except that a ground of 0 clears: existing background spans
     * are trimmed to the text outside the selection and none is set inside it.
     */
    public static void setBackgroundColor(Editable editable, int selectionStart, int selectionEnd, int ground) {
        if (selectionEnd == selectionStart) {
            return;
        }
        BackgroundColorSpan[] backgroundColorSpans = editable.getSpans(selectionStart, selectionEnd, BackgroundColorSpan.class);
        if (backgroundColorSpans != null && backgroundColorSpans.length > 0) {
            int leftCutPointPosition = -1;
            int leftCutPointColor = 0;
            int rightCutPointPosition = -1;
            int rightCutPointColor = 0;
            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                if (editable.getSpanStart(backgroundColorSpan) < selectionStart) {
                    leftCutPointPosition = editable.getSpanStart(backgroundColorSpan);
                    leftCutPointColor = backgroundColorSpan.getBackgroundColor();
                }

                if (editable.getSpanEnd(backgroundColorSpan) > selectionEnd) {
                    rightCutPointPosition = editable.getSpanEnd(backgroundColorSpan);
                    rightCutPointColor = backgroundColorSpan.getBackgroundColor();
                }
                editable.removeSpan(backgroundColorSpan);
            }
            if (leftCutPointPosition > -1) {
                if (leftCutPointPosition == 0) {
                    editable.setSpan(new BackgroundColorSpan(leftCutPointColor), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new BackgroundColorSpan(leftCutPointColor), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (rightCutPointPosition > -1) {
                if (rightCutPointPosition == 0) {
                    editable.setSpan(new BackgroundColorSpan(rightCutPointColor), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new BackgroundColorSpan(rightCutPointColor), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // A ground of 0 stops here, after the outside pieces are rebuilt, so no span is set
            // over the selection.
            if (ground == 0) {
                return;
            }
            if (selectionStart == 0) {
                editable.setSpan(new BackgroundColorSpan(ground), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new BackgroundColorSpan(ground), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            // With no background span present, a ground of 0 leaves nothing to change.
            if (ground == 0) {
                return;
            }
            if (selectionStart == 0) {
                editable.setSpan(new BackgroundColorSpan(ground), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new BackgroundColorSpan(ground), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Starting markup for new text: one paragraph holding a mySpan whose style sets size, colour
     * and type-face.
     */
    public static final String INIT_TXT_CONTENT = "<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>";
    /**
     * Same markup with font-size 18px instead of 16px.
     */
    public static final String INIT_TXT_CONTENT_BOLD = "<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>";

    /**
     * Adds a step to the size of every size span in the whole text.
     *
     * @param editable
     * @param ratio
     * @param flag     value added to each span's size
     */
    public static void setFontSizeIncrease(Editable editable, float ratio, int flag) {
        // The spans are fetched once before the loop, so each is bumped exactly once and the
        // re-added spans are not visited again. Example: a size 16 span with flag 2 becomes 18
        // over the same range, and a negative flag shrinks the size by that amount.
        AbsoluteSizeSpanWrap[] absoluteSizeSpanWraps = editable.getSpans(0, editable.length(), AbsoluteSizeSpanWrap.class);
        if (absoluteSizeSpanWraps != null && absoluteSizeSpanWraps.length > 0) {
            for (AbsoluteSizeSpanWrap absoluteSizeSpanWrap : absoluteSizeSpanWraps) {
                int spanStart = editable.getSpanStart(absoluteSizeSpanWrap);
                int spanEnd = editable.getSpanEnd(absoluteSizeSpanWrap);
                int size = absoluteSizeSpanWrap.getSize() + flag;
                // The span is removed and a new one set over the same start and end, since the
                // size lives in the span object; every new span takes the ratio passed in.
                editable.removeSpan(absoluteSizeSpanWrap);
                if (spanStart == 0) {
                    editable.setSpan(new AbsoluteSizeSpanWrap(size, true, ratio), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new AbsoluteSizeSpanWrap(size, true, ratio), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * Sets the font size of the selected range.
     *
     * @param editable
     * @param selectionStart
     * @param selectionEnd
     * @param size
     * @param ratio
     */
    public static void setFontSize(Editable editable, int selectionStart, int selectionEnd, int size, float ratio) {
        if (selectionEnd == selectionStart) {
            return;
        }

        // With no size span in the selection, the new size is set over it and nothing else
        // changes.
        AbsoluteSizeSpanWrap[] absoluteSizeSpanWraps = editable.getSpans(selectionStart, selectionEnd, AbsoluteSizeSpanWrap.class);
        if (absoluteSizeSpanWraps == null || absoluteSizeSpanWraps.length <= 0) {
            if (selectionStart == 0) {
                editable.setSpan(new AbsoluteSizeSpanWrap(size, true, ratio), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new AbsoluteSizeSpanWrap(size, true, ratio), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            int leftCutPointPosition = -1;
            int leftCutPointSize = 0;
            int rightCutPointPosition = -1;
            int rightCutPointSize = 0;
            // Only the size of each crossing span is read; the rebuilt outside pieces get the
            // ratio passed in, not one taken from the removed span.
            for (AbsoluteSizeSpanWrap absoluteSizeSpanWrap : absoluteSizeSpanWraps) {
                if (editable.getSpanStart(absoluteSizeSpanWrap) < selectionStart) {
                    leftCutPointPosition = editable.getSpanStart(absoluteSizeSpanWrap);
                    leftCutPointSize = absoluteSizeSpanWrap.getSize();
                }

                if (editable.getSpanEnd(absoluteSizeSpanWrap) > selectionEnd) {
                    rightCutPointPosition = editable.getSpanEnd(absoluteSizeSpanWrap);
                    rightCutPointSize = absoluteSizeSpanWrap.getSize();
                }
                editable.removeSpan(absoluteSizeSpanWrap);
            }
            if (leftCutPointPosition > -1) {
                if (leftCutPointPosition == 0) {
                    editable.setSpan(new AbsoluteSizeSpanWrap(leftCutPointSize, true, ratio), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new AbsoluteSizeSpanWrap(leftCutPointSize, true, ratio), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (rightCutPointPosition > -1) {
                if (rightCutPointPosition == 0) {
                    editable.setSpan(new AbsoluteSizeSpanWrap(rightCutPointSize, true, ratio), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new AbsoluteSizeSpanWrap(rightCutPointSize, true, ratio), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Example: a size 16 span over [0, 10) and selection [2, 4) with size 24 ends as 16 on
            // [0, 2) and [4, 10) and 24 on [2, 4).
            if (selectionStart == 0) {
                editable.setSpan(new AbsoluteSizeSpanWrap(size, true, ratio), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new AbsoluteSizeSpanWrap(size, true, ratio), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Applies a font family to the selection through TypefaceSpanCustom, splitting any family span
     * that crosses an edge. leftCutPointSize and rightCutPointSize hold the family strings of the
     * crossing spans, and each rebuilt piece is a new span made from that family and the given
     * context.
     */
    public static void setTypeface(Editable editable, int selectionStart, int selectionEnd, String family, Context context) {
        if (selectionEnd == selectionStart) {
            return;
        }

        TypefaceSpanCustom[] typefaceSpanCustoms = editable.getSpans(selectionStart, selectionEnd, TypefaceSpanCustom.class);
        if (typefaceSpanCustoms == null || typefaceSpanCustoms.length <= 0) {
            if (selectionStart == 0) {
                editable.setSpan(new TypefaceSpanCustom(family, context), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new TypefaceSpanCustom(family, context), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            int leftCutPointPosition = -1;
            String leftCutPointSize = null;
            int rightCutPointPosition = -1;
            String rightCutPointSize = null;
            for (TypefaceSpanCustom typefaceSpanCustom : typefaceSpanCustoms) {
                if (editable.getSpanStart(typefaceSpanCustom) < selectionStart) {
                    leftCutPointPosition = editable.getSpanStart(typefaceSpanCustom);
                    leftCutPointSize = typefaceSpanCustom.getFamily();
                }

                if (editable.getSpanEnd(typefaceSpanCustom) > selectionEnd) {
                    rightCutPointPosition = editable.getSpanEnd(typefaceSpanCustom);
                    rightCutPointSize = typefaceSpanCustom.getFamily();
                }
                editable.removeSpan(typefaceSpanCustom);
            }
            if (leftCutPointPosition > -1) {
                if (leftCutPointPosition == 0) {
                    editable.setSpan(new TypefaceSpanCustom(leftCutPointSize, context), leftCutPointPosition, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new TypefaceSpanCustom(leftCutPointSize, context), leftCutPointPosition, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (rightCutPointPosition > -1) {
                if (rightCutPointPosition == 0) {
                    editable.setSpan(new TypefaceSpanCustom(rightCutPointSize, context), selectionEnd, rightCutPointPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new TypefaceSpanCustom(rightCutPointSize, context), selectionEnd, rightCutPointPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            if (selectionStart == 0) {
                editable.setSpan(new TypefaceSpanCustom(family, context), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(new TypefaceSpanCustom(family, context), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }
}
