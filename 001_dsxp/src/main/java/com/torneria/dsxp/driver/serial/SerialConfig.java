/*
 * Mutable holder for serial port settings: device file name, baud rate, parity code, data size and
 * stop value, with plain accessors and no validation. AbstractUartConnectionWorker.getSerialConfig
 * fills one in from a connection definition, and a SerialFactory turns it into a port.
 */
package com.torneria.dsxp.driver.serial;

public class SerialConfig {

    /**
     * Parity codes for the parity field. getSerialParity only ever yields these three values, but
     * setParity stores any int.
     */
    public static final int PARITY_DISABLE = 0;
    public static final int PARITY_EVEN = 1;
    public static final int PARITY_ODD = 2;

    private String fileName;
    private int baudRate;
    private int parity;
    private int dataSize;
    private int stop;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

}
