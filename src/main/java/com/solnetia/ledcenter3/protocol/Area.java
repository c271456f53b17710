/*
 * Holds one screen region: its name, its placement and size in pixels, its wait type, its border
 * and the list of play items it contains. toString writes all seven string fields every time,
 * closes with "[/AREA]" and adds a trailing "@!" separator. Unlike Actor, a null field is not
 * skipped but printed as "null". The actors list does not appear in this output.
 */
package com.solnetia.ledcenter3.protocol;

import java.util.List;

/**
 * 区域属性
 */

public class Area {
    private String AREANAME;    //区域名字
    /**
     * The position and size are pixel counts stored as text, because they are written into the
     * record exactly as they are.
     */
    private String LEFT;        //区域位于屏幕的左边位置，单位像素
    private String TOP;         //区域位于屏幕的上边位置，单位像素
    private String WIDTH;       //区域宽度，单位像素
    private String HEIGHT;      //区域高度，单位像素
    /**
     * Not written by toString, so an Area's string form describes only the region and not its
     * contents.
     */
    private List<Actor> actors; //存放窗口内播放节目
    private String WAITTYPE;     //节目播放完后，返回还是暂停
    private String BORDER;         //边框

    public List<Actor> getActors() {
        return actors;
    }

    public void setActors(List<Actor> actors) {
        this.actors = actors;
    }

    public String getAREANAME() {
        return AREANAME;
    }

    public void setAREANAME(String value) {
        this.AREANAME = value;
    }

    public String getLEFT() {
        return LEFT;
    }

    public void setLEFT(String value) {
        this.LEFT = value;
    }

    public String getTOP() {
        return TOP;
    }

    public void setTOP(String value) {
        this.TOP = value;
    }

    public String getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(String value) {
        this.WIDTH = value;
    }

    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String value) {
        this.HEIGHT = value;
    }

    public String getWAITTYPE() {
        return WAITTYPE;
    }

    public void setWAITTYPE(String value) {
        this.WAITTYPE = value;
    }

    public String getBORDER() {
        return BORDER;
    }

    public void setBORDER(String value) {
        this.BORDER = value;
    }

    /**
     * For example, an area named "A" at 0,0 sized 64x32 with the other fields null gives
     * "[AREA]@!AREANAME=A@!LEFT=0@!TOP=0@!WIDTH=64@!HEIGHT=32@!WAITTYPE=null@!BORDER=null@![/AREA]@!".
     */
    @Override
    public String toString() {
        return "[AREA]" +
                "@!AREANAME=" + AREANAME +
                "@!LEFT=" + LEFT +
                "@!TOP=" + TOP +
                "@!WIDTH=" + WIDTH +
                "@!HEIGHT=" + HEIGHT +
                "@!WAITTYPE=" + WAITTYPE +
                "@!BORDER=" + BORDER +
                "@![/AREA]" +
                "@!";
    }
}
