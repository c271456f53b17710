/*
 * Rich-text editing widget that formats ranges of its own editable text by attaching Android
 * character and paragraph spans. Each range setter first puts a possibly reversed selection in
 * order. For its one span type it then removes the spans overlapping the range, rebuilds the parts
 * that stuck out before and after it with their old value, and lays a new span over the range.
 * Alignment is kept per character: listAlignment holds saved values that setAlianment reapplies
 * before aligning every paragraph the selection touches. setSpans writes all attributes onto one
 * character, and clearAllSpan drops every span at once.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Spanned 文字处理的自定义view类
 */
public class SpannedTextView extends AppCompatEditText {
    /**
     * Alignment last passed to setAlianment; it starts as the normal, start-side alignment.
     */
    private Layout.Alignment currentAlignment= Layout.Alignment.ALIGN_NORMAL;
    /**
     * The current* fields record the last value given to the matching setter; the setters
     * themselves work only from their arguments.
     */
    private int currentColor;
    private int currentFontSize;
    private int currentStyle;
    private boolean currentIsUnderLine;
    private Paint paint;
    private int currentBackColor;

    /**
     * One saved alignment per character index. setAlianment reapplies entry i to character i for
     * indexes below both the list size and the text length, so a list longer than the text is cut
     * short rather than failing.
     */
    public List<Layout.Alignment> listAlignment = new ArrayList<>();

    public SpannedTextView(Context context) {
        // Chains to the two-argument constructor with no XML attributes.
        this(context, null);
    }

    public SpannedTextView(Context context, AttributeSet attrs) {
        // Chains to the full constructor with default style attribute 0.
        this(context, attrs, 0);
    }

    public SpannedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置对齐方式：先按 listAlignment 恢复已保存的逐字对齐，再对选区所在段落设置对齐
     */
    public void setAlianment(Layout.Alignment align, int startSelect, int endSelect) {

        // Recorded before any check, even for an empty selection, because alignment applies to
        // whole paragraphs rather than to the selected characters.
        currentAlignment = align;
        // A selection dragged backwards arrives with start after end; swapping keeps the paragraph
        // lookups below in order.
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }

        Editable text = getEditableText();
        int length = text.toString().length();
        // Limiting the loop to the shorter of the text and the list keeps i + 1 inside the text,
        // so setSpan is never given a range past the end.
        int min = Math.min(length, listAlignment.size());



