/*
 * Builds a SerialWrapper from a SerialConfig, and the UART worker then opens that wrapper.
 */
package com.torneria.dsxp.driver.serial;

public interface SerialFactory {

    SerialWrapper buildSerial(SerialConfig serialConfig);

}
