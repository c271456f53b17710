package com.solnetia.ledcenter3.interact.event_entity;

/**
 * Message posted on the EventBus to the item edit fragments (BaseFragment.handleEvent).
 * code 1：节目背景变化后强制透明
 *
 * The other bus events (ItemNodeMsgEvent, WindowMsgEvent, ScreenNodeMessageEvent) do not extend
 * this class: EventBus also delivers an event to subscribers of its superclasses, so their code 1
 * would reach handleEvent and switch transparency on.
 */

public class BaseMsgEvent {
    private int code;

    public BaseMsgEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
