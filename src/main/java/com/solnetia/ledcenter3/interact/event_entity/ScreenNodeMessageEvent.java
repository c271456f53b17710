/*
 * A mutable event filled through setters: the poster sets code and, for codes 1 and 2, the
 * affected ScreenNode. Until they are set, code is 0 and screenNode is null.
 */
package com.solnetia.ledcenter3.interact.event_entity;

import com.solnetia.ledcenter3.treeview.node.ScreenNode;

/**
 * 屏变化传递信息实体类 (EventBus)
 * code 1：新增屏，2：屏参数修改，3：重新加载（不带屏）
 * Not a BaseMsgEvent, so it never reaches BaseFragment.handleEvent.
 */

public class ScreenNodeMessageEvent {
    private int code;
    private ScreenNode screenNode;

    public ScreenNodeMessageEvent() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ScreenNode getScreenNode() {
        return screenNode;
    }

    public void setScreenNode(ScreenNode screenNode) {
        this.screenNode = screenNode;
    }
}
