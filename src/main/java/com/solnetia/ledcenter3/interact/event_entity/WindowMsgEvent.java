/*
 * Carries a window change through an event: a code for a move or resize versus a selection, an
 * optional text message and the WindowNode concerned. The constructor that takes only a node
 * leaves the code at 0, which matches neither constant. The message can only be filled through
 * setMsg.
 */
package com.solnetia.ledcenter3.interact.event_entity;

import com.solnetia.ledcenter3.treeview.node.WindowNode;

/**
 * window变化 传递信息实体类
 * use：拖动大小位置、选中
 */

public class WindowMsgEvent {
    //位置大小变化
    public static final int CODE_SIZE_POSITION_CHANGE = 1;
    //选中
    public static final int CODE_SELECT_CHANGE = 2;

    private int code;
    private String msg;
    private WindowNode windowNode;

    public WindowMsgEvent(int code) {
        this.code = code;
    }

    public WindowMsgEvent() {
    }

    public WindowMsgEvent(WindowNode windowNode) {
        this.windowNode = windowNode;
    }

    public WindowMsgEvent(int code, WindowNode windowNode) {
        this.code = code;
        this.windowNode = windowNode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public WindowNode getWindowNode() {
        return windowNode;
    }

    public void setWindowNode(WindowNode windowNode) {
        this.windowNode = windowNode;
    }
}
