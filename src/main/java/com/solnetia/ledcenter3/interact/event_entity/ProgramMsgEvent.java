package com.solnetia.ledcenter3.interact.event_entity;

/**
 * 节目变化传递信息实体类
 * code 1：节目名称变化，2：节目背景变化，3：窗口布局变化
 * Passed from ProgramSettingFragment to the editor through OnFragmentInteractionListener, not
 * posted on the EventBus.
 */

public class ProgramMsgEvent {
    private int code;

    public ProgramMsgEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
