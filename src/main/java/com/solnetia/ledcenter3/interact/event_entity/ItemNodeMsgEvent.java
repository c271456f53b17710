/*
 * Carries one change to an item through an event: an int code, an optional payload and an optional
 * ItemNode. Each constructor fills only the parts that apply, so unset fields stay null and the
 * code stays 0, which matches none of the constants. The codes are not contiguous (1, 4 to 8, 17
 * to 22 and 4096), so receivers should compare against the named constants rather than ranges.
 */
package com.solnetia.ledcenter3.interact.event_entity;

import com.solnetia.ledcenter3.treeview.node.ItemNode;

/**
 * ItemNode变化传递信息实体类
 */

public class ItemNodeMsgEvent {
    //item内部状态变化
    public static final int CODE_CHANGE_ATTR = 4;

    /**
     * Codes 5 to 8 and 17 to 21 identify one text attribute each, so a receiver can tell which
     * attribute the payload in msg belongs to.
     */
    public static final int CODE_CHANGE_SHOWMODE = 5;           //特技
    public static final int CODE_BOLD = 6;                      //粗体
    public static final int CODE_ITALIC = 7;                    //斜体
    public static final int CODE_UNDERLINE = 8;                 //下划线
    public static final int CODE_FONTSIZE = 17;                 //字号（大小）
    public static final int CODE_FOREGROUNDCOLOR = 18;          //前景色(字体颜色)
    public static final int CODE_BACKGROUNDCOLOR = 19;          //背景色
    public static final int CODE_TYPEFACE = 20;                 //字体
    public static final int CODE_SIZE_DECREASE_INCREASE = 21;   //大小字

    public static final int CODE_IMAGE_CHANGE = 22;               //图像

    //无附带信息的变化
    public static final int CODE_CHANGE_WITH_NO_MSG = 4096;

    //透明变化
    public static final int CODE_TRANSPARENT_CHANGE = 1;

    private int code;
    /**
     * Untyped, so the receiver has to cast it to whatever type the sender used for the given code.
     */
    private Object msg;
    private ItemNode itemNode;

    public ItemNodeMsgEvent(int code) {
        this.code = code;
    }

    public ItemNodeMsgEvent(int code, Object msg, ItemNode itemNode) {
        this.code = code;
        this.msg = msg;
        this.itemNode = itemNode;
    }

    public ItemNodeMsgEvent() {
    }

    public ItemNodeMsgEvent(int code, Object msg) {
        this.code = code;
        this.msg = msg;
    }

    public ItemNodeMsgEvent(int code, ItemNode itemNode) {
        this.code = code;
        this.itemNode = itemNode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public ItemNode getItemNode() {
        return itemNode;
    }

    public void setItemNode(ItemNode itemNode) {
        this.itemNode = itemNode;
    }

}
