/*
 * Answers the exit prompt: quit when confirmed, cancel when cancelled.
 */
package com.cs.master.callback;

public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
