/*
 * Converts HTML to an RTF document string by running the TagSoup SAX parser with this class as its
 * content handler. Only elements named mySpan are acted on. At each opening tag, the style
 * attribute (read through reflection) is turned into RTF control words and appended to a shared
 * body buffer. At each closing tag, the span's formatting becomes the previous state and the
 * current state is reset. Character data between tags is escaped into the same buffer, and the
 * colours collected along the way become the colour table that parse puts before the body.
 */
package org.solteto;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * An instance keeps its body buffer, colour list and span states across calls to parse, and
 * nothing here clears them, so a second parse on the same instance repeats the earlier body and
 * colours.
 */
public class HtmlParser implements ContentHandler {
    /**
     * Colours in order of first use, without duplicates; the entry at index k is written as colour
     * table entry k+1, because table entry 0 is left empty as the automatic colour.
     */
    private List<Integer> colorList = new ArrayList<Integer>();
    private List<Integer> fontList = new ArrayList<Integer>();
    private String fonttbl;

    private XMLReader mReader;
    /**
     * RTF body built up during parsing; parse wraps it with the header and colour table.
     */
    private SpannableStringBuilder mText;
    /**
     * Length of mText just after the most recent control words; text arriving while mText still
     * has this length directly follows a control word and needs a separating space.
     */
    private int controlWordEnd;
    /**
     * Attributes of the element last read by parseAttributes, keyed by local name.
     */
    private final HashMap<String, String> attributes = new HashMap<String, String>();

    /**
     * Compiled lazily by their getters and shared by all instances.
     */
    private static Pattern sForegroundColorPattern;
    private static Pattern sBackgroundColorPattern;
    private static Pattern sFontSizePattern;
    private static Pattern sFontFamilyPattern;
    private static Pattern sTypeFacePattern;
    private static Pattern sUnderlinePattern;


    /**
     * Formatting of the span now open; previousState holds that of the last closed span, and
     * opening tags compare the two so only changes are written.
     */
    private RtfState state = new RtfState();
    private RtfState previousState = new RtfState();


