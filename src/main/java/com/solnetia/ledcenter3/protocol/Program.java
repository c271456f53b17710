/*
 * Holds one program's settings, each kept as a raw string that is never parsed or checked here,
 * plus its list of Area objects, stored and returned through plain accessors. toString writes the
 * seven settings in a fixed order as a block between [PROGRAM] and [/PROGRAM], with "@!" after
 * each part; the areas list is left out of that text.
 */
package com.solnetia.ledcenter3.protocol;

import java.util.List;

public class Program {
    private String PRGNAME;// 节目名称
    private String BACKGRD;// 是否有背景
    private String SHOWMODE;// 显示方式
    private String PLAYTIME;// 节目时长
    private String LOOPCNT;// 循环次数
    private String DISPATTR;// 调光方式
    private String TIMESCH;// 时间设置
    private List<Area> areas;// 窗口列表

    public String getPRGNAME() {
        return PRGNAME;
    }

    public void setPRGNAME(String pRGNAME) {
        this.PRGNAME = pRGNAME;
    }

    public String getBACKGRD() {
        return BACKGRD;
    }

    public void setBACKGRD(String bACKGRD) {
        this.BACKGRD = bACKGRD;
    }

    public String getSHOWMODE() {
        return SHOWMODE;
    }

    public void setSHOWMODE(String sHOWMODE) {
        this.SHOWMODE = sHOWMODE;
    }

    public String getPLAYTIME() {
        return PLAYTIME;
    }

    public void setPLAYTIME(String pLAYTIME) {
        this.PLAYTIME = pLAYTIME;
    }

    public String getLOOPCNT() {
        return LOOPCNT;
    }

    public void setLOOPCNT(String lOOPCNT) {
        this.LOOPCNT = lOOPCNT;
    }

    public String getDISPATTR() {
        return DISPATTR;
    }

    public void setDISPATTR(String dISPATTR) {
        this.DISPATTR = dISPATTR;
    }

    public String getTIMESCH() {
        return TIMESCH;
    }

    public void setTIMESCH(String tIMESCH) {
        this.TIMESCH = tIMESCH;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, e.g. with only PRGNAME set to A the result starts
        // "[PROGRAM]@!PRGNAME=A@!BACKGRD=null@!" and ends "@![/PROGRAM]@!".
        return "[PROGRAM]@!PRGNAME=" + PRGNAME + "@!BACKGRD=" + BACKGRD + "@!SHOWMODE=" + SHOWMODE + "@!PLAYTIME="
                + PLAYTIME + "@!LOOPCNT=" + LOOPCNT + "@!DISPATTR=" + DISPATTR + "@!TIMESCH=" + TIMESCH
                + "@![/PROGRAM]@!";
    }
}
