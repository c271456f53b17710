package com.solnetia.ledcenter3.utils;

import java.io.Serializable;

/**
 * The style of one char of a text: colours, size, font name, bold, italic and underline (0 or 1).
 * Plain holder with public fields; the accessors read and write those same fields. Every int
 * starts at 0 and every String at null.
 */
public class LmTextContentParams implements Serializable {
    public int forecolor;
    public int backcolor;
    public int fontSize;
    public String fontName;
    public int bold;
    public int italic;
    public int underline;
    public String strings;

    public int getForecolor() {
        return forecolor;
    }

    public int getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(int backcolor) {
        this.backcolor = backcolor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getItalic() {
        return italic;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public String getStrings() {
        return strings;
    }
}