    public HtmlParser() {
        mReader = new Parser();
        // The body already ends in a control word, so controlWordEnd starts at its length and the
        // first text gets a separating space.
        mText = new SpannableStringBuilder("\\viewkind4\\uc1\\pard\\lang2052");
        controlWordEnd = mText.length();
        try {
            // HTMLSchema makes TagSoup read the input as HTML; if the property is refused the
            // exception is printed and construction goes on.
            mReader.setProperty(Parser.schemaProperty, new HTMLSchema());
        } catch (SAXNotRecognizedException ex) {
            ex.printStackTrace();
        } catch (SAXNotSupportedException ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Parses the given HTML text and returns it as an RTF document.
     *
     * @param text HTML text
     * @return RTF document
     */
    public String parse(String text) {
        // Registers this instance so the SAX callbacks fill mText and colorList; parse errors are
        // printed and whatever was collected up to that point is still returned.
        mReader.setContentHandler(this);
        try {
            mReader.parse(new InputSource(new StringReader(text)));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // Code page 936 is declared because characters() writes Chinese text as escapes of its GBK
        // bytes.
        StringBuilder sb = new StringBuilder("{\\rtf1\\ansi\\ansicpg936\\deff0\\deflang1033\\deflangfe2052\n");

        // The empty entry before the first semicolon is colour 0, the automatic colour, which is
        // why span colour indices start at 1.
        StringBuilder colorTbl = new StringBuilder("{\\colortbl ;");
        for (Integer integer : colorList) {
            int red = Color.red(integer);
            int green = Color.green(integer);
            int blue = Color.blue(integer);
            colorTbl.append("\\red").append(red).append("\\green").append(green).append("\\blue").append(blue).append(";");
        }

        // The closing \par ends the last paragraph and the brace closes the group opened by
        // {\rtf1.
        sb.append(colorTbl.append("}\n")).append(mText.toString()).append("\\par\n}");
        return sb.toString();
    }

    private void handleStartTag(String tag, Attributes attributes) {
        // Tag names compare ignoring case; tags of every other element are dropped, while their
        // text still reaches characters().
        if (tag.equalsIgnoreCase("mySpan")) {
            handleTag(true, tag, mText, mReader);
        }
    }

    private void handleEndTag(String tag) {
        if (tag.equalsIgnoreCase("mySpan")) {
            handleTag(false, tag, mText, mReader);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {

    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void startPrefixMapping(String s, String s1) throws SAXException {

    }

    @Override
    public void endPrefixMapping(String s) throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // TagSoup passes the element name as localName, which is what the mySpan check reads.
        handleStartTag(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        handleEndTag(localName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        StringBuilder sb = new StringBuilder();

        /*
         * Chinese characters are written as hex escapes of their GBK bytes;
         * other characters are copied, with a separating space before the first one when it
         * follows a control word.
         */

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

            // Characters in this range are written as two \'hh byte escapes in the code page 936
            // (GBK) declared by parse, which holds them all. Each GBK byte for these characters is
            // at least 0x40, so toHexString always yields two digits.
            if (c >= 0x4E00 && c <= 0x9FA5) {//GB2312中文编码范围
                String s = String.valueOf(c);
                try {
                    byte[] b = s.getBytes("GBK");
                    int high = b[0] & 0xFF;
                    int low = b[1] & 0xFF;
                    String strHigh = Integer.toHexString(high);
                    String strLow = Integer.toHexString(low);
                    sb.append("\\'").append(strHigh).append("\\'").append(strLow);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the first character of a chunk is checked because mText does not grow until
                // the loop ends. For example, after \b the text Hi becomes " Hi", so a reader sees
                // \b followed by Hi rather than a control word \bHi.
                if (i == 0 && mText.length() == controlWordEnd) {
                    sb.append(" ");
                }
                // Backslash and braces are RTF syntax characters, so each gets a leading
                // backslash; a{b is written as a\{b.
                if (c == '\\' || c == '{' || c == '}') {
                    sb.append('\\');
                }
                sb.append(c);
            }


        }

        mText.append(sb);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {

    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {

    }

    @Override
    public void skippedEntity(String name) throws SAXException {

    }

    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // Attributes are read for closing tags too, though only the opening path uses them.
        parseAttributes(xmlReader);

        if (opening) {
            startHandleTag(tag, output);
        } else {
            endEndHandleTag(tag);
        }
    }

    private void startHandleTag(String tag, Editable output) {
        // Length before this span writes anything, compared at the end to tell whether any control
        // word was added.
        int before = output.length();
        String styles = attributes.get("style");
        // Each declaration is tried against the patterns in a fixed order and the first match
        // wins. A missing style attribute leaves the loop empty, so only the switch-off steps
        // below apply.
        String[] split = styles == null ? new String[0] : styles.split(";");
        boolean typefaceNoStart = false;
        boolean backgroundNoStart = false;
        boolean underLineNoStart = false;
        for (String style : split) {
            if (style == null || style.isEmpty()) {
                continue;
            }

            // The pattern needs whitespace or the start of the text before color, so
            // background-color: red does not match here and falls through to the background
            // pattern.
            Matcher colorMatcher = getForegroundColorPattern().matcher(style);
            if (colorMatcher.find()) {
                // Color.parseColor accepts #rrggbb, #aarrggbb or a colour name and throws
                // IllegalArgumentException otherwise, which is not caught here. Lowercasing with
                // Locale.US keeps the result independent of the device locale.
                int colorValue = Color.parseColor(colorMatcher.group(1).toLowerCase(Locale.US));
                state.textColor = colorValue;
                if (previousState.textColor != colorValue) {
                    if (!colorList.contains(colorValue)) {
                        colorList.add(colorValue);
                    }
                    // position is the 1-based index in colorList, which equals the table entry
                    // number; with colorList [red, blue], blue gives \cf2.
                    int position = 1;
                    for (Integer color : colorList) {
                        if (colorValue == color) {
                            break;
                        }
                        position++;
                    }
                    output.append("\\cf").append(String.valueOf(position));
                }
                continue;
            }
            colorMatcher = getBackgroundColorPattern().matcher(style);
            // Background shares the colour list, so a colour used for both text and highlight gets
            // one table entry.
            if (colorMatcher.find()) {
                int colorValue = Color.parseColor(colorMatcher.group(1).toLowerCase(Locale.US));
                state.background = colorValue;
                if (previousState.background != colorValue) {
                    if (!colorList.contains(colorValue)) {
                        colorList.add(colorValue);
                    }
                    int position = 1;
                    for (Integer color : colorList) {
                        if (colorValue == color) {
                            break;
                        }
                        position++;
                    }
                    output.append("\\highlight").append(String.valueOf(position));
                }
                // Tells the switch-off step below that this span set its own background, so the
                // previous highlight is not reset to 0.
                backgroundNoStart = true;
                continue;
            }
            Matcher fontSizeMatcher = getFontSiztPattern().matcher(style);
            if (fontSizeMatcher.find()) {
                // The value must be an integer with an optional px suffix: 16px gives 16 and then
                // \fs32, since \fs counts half-points. Any other value makes parseInt throw
                // NumberFormatException, which is not caught. A declaration written as font: also
                // matches here first and is read as a size.
                String group = fontSizeMatcher.group(1);
                String split1 = group.split("px")[0];
                int currentTextSize = Integer.parseInt(split1);
                state.fontSize = currentTextSize;
                if (currentTextSize != -1 && previousState.fontSize != currentTextSize) {
                    output.append("\\fs").append(String.valueOf(currentTextSize * 2));
                }
                continue;
            }

            Matcher fontFamilyMatcher = getFontFamilyPattern().matcher(style);
            if (fontFamilyMatcher.find()) {
                // A font-family declaration is matched and its value dropped, so it writes
                // nothing, and continue keeps it from the later patterns.
                fontFamilyMatcher.group(1);
                continue;
            }

            Matcher underlineMatcher = getUnderlinePattern().matcher(style);
            if (underlineMatcher.find()) {
                // Any underline: declaration turns underline on, whatever its value.
                state.underline = true;
                if (!previousState.underline) {
                    output.append("\\ul");
                }
                underLineNoStart = true;
                continue;
            }

            Matcher typeFaceMatcher = getTypeFacePattern().matcher(style);
            if(typeFaceMatcher.find()){
                // 1 means bold, 2 italic and 3 both; a non-numeric value throws
                // NumberFormatException. Cases 1 and 2 turn off the other style carried from the
                // previous span with \i0 or \b0, since RTF keeps it on until told otherwise. Any
                // other number writes nothing but still sets typefaceNoStart, so bold or italic
                // from the previous span stays on.
                int currentTypeFace = Integer.parseInt(typeFaceMatcher.group(1));
                switch (currentTypeFace){
                    case 1:
                        state.bold = true;
                        if (previousState.italic) {
                            output.append("\\i").append(String.valueOf(0));
                        }

                        if (!previousState.bold) {
                            output.append("\\b");
                        }
                        break;
                    case 2:
                        state.italic = true;
                        if (previousState.bold) {
                            output.append("\\b").append(String.valueOf(0));
                        }

                        if (!previousState.italic) {
                            output.append("\\i");
                        }
                        break;
                    case 3:
                        state.bold =state.italic = true;
                        if (!previousState.bold) {
                            output.append("\\b");
                        }

                        if (!previousState.italic) {
                            output.append("\\i");
                        }
                        break;
                }
                typefaceNoStart = true;
                continue;
            }
        }

        // When a span has no type, colour, size, background or underline, anything the previous
        // span turned on is switched off explicitly: the colour to the table's automatic entry 0
        // and the size to RTF's default of 12 points.
        if (!typefaceNoStart) {
            if (previousState.bold) {
                output.append("\\b").append(String.valueOf(0));
            }

            if (previousState.italic) {
                output.append("\\i").append(String.valueOf(0));
            }
        }

        if (state.textColor == 0 && previousState.textColor != 0) {
            output.append("\\cf").append(String.valueOf(0));
        }

        if (state.fontSize == 0 && previousState.fontSize != 0) {
            output.append("\\fs").append(String.valueOf(24));
        }

        if (!backgroundNoStart && previousState.background != 0) {
            output.append("\\highlight").append(String.valueOf(0));
        }

        if (!underLineNoStart&&previousState.underline) {
            output.append("\\ulnone");
        }

        // If nothing was written, controlWordEnd keeps its old value, which still equals mText's
        // length only when no text was added since those control words.
        if (output.length() != before) {
            controlWordEnd = output.length();
        }
    }

    private void endEndHandleTag(String tag) {
        // The closed span's formatting, cloned from state, becomes the baseline the next opening
        // tag compares against; state is then reset for that span.
        previousState = (RtfState) state.clone();
        state.reset();
    }

    private void parseAttributes(XMLReader xmlReader) {
        // Reads the attributes of the element being parsed through reflection
        try {
            // TagSoup's Parser holds the element being built in its private field theNewElement.
            // Reflection reaches that field and the element's attribute store, so the lookup
            // depends on these private field names, and getDeclaredField throws
            // NoSuchFieldException if one is absent.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            // With no pending element the method returns early and attributes keeps the previous
            // tag's values.
            if (element == null) return;
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            attributes.clear();
            for (int i = 0; i < len; i++) {
                // The store holds five strings per attribute in one flat array, read here as the
                // name at offset 1 and the value at offset 4; for the second attribute these are
                // data[6] and data[9].
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            // Any reflection failure is printed, and if it happens before the clear, attributes
            // keeps the earlier element's values.
            e.printStackTrace();
        }
    }

    private static Pattern getForegroundColorPattern() {
        // Compiled once on first use and kept in the static field.
        if (sForegroundColorPattern == null) {
            // The capture (\S*) runs to the first whitespace, and the trailing \b makes it end at
            // a word boundary, so #ff0000 is captured whole.
            sForegroundColorPattern = Pattern.compile(
                    "(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b");
        }
        return sForegroundColorPattern;
    }

    private static Pattern getBackgroundColorPattern() {
        if (sBackgroundColorPattern == null) {
            sBackgroundColorPattern = Pattern.compile(
                    "(?:\\s+|\\A)background(?:-color)?\\s*:\\s*(\\S*)\\b");
        }
        return sBackgroundColorPattern;
    }


    private static Pattern getFontSiztPattern() {
        if (sFontSizePattern == null) {
            // Both bare font and font-size before the colon match, so font: declarations are
            // caught here before the font-family pattern is tried.
            sFontSizePattern = Pattern.compile(
                    "(?:\\s+|\\A)font(?:-size)?\\s*:\\s*(\\S*)\\b");
        }
        return sFontSizePattern;
    }

    private Pattern getFontFamilyPattern() {
        if (sFontFamilyPattern == null) {
            // Also matches bare font, but startHandleTag tries the size pattern first, so only
            // font-family declarations reach this one.
            sFontFamilyPattern = Pattern.compile("(?:\\s+|\\A)font(?:-family)?\\s*:\\s*(\\S*)\\b");
        }
        return sFontFamilyPattern;
    }

    private Pattern getTypeFacePattern() {
        if (sTypeFacePattern == null) {
            // Matches type or type-face, whose captured value is parsed as the typeface number.
            sTypeFacePattern = Pattern.compile("(?:\\s+|\\A)type(?:-face)?\\s*:\\s*(\\S*)\\b");
        }
        return sTypeFacePattern;
    }

    private Pattern getUnderlinePattern() {
        if (sUnderlinePattern == null) {
            // Only the property name matters; startHandleTag never reads the captured value.
            sUnderlinePattern = Pattern.compile("(?:\\s+|\\A)underline\\s*:\\s*(\\S*)\\b");
        }
        return sUnderlinePattern;
    }

}
