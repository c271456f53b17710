/*
 * Callback receiving true when the soft keyboard opens, false when it closes.
 */
package com.solnetia.ledcenter3.view;

/**
 * Description: 用来监听键盘状态的监听器
 *
 */
public interface KeyboardStateChangeListener {

    public void onKeyboardStateChanged(boolean isAcitve);
}
