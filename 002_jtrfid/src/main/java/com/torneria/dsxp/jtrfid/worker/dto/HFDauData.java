/*
 * Mutable holder for a deviceSn string and an epc string, read and written through plain getters
 * and setters with no validation.
 */
package com.torneria.dsxp.jtrfid.worker.dto;

public class HFDauData {
    String deviceSn;
    String epc;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }
}
