/*
 * Holds one program's display and editing state for list adapters and sorts by its index field. It
 * is Serializable, so every field it holds, including the ItemNode list, must be serializable for
 * the object to serialize.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.support.annotation.NonNull;

import com.solnetia.ledcenter3.treeview.node.ItemNode;

import java.io.Serializable;
import java.util.List;

public class ProgramEntity implements Serializable, Comparable {
    /**
     * The id is a boxed Long, so a program that has no id yet can hold null.
     */
    private Long programId;
    private String programName;
    private int itemType;
    private int windowIndex;
    private boolean isEditing;
    /**
     * This is the sort key used by compareTo.
     */
    private int index;
    private long screenId;
    private List<ItemNode> itemNodes;
    /**
     * A new entity starts selected; the other flags start false.
     */
    private boolean selected = true;
    private boolean showTemperature;
    private boolean showHumidity;
    private boolean showItemTypeIcon;

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public List<ItemNode> getItemNodes() {
        return itemNodes;
    }

    public void setItemNodes(List<ItemNode> itemNodes) {
        this.itemNodes = itemNodes;
    }

    public boolean isShowItemTypeIcon() {
        return showItemTypeIcon;
    }

    public void setShowItemTypeIcon(boolean showItemTypeIcon) {
        this.showItemTypeIcon = showItemTypeIcon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getScreenId() {
        return screenId;
    }

    public void setScreenId(long screenId) {
        this.screenId = screenId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Long getProgramId() {
        return programId;
    }

    public void setProgramId(Long programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowTemperature() {
        return showTemperature;
    }

    public void setShowTemperature(boolean showTemperature) {
        this.showTemperature = showTemperature;
    }

    public boolean isShowHumidity() {
        return showHumidity;
    }

    public void setShowHumidity(boolean showHumidity) {
        this.showHumidity = showHumidity;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Orders by ascending index: index 2 against index 5 gives 2 - 5 = -3, so this entity
        // comes first. Any object that is not a ProgramEntity compares as equal and returns 0.
        int ret = 0;
        if (o instanceof ProgramEntity) {
            ProgramEntity programEntity = (ProgramEntity) o;
            ret = index - programEntity.getIndex();
        }
        return ret;
    }
}
