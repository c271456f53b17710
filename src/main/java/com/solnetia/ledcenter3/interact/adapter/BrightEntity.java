package com.solnetia.ledcenter3.interact.adapter;

/**
 * One row of the brightness list: a time slot and its brightness value (-1 = 光敏可用).
 * equals is not overridden: BrightnessSetAdapter finds the moved row with indexOf, which must
 * match the row object itself.
 */
public class BrightEntity {
    private String time;
    private int value;

    public BrightEntity(String time, int value) {
        this.time = time;
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
