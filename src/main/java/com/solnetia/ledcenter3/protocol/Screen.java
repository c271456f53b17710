/*
 * Holds one screen's settings as raw strings, so values such as WIDTH and HEIGHT stay text and are
 * never parsed or checked here, together with the list of Program objects for the screen. The
 * accessors only store and return references; setPrograms keeps the caller's list itself rather
 * than a copy. toString emits the ten settings in declaration order between the [SCREEN] and
 * [/SCREEN] markers, with "@!" after each part, and leaves the programs out.
 */
package com.solnetia.ledcenter3.protocol;

import java.util.List;

public class Screen {
    private String SCRNAME;// 屏体名称
    private String TYPE;// 屏体类型
    private String COLOR;// 屏色彩
    private String WIDTH;// 屏宽
    private String HEIGHT;// 屏高
    private String NUMBER;// 大屏箱体个数
    private String MODEL;// 屏型
    private String FONTLIB;// 字库
    private String ASCSIZEM;// ASCII码模式
    private String EXTSIZEM;// EXT码模式

    private List<Program> programs;

    public String getSCRNAME() {
        return SCRNAME;
    }

    public void setSCRNAME(String sCRNAME) {
        this.SCRNAME = sCRNAME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        this.TYPE = tYPE;
    }

    public String getCOLOR() {
        return COLOR;
    }

    public void setCOLOR(String cOLOR) {
        this.COLOR = cOLOR;
    }

    public String getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(String wIDTH) {
        this.WIDTH = wIDTH;
    }

    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String hEIGHT) {
        this.HEIGHT = hEIGHT;
    }

    public String getNUMBER() {
        return NUMBER;
    }

    public void setNUMBER(String nUMBER) {
        this.NUMBER = nUMBER;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String mODEL) {
        this.MODEL = mODEL;
    }

    public String getFONTLIB() {
        return FONTLIB;
    }

    public void setFONTLIB(String fONTLIB) {
        this.FONTLIB = fONTLIB;
    }

    public String getASCSIZEM() {
        return ASCSIZEM;
    }

    public void setASCSIZEM(String aSCSIZEM) {
        this.ASCSIZEM = aSCSIZEM;
    }

    public String getEXTSIZEM() {
        return EXTSIZEM;
    }

    public void setEXTSIZEM(String eXTSIZEM) {
        this.EXTSIZEM = eXTSIZEM;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    @Override
    public String toString() {
        // Null fields print as null, e.g. with only SCRNAME set to S the result starts
        // "[SCREEN]@!SCRNAME=S@!TYPE=null@!" and ends "@!EXTSIZEM=null@![/SCREEN]@!".
        return "[SCREEN]@!SCRNAME=" + SCRNAME + "@!TYPE=" + TYPE + "@!COLOR=" + COLOR + "@!WIDTH=" + WIDTH + "@!HEIGHT="
                + HEIGHT + "@!NUMBER=" + NUMBER + "@!MODEL=" + MODEL + "@!FONTLIB=" + FONTLIB + "@!ASCSIZEM=" + ASCSIZEM
                + "@!EXTSIZEM=" + EXTSIZEM  + "@![/SCREEN]@!";
    }

}
