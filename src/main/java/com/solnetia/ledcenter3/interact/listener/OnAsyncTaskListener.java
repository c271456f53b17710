/*
 * Callback pair for a background task: success delivers a result with its code, failure delivers
 * only the code.
 */
package com.solnetia.ledcenter3.interact.listener;

/**
 * 异步线程 返回结果监听接口
 */

public interface OnAsyncTaskListener {
    void onTaskComplete(Object result, int code);

    void onTaskFailed(int code);
}
