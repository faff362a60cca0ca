/*
 * Driver group that inherits all connection, DAU and device building unchanged and only reports
 * its name as the JT_RFID constant.
 */
package com.torneria.dsxp.jtrfid.worker.driver;

import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.jtrfid.RfidDriverConstants;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;

public class JTRfidDriverGroupWorker extends AbstractDriverGroupWorker {


    public JTRfidDriverGroupWorker(DsxpDriverGroupNode node, SerialFactory serialFactory) {
        super(node, serialFactory);
    }

    @Override
    public String name() {
        return RfidDriverConstants.DriverName.JT_RFID;
    }

}
