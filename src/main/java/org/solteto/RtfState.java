package org.solteto;

/**
 * The character formatting in effect at one point of an RTF text. Colours are ARGB ints and 0
 * means none; fontSize is in pixels and 0 means none.
 */
public class RtfState implements Cloneable {
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public int fontSize;
    public int textColor;
    public int background;

    /**
     * Back to no formatting at all.
     */
    public void reset() {
        bold = false;
        italic = false;
        underline = false;
        fontSize = 0;
        textColor = 0;
        background = 0;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