        // The saved alignment is restored first so characters outside the selection keep theirs;
        // the loop below then overrides only the selected paragraphs.
        for (int i = 0; i < min; i++) {
            AlignmentSpan.Standard alignSpan_old = new AlignmentSpan.Standard(listAlignment.get(i));
            // EXCLUSIVE_INCLUSIVE lets a character typed right after an aligned one fall inside
            // that span and so take its alignment.
            text.setSpan(alignSpan_old, i, i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Widens the selection to whole paragraphs: for text "ab\ncd" and selection 4..4, start is
        // 3 and end is 5, so both characters of "cd" are realigned; a caret at 1 gives 0..3, which
        // also covers the newline.
        int start = getPreviousEnter(getText().toString(), startSelect);
        int end = getNextEnter(getText().toString(), endSelect);
        for (int i = start; i < end; i++) {
            // Any alignment span found on this character, including one just restored above, is
            // removed so the new alignment is the only one left on it.
            AlignmentSpan.Standard[] existingSpans = text.getSpans(i, i + 1, AlignmentSpan.Standard.class);
            if (existingSpans != null && existingSpans.length > 0) {
                for (int j = 0; j < existingSpans.length; j++) {
                    text.removeSpan(existingSpans[j]);
                }
            }
            AlignmentSpan.Standard alignSpan = new AlignmentSpan.Standard(align);
            text.setSpan(alignSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

    }


    /**
     * 获取指定点上一个换行点的索引值
     */
    public int getPreviousEnter(String text, int point) {
        // point must lie between 0 and the text length or substring throws. The result is the
        // index just after the last newline before point, or 0 in the first paragraph: "ab\ncd"
        // with point 4 gives 3, and point 3 also gives 3.
        String subString = text.substring(0, point);
        int start = subString.lastIndexOf("\n");
        if (start == -1) {
            start = 0;
        } else {
            start += 1;
        }
        return start;
    }

    /**
     * 获取指定点下一个换行点的索引值
     */
    public int getNextEnter(String text, int point) {
        // The search starts at point itself, so a newline at point counts. The index after that
        // newline is returned, which makes the paragraph range include its line break, or the text
        // length when no newline follows: "ab\ncd" with point 1 gives 3.
        int end = text.indexOf("\n", point);
        if (end == -1) {
            end = text.length();
        } else {
            end += 1;
        }
        return end;
    }


    /**
     * 设置字体大小
     */
    public void setFontSize(int fontSize, int startSelect, int endSelect) {

        currentFontSize = fontSize;
        // Same reversed-selection swap as setAlianment.
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }
        // An empty selection leaves the text untouched; only currentFontSize changes.
        if (endSelect > startSelect) {
            Spannable text = getEditableText();
            AbsoluteSizeSpan[] existingSpans = text.getSpans(startSelect, endSelect, AbsoluteSizeSpan.class);
            if (existingSpans == null || existingSpans.length <= 0) {
                // With the dip flag false, fontSize is taken as pixels.
                text.setSpan(new AbsoluteSizeSpan(fontSize, false), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int extStartBefor = -1;
                int textSizeStartBefor = 0;
                int extEndAfter = -1;
                int textSizeEndAfter = 0;
                // Every overlapping span is removed. The start and size are kept from the last
                // span seen that begins before the selection, and the end and size from the last
                // one that ends after it, so those outside parts can be rebuilt.
                for (AbsoluteSizeSpan span : existingSpans) {
                    if (text.getSpanStart(span) < startSelect) {
                        extStartBefor = text.getSpanStart(span);
                        textSizeStartBefor = span.getSize();
                    }
                    if (text.getSpanEnd(span) > endSelect) {
                        extEndAfter = text.getSpanEnd(span);
                        textSizeEndAfter = span.getSize();
                    }
                    text.removeSpan(span);
                }
                // Example: one 20 px span over 0..10, then setFontSize(30, 3, 6) leaves 20 px on
                // 0..3 and on 6..10 and 30 px on 3..6; a span lying wholly inside 3..6 is simply
                // dropped.
                if (extStartBefor > -1) {
                    text.setSpan(new AbsoluteSizeSpan(textSizeStartBefor, false), extStartBefor, startSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extEndAfter > -1) {
                    text.setSpan(new AbsoluteSizeSpan(textSizeEndAfter, false), endSelect, extEndAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.setSpan(new AbsoluteSizeSpan(fontSize, false), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 设置下划线
     */
    public void setUnderline(boolean isUnderLine, int startSelect, int endSelect) {
        currentIsUnderLine = isUnderLine;
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }
        if (endSelect > startSelect) {
            Spannable text = getEditableText();
            // There is no empty-array branch here: when nothing is found the loop does nothing and
            // only the new span below can be added.
            UnderlineSpan[] existingSpans = text.getSpans(startSelect, endSelect, UnderlineSpan.class);
            int extStartBefor = -1;
            int extEndAfter = -1;
            for (UnderlineSpan span : existingSpans) {
                if (text.getSpanStart(span) < startSelect) {
                    extStartBefor = text.getSpanStart(span);
                }
                if (text.getSpanEnd(span) > endSelect) {
                    extEndAfter = text.getSpanEnd(span);
                }
                text.removeSpan(span);
            }
            if (extStartBefor > -1) {
                text.setSpan(new UnderlineSpan(), extStartBefor, startSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (extEndAfter > -1) {
                text.setSpan(new UnderlineSpan(), endSelect, extEndAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // With isUnderLine false the selection ends up with no underline, while the trimmed
            // pieces outside it keep theirs.
            if (isUnderLine) {
                text.setSpan(new UnderlineSpan(), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

    }

    /**
     * 设置风格
     * NORMAL：普通；BOLD：加粗；ITALIC：斜体
     */
    public void setStyle(int style, int startSelect, int endSelect) {
        currentStyle = style;
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }
        if (endSelect > startSelect) {
            Spannable text = getEditableText();
            // Styles replace rather than combine: if part of a bold span is set to italic, the
            // selection ends up italic only, while the parts outside it stay bold.
            StyleSpan[] existingSpans = text.getSpans(startSelect, endSelect, StyleSpan.class);
            if (existingSpans == null || existingSpans.length <= 0) {
                text.setSpan(new StyleSpan(style), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The -1 markers mean no overlapping span stuck out on that side, so nothing is
                // rebuilt there.
                int extStartBefor = -1;
                int textStyleStartBefor = 0;
                int extEndAfter = -1;
                int textStyleEndAfter = 0;
                for (StyleSpan span : existingSpans) {
                    if (text.getSpanStart(span) < startSelect) {
                        extStartBefor = text.getSpanStart(span);
                        textStyleStartBefor = span.getStyle();
                    }
                    if (text.getSpanEnd(span) > endSelect) {
                        extEndAfter = text.getSpanEnd(span);
                        textStyleEndAfter = span.getStyle();
                    }
                    text.removeSpan(span);
                }
                if (extStartBefor > -1) {
                    text.setSpan(new StyleSpan(textStyleStartBefor), extStartBefor, startSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extEndAfter > -1) {
                    text.setSpan(new StyleSpan(textStyleEndAfter), endSelect, extEndAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.setSpan(new StyleSpan(style), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * 设置前景色
     */
    public void setColor(int color, int startSelect, int endSelect) {
        currentColor = color;
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }
        if (endSelect > startSelect) {
            Spannable text = getEditableText();
            // Same split-and-replace as setFontSize, keyed on the foreground colour value.
            ForegroundColorSpan[] existingSpans = text.getSpans(startSelect, endSelect, ForegroundColorSpan.class);
            if (existingSpans == null || existingSpans.length <= 0) {
                text.setSpan(new ForegroundColorSpan(color), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int extStartBefor = -1;
                int textColorStartBefor = 0;
                int textColorEndAfter = 0;
                int extEndAfter = -1;
                for (ForegroundColorSpan span : existingSpans) {

                    if (text.getSpanStart(span) < startSelect) {
                        extStartBefor = text.getSpanStart(span);
                        // Holds the colour of the span that started before the selection, so its
                        // outside part is rebuilt in that same colour.
                        textColorStartBefor = span.getForegroundColor();
                    }
                    if (text.getSpanEnd(span) > endSelect) {
                        extEndAfter = text.getSpanEnd(span);
                        textColorEndAfter = span.getForegroundColor();
                    }
                    text.removeSpan(span);

                }
                if (extStartBefor > -1) {
                    text.setSpan(new ForegroundColorSpan(textColorStartBefor), extStartBefor, startSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extEndAfter > -1) {
                    text.setSpan(new ForegroundColorSpan(textColorEndAfter), endSelect, extEndAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.setSpan(new ForegroundColorSpan(color), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * 设置背景颜色
     */
    public void setBackColor(int color, int startSelect, int endSelect) {
        currentBackColor = color;
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }
        if (endSelect > startSelect) {
            Spannable text = getEditableText();
            // Same split-and-replace for background colour; the outside pieces are rebuilt with
            // the colour read from the span they came from.
            BackgroundColorSpan[] existingSpans = text.getSpans(startSelect, endSelect, BackgroundColorSpan.class);
            if (existingSpans == null || existingSpans.length <= 0) {
                text.setSpan(new BackgroundColorSpan(color), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int extStartBefor = -1;
                int textColorStartBefor = 0;
                int textColorEndAfter = 0;
                int extEndAfter = -1;
                for (BackgroundColorSpan span : existingSpans) {

                    if (text.getSpanStart(span) < startSelect) {
                        extStartBefor = text.getSpanStart(span);
                        textColorStartBefor = span.getBackgroundColor();
                    }
                    if (text.getSpanEnd(span) > endSelect) {
                        extEndAfter = text.getSpanEnd(span);
                        textColorEndAfter = span.getBackgroundColor();
                    }
                    text.removeSpan(span);

                }
                if (extStartBefor > -1) {
                    text.setSpan(new BackgroundColorSpan(textColorStartBefor), extStartBefor, startSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extEndAfter > -1) {
                    text.setSpan(new BackgroundColorSpan(textColorEndAfter), endSelect, extEndAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The new background is laid last, after the trimmed neighbours, so it covers
                // exactly startSelect..endSelect.
                text.setSpan(new BackgroundColorSpan(color), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * 清空所有Span
     */
    public void clearAllSpan() {
        Editable text = getEditableText();
        // Removes every span on the editable text, alignment included. listAlignment is left as it
        // is, so a later setAlianment still restores the saved alignments.
        text.clearSpans();
    }


    /**
     * Same split-and-replace for TypefaceSpanCustom spans, each built from a family string and the
     * view's context. The outside pieces are rebuilt from the family that getFamily reports for
     * the span they came from. Unlike the other setters, no current value is recorded.
     */
    public void setTypeface(String typeface, int startSelect, int endSelect) {
        if (startSelect > endSelect) {
            int temp = startSelect;
            startSelect = endSelect;
            endSelect = temp;
        }
        if (endSelect > startSelect) {
            Spannable text = getEditableText();
            TypefaceSpanCustom[] existingSpans = text.getSpans(startSelect, endSelect, TypefaceSpanCustom.class);
            if (existingSpans == null || existingSpans.length <= 0) {
                text.setSpan(new TypefaceSpanCustom(typeface,getContext()), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int extStartBefor = -1;
                // Stays null unless some overlapping span starts before the selection, in which
                // case extStartBefor is also set and the piece is rebuilt.
                String typefaceStartBefor = null;
                String typefaceEndAfter = null;
                int extEndAfter = -1;
                for (TypefaceSpanCustom span : existingSpans) {

                    if (text.getSpanStart(span) < startSelect) {
                        extStartBefor = text.getSpanStart(span);
                        typefaceStartBefor = span.getFamily();
                    }
                    if (text.getSpanEnd(span) > endSelect) {
                        extEndAfter = text.getSpanEnd(span);
                        typefaceEndAfter = span.getFamily();
                    }
                    text.removeSpan(span);

                }
                if (extStartBefor > -1) {
                    text.setSpan(new TypefaceSpanCustom(typefaceStartBefor,getContext()), extStartBefor, startSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extEndAfter > -1) {
                    text.setSpan(new TypefaceSpanCustom(typefaceEndAfter,getContext()), endSelect, extEndAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.setSpan(new TypefaceSpanCustom(typeface,getContext()), startSelect, endSelect, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Puts all six attributes on the single character at position without removing spans already
     * there, so calling it again on the same character stacks further spans. The range
     * position..position+1 has to fit within the text.
     */
    public void setSpans(int fontSize, int fontColor, int backColor, int fontStyle, String codeFace, int isUnderLine, int position) {
        Spannable text = getEditableText();
        text.setSpan(new AbsoluteSizeSpan(fontSize, false), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new TypefaceSpanCustom(codeFace, getContext()), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(fontColor), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BackgroundColorSpan(backColor), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(fontStyle), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // isUnderLine is an int flag: only 1 adds an underline, and any other value adds none.
        if (isUnderLine == 1) {
            text.setSpan(new UnderlineSpan(), position, position + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }


}
