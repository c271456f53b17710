/*
 * Serializable holder for one block of text's display settings: font name, font and colour values,
 * horizontal and vertical alignment, background and transparency values, line spacing, vertical
 * offset and line height, plus an ordered list of LmTextContentParams entries. Every field goes
 * through plain getters and setters with no checks, so ints stay 0 and strings null until set. The
 * list starts as an empty ArrayList, so add, remove and clear work on a fresh object.
 */
package com.solnetia.ledcenter3.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LmTextContent implements Serializable {

    private String fontName;

    private int colorFont;
    private String colorFontScr;
    private int colorfulTxt;
    private String colorfulTxtBg;
    private int hAlign;
    private int vAlign;
    private int bkColor;
    private int transparent;
    private int ttansColor;
    private int lineSpace;
    private int y_offset;
    private int lineHeight;

    public LmTextContent() {
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getColorFont() {
        return colorFont;
    }

    public void setColorFont(int colorFont) {
        this.colorFont = colorFont;
    }

    public String getColorFontScr() {
        return colorFontScr;
    }

    public void setColorFontScr(String colorFontScr) {
        this.colorFontScr = colorFontScr;
    }

    public int getColorfulTxt() {
        return colorfulTxt;
    }

    public void setColorfulTxt(int colorfulTxt) {
        this.colorfulTxt = colorfulTxt;
    }

    public String getColorfulTxtBg() {
        return colorfulTxtBg;
    }

    public void setColorfulTxtBg(String colorfulTxtBg) {
        this.colorfulTxtBg = colorfulTxtBg;
    }

    public int gethAlign() {
        return hAlign;
    }

    public void sethAlign(int hAlign) {
        this.hAlign = hAlign;
    }

    public int getvAlign() {
        return vAlign;
    }

    public void setvAlign(int vAlign) {
        this.vAlign = vAlign;
    }

    public int getBkColor() {
        return bkColor;
    }

    public void setBkColor(int bkColor) {
        this.bkColor = bkColor;
    }

    public int getTransparent() {
        return transparent;
    }

    public void setTransparent(int transparent) {
        this.transparent = transparent;
    }

    public int getTtansColor() {
        return ttansColor;
    }

    public void setTtansColor(int ttansColor) {
        this.ttansColor = ttansColor;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getY_offset() {
        return y_offset;
    }

    public void setY_offset(int y_offset) {
        this.y_offset = y_offset;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public List<LmTextContentParams> getLmTextContentParamsList() {
        return lmTextContentParamsList;
    }

    /**
     * Stores the given reference without copying, so later add, remove and clear calls change the
     * caller's list; passing null makes those three methods throw NullPointerException.
     */
    public void setLmTextContentParamsList(List<LmTextContentParams> lmTextContentParamsList) {
        this.lmTextContentParamsList = lmTextContentParamsList;
    }

    public void addLmTextContentParams(LmTextContentParams lmTextContentParams) {
        this.lmTextContentParamsList.add(lmTextContentParams);
    }

    /**
     * Removes by index, since the int parameter selects List.remove(int); a position outside
     * 0..size-1 makes the list throw IndexOutOfBoundsException.
     */
    public void removeLmTextContentParams(int position) {
        this.lmTextContentParamsList.remove(position);
    }

    public void clearLmTextContentParams() {
        this.lmTextContentParamsList.clear();
    }

    /**
     * Declared after the methods but still initialised as each instance is built; it is serialized
     * with the object, so its elements must be serializable for that to succeed.
     */
    private List<LmTextContentParams> lmTextContentParamsList = new ArrayList<>();
}
