package com.solnetia.ledcenter3.utils;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

/**
 * Writes styled text as the app's own HTML, the form that HtmlTagHandler and HtmlParser read:
 * {@code <p><mySpan style="font-size:16px;color:#FF0000;type-face:1;">Welcome</mySpan></p>}.
 */
public class HtmlUtil {

    /**
     * One {@code <p>} per paragraph (a blank line between paragraphs), a single line break as
     * {@code <br>}. Each run of text with unchanging styles is one flat mySpan holding all of
     * them, however many spans give them; every mySpan carries a style attribute, empty when the
     * run has no style.
     */
    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder("<p>");
        int end = text.length();
        int next;
        for (int i = 0; i < end; i = next) {
            next = indexOf(text, '\n', i, end);
            int nl = 0;
            while (next < end && text.charAt(next) == '\n') {
                nl++;
                next++;
            }
            withinParagraph(out, text, i, next - nl);
            // "a\nb" keeps a <br>, "a\n\nb" starts a new paragraph, and each further newline
            // adds a <br>.
            if (nl == 1) {
                out.append("<br>");
            } else {
                for (int j = 2; j < nl; j++) {
                    out.append("<br>");
                }
                if (nl >= 2 && next != end) {
                    out.append("</p><p>");
                }
            }
        }
        return out.append("</p>").toString();
    }

    private static int indexOf(Spanned text, char c, int start, int end) {
        for (int i = start; i < end; i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return end;
    }

    private static void withinParagraph(StringBuilder out, Spanned text, int start, int end) {
        int next;
        String open = null;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            StringBuilder style = new StringBuilder();
            int typeFace = 0;
            boolean underline = false;
            for (CharacterStyle span : text.getSpans(i, next, CharacterStyle.class)) {
                // The IME's composing underline is not part of the text.
                if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
                    continue;
                }
                if (span instanceof AbsoluteSizeSpan) {
                    // The raw size; the readers apply their own scale.
                    add(style, "font-size:" + ((AbsoluteSizeSpan) span).getSize() + "px;");
                } else if (span instanceof ForegroundColorSpan) {
                    add(style, "color:" + color(((ForegroundColorSpan) span).getForegroundColor()) + ';');
                } else if (span instanceof BackgroundColorSpan) {
                    add(style, "background-color:" + color(((BackgroundColorSpan) span).getBackgroundColor()) + ';');
                } else if (span instanceof StyleSpan) {
                    typeFace |= ((StyleSpan) span).getStyle();
                } else if (span instanceof UnderlineSpan) {
                    underline = true;
                } else if (span instanceof TypefaceSpan && ((TypefaceSpan) span).getFamily() != null) {
                    add(style, "font-family:" + ((TypefaceSpan) span).getFamily() + ';');
                }
            }
            // type-face is the Typeface style: 1 bold, 2 italic, 3 both.
            if (typeFace != 0) {
                style.append("type-face:").append(typeFace).append(';');
            }
            // The readers look only for the name, but an empty value would not match them.
            if (underline) {
                style.append("underline:1;");
            }
            // The next run goes on in the open mySpan when it has the same style.
            if (!style.toString().equals(open)) {
                if (open != null) {
                    out.append("</mySpan>");
                }
                open = style.toString();
                out.append("<mySpan style=\"").append(style).append("\">");
            }
            withinStyle(out, text, i, next);
        }
        if (open != null) {
            out.append("</mySpan>");
        }
    }

    /** A declaration that two spans of the same style both give is written once. */
    private static void add(StringBuilder style, String declaration) {
        if ((";" + style).indexOf(";" + declaration) < 0) {
            style.append(declaration);
        }
    }

    private static String color(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * Escapes &lt;, &gt; and &amp;; in a run of spaces all but the first become &amp;nbsp;, so
     * they are not collapsed when read back.
     */
    private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == ' ') {
                out.append(' ');
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }
            } else {
                out.append(c);
            }
        }
    }
}
