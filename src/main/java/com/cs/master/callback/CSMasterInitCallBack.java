/*
 * Init outcome callback; both methods carry a code and message.
 */
package com.cs.master.callback;

public interface CSMasterInitCallBack {
    void onInitSucces(int code, String msg);

    void onInitFail(int code, String msg);
}
