/*
 * The game's immutable pay request, all strings: amount, terminalId and extraData. onGotOrderInfo
 * sends extraData to the backend, and the tests use terminalId "ad" for reward-video pays.
 */
package com.cs.master.entity.pay;

public class CSMasterCpPayInfo {
    private final String amount;
    private final String terminalId;
    private final String extraData;

    public CSMasterCpPayInfo(String amount, String terminalId, String extraData) {
        this.amount = amount;
        this.terminalId = terminalId;
        this.extraData = extraData;
    }

    public String getAmount() {
        return amount;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getExtraData() {
        return extraData;
    }
}
