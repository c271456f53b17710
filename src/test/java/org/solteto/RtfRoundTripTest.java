/*
 * Runs HTML samples through HtmlParser, a fresh RtfReader and RtfHtml on the reader's root, under
 * Robolectric, and compares the result with the expected HTML: the input itself for styled and
 * typed text, and a changed span for one whose style is empty.
 */
package org.solteto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A text item's RICHTXT as sent to the card, read back from the card into the item's HTML. */
@RunWith(RobolectricTestRunner.class)
public class RtfRoundTripTest {

    @Test
    public void htmlWrittenAsRtfReadsBackEqual() throws RtfParseException {
        // Three spans with different sizes, colours and type-faces; the second adds a background
        // colour and underline and the third holds CJK text, so every attribute and non-ASCII text
        // must come back unchanged.
        String html = "<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Red</mySpan>"
                + "<mySpan style=\"font-size:12px;color:#00FF00;background-color:#0000FF;type-face:2;underline:1;\">Green</mySpan>"
                + "<mySpan style=\"font-size:16px;color:#FF0000;type-face:3;\">中文</mySpan></p>";
        RtfReader reader = new RtfReader();
        reader.parse(new HtmlParser().parse(html));
        assertEquals(html, new RtfHtml().format(reader.root, false));
    }

    @Test
    public void typedTextReadsBackUnchanged() throws RtfParseException {
        // CJK text, an HTML entity that must stay escaped, and backslashes and braces, which are
        // control characters in RTF.
        String[] texts = {"我們說國語", "a &lt; b", "C:\\b{x}"};
        for (String text : texts) {
            String html = "<p><mySpan style=\"font-size:16px;color:#FF0000;\">" + text + "</mySpan></p>";
            RtfReader reader = new RtfReader();
            reader.parse(new HtmlParser().parse(html));
            assertEquals(html, new RtfHtml().format(reader.root, false));
        }
    }

    @Test
    public void spanWithoutColourOrSizeDropsThoseOfTheSpanBefore() throws RtfParseException {
        String html = "<p><mySpan style=\"font-size:18px;color:#FF0000;\">Red</mySpan><mySpan style=\"\">Plain</mySpan></p>";
        RtfReader reader = new RtfReader();
        reader.parse(new HtmlParser().parse(html));
        // The plain text takes the automatic colour and RTF's default size, 12 points.
        assertEquals("<p><mySpan style=\"font-size:18px;color:#FF0000;\">Red</mySpan><mySpan style=\"font-size:12px;\">Plain</mySpan></p>",
                new RtfHtml().format(reader.root, false));
    }
}
