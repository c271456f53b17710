package com.solnetia.ledcenter3.utils;

import java.io.Serializable;

/**
 * A text item ready to be drawn: its effect, speed, stay time, content pattern and grey flag, plus
 * its LmTextContent. Every int starts at 0 and the content at null until it is set.
 */
public class LmText implements Serializable {

    private int effect;
    private int speed;
    private int stay;
    private int mode;
    private int hasGray;
    private LmTextContent lmTextContent;

    public LmText() {
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStay() {
        return stay;
    }

    public void setStay(int stay) {
        this.stay = stay;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getHasGray() {
        return hasGray;
    }

    public void setHasGray(int hasGray) {
        this.hasGray = hasGray;
    }

    public LmTextContent getLmTextContent() {
        return lmTextContent;
    }

    public void setLmTextContent(LmTextContent lmTextContent) {
        this.lmTextContent = lmTextContent;
    }
}
