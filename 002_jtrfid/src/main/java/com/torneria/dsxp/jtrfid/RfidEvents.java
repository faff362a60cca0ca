/*
 * Holds integer event codes for this RFID module as public constants.
 */
package com.torneria.dsxp.jtrfid;

public class RfidEvents {
    /**
     * 卡座感应到卡片通知
     */
    public static final int RFID_CARD_PRESS = 0x03020001;

}
