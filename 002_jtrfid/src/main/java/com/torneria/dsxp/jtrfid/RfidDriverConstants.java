/*
 * Groups the string names for drivers, devices, data units and connection kinds into nested holder
 * classes of constants; nothing here is computed.
 */
package com.torneria.dsxp.jtrfid;

public class RfidDriverConstants {

    public static class DriverName {
        public static final String JT_RFID = "jt_rfid";

        public static final String JT_HF_READER = "jt_hf_reader";

    }

    public static class DeviceName {
        public static final String HF_READER = "hf_reader";
        public static final String UHF_READER = "uhf_reader";


    }

    /**
     * These values are upper case, unlike the lower-case names in the other holders.
     */
    public static class DauName {
        public static final String RF_HF = "RF_HF";
        public static final String RF_UHF = "RF_UHF";
    }

    public static class ConnectionName {
        public static final String TCP = "tcp";
        public static final String UART = "uart";


    }
}
