package org.solteto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an RTF tree from RtfReader into the app's mySpan HTML, the inverse of HtmlParser:
 * {@code <p><mySpan style="font-size:18px;color:#FF0000;type-face:1;">Welcome</mySpan></p>}.
 * Size, text colour, highlight, bold, italic and underline are kept; fonts and paragraph
 * layout are not. A paragraph or line end becomes a br, except at the end of the text.
 */
public class RtfHtml {

    private StringBuilder html;
    private RtfState state;
    private List<Integer> colors;
    private Charset charset;
    private ByteArrayOutputStream bytes;
    private String runStyle;
    private int breaks;
    private int unicodeSkip;
    private int skip;

    /**
     * @param page true wraps the result in a whole HTML document, false gives the fragment only
     */
    public String format(RtfReader.Group root, boolean page) {
        html = new StringBuilder(page ? "<html><body><p>" : "<p>");
        state = new RtfState();
        colors = new ArrayList<>();
        // Without an ansicpg word the ANSI code page is 1252.
        charset = Charset.forName("windows-1252");
        bytes = new ByteArrayOutputStream();
        runStyle = null;
        breaks = 0;
        unicodeSkip = 1;
        skip = 0;
        group(root);
        flushBytes();
        if (runStyle != null) {
            html.append("</mySpan>");
        }
        html.append(page ? "</p></body></html>" : "</p>");
        return html.toString();
    }

    private void group(RtfReader.Group group) {
        List<Object> children = group.children;
        if (!children.isEmpty() && children.get(0) instanceof RtfReader.Word) {
            String name = ((RtfReader.Word) children.get(0)).name;
            if (name.equals("colortbl")) {
                colorTable(children);
                return;
            }
            // Destinations that hold no text of the document.
            if (name.equals("fonttbl") || name.equals("stylesheet") || name.equals("info") || name.equals("*")) {
                return;
            }
        }
        // Formatting set inside a group ends with it.
        RtfState outer = (RtfState) state.clone();
        int outerUnicodeSkip = unicodeSkip;
        for (Object child : children) {
            if (child instanceof RtfReader.Word && ((RtfReader.Word) child).name.equals("'")) {
                if (skip > 0) {
                    skip--;
                } else {
                    bytes.write(((RtfReader.Word) child).param);
                }
                continue;
            }
            // Bytes of a multi-byte character come in a row, so anything else ends them.
            flushBytes();
            if (child instanceof RtfReader.Group) {
                group((RtfReader.Group) child);
            } else if (child instanceof RtfReader.Word) {
                word((RtfReader.Word) child);
            } else {
                text((String) child);
            }
        }
        flushBytes();
        state = outer;
        unicodeSkip = outerUnicodeSkip;
    }

    /**
     * Entries end with ';', e.g. " ;\red255\green0\blue0;": an entry without a colour is 0, the
     * automatic colour.
     */
    private void colorTable(List<Object> children) {
        int rgb = 0;
        boolean set = false;
        for (Object child : children) {
            if (child instanceof RtfReader.Word) {
                RtfReader.Word word = (RtfReader.Word) child;
                if (word.name.equals("red")) {
                    rgb |= (word.param & 0xFF) << 16;
                    set = true;
                } else if (word.name.equals("green")) {
                    rgb |= (word.param & 0xFF) << 8;
                    set = true;
                } else if (word.name.equals("blue")) {
                    rgb |= word.param & 0xFF;
                    set = true;
                }
            } else if (child instanceof String) {
                for (char c : ((String) child).toCharArray()) {
                    if (c == ';') {
                        colors.add(set ? 0xFF000000 | rgb : 0);
                        rgb = 0;
                        set = false;
                    }
                }
            }
        }
    }

    private void word(RtfReader.Word word) {
        boolean on = !word.hasParam || word.param != 0;
        switch (word.name) {
            case "b":
                state.bold = on;
                break;
            case "i":
                state.italic = on;
                break;
            case "ul":
                state.underline = on;
                break;
            case "ulnone":
                state.underline = false;
                break;
            case "fs":
                // Half points; HtmlParser writes twice the pixel size.
                state.fontSize = word.param / 2;
                break;
            case "cf":
                state.textColor = color(word.param);
                break;
            case "highlight":
            case "cb":
                state.background = color(word.param);
                break;
            case "plain":
                state.reset();
                break;
            case "par":
            case "line":
                breaks++;
                break;
            case "ansicpg":
                charset = Charset.forName("windows-" + word.param);
                break;
            case "uc":
                unicodeSkip = word.param;
                break;
            case "u":
                // A negative number stands for the code unit plus 65536. The stand-in characters
                // that follow for readers without Unicode are dropped.
                text(String.valueOf((char) word.param));
                skip = unicodeSkip;
                break;
        }
    }

    private int color(int index) {
        return index > 0 && index < colors.size() ? colors.get(index) : 0;
    }

    private void flushBytes() {
        if (bytes.size() > 0) {
            String decoded = new String(bytes.toByteArray(), charset);
            bytes.reset();
            text(decoded);
        }
    }

    private void text(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Raw line ends are not text in RTF.
            if (c == '\r' || c == '\n') {
                continue;
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            if (c == '<') {
                escaped.append("&lt;");
            } else if (c == '>') {
                escaped.append("&gt;");
            } else if (c == '&') {
                escaped.append("&amp;");
            } else {
                escaped.append(c);
            }
        }
        if (escaped.length() == 0) {
            return;
        }
        String style = style();
        if (breaks > 0 || !style.equals(runStyle)) {
            if (runStyle != null) {
                html.append("</mySpan>");
            }
            for (; breaks > 0; breaks--) {
                html.append("<br>");
            }
            html.append("<mySpan style=\"").append(style).append("\">");
            runStyle = style;
        }
        html.append(escaped);
    }

    /**
     * The declarations HtmlTagHandler and HtmlParser read, in a fixed order.
     */
    private String style() {
        StringBuilder style = new StringBuilder();
        if (state.fontSize > 0) {
            style.append("font-size:").append(state.fontSize).append("px;");
        }
        if (state.textColor != 0) {
            style.append("color:").append(String.format("#%06X", state.textColor & 0xFFFFFF)).append(';');
        }
        if (state.background != 0) {
            style.append("background-color:").append(String.format("#%06X", state.background & 0xFFFFFF)).append(';');
        }
        int typeFace = (state.bold ? 1 : 0) | (state.italic ? 2 : 0);
        if (typeFace != 0) {
            style.append("type-face:").append(typeFace).append(';');
        }
        if (state.underline) {
            style.append("underline:1;");
        }
        return style.toString();
    }
}
