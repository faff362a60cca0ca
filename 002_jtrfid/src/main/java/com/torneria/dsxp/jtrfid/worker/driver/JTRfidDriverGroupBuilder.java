package com.torneria.dsxp.jtrfid.worker.driver;

import com.torneria.dsxp.driver.AbstractDsxpDriverGroupBuilder;
import com.torneria.dsxp.driver.DsxpDriverGroupWorker;
import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.jtrfid.RfidDriverConstants;
import com.torneria.dsxp.jtrfid.protocol.constants.RfidConstants;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;

/**
 * Builds the JT driver groups: "jt_hf_reader" gets a JTReaderDriverGroupWorker, any other name
 * (as "jt_rfid") a JTRfidDriverGroupWorker. Install it under each name, e.g.
 * registry.installDriver("jt_rfid", builder). UART connections use the given serial factory.
 */
public class JTRfidDriverGroupBuilder extends AbstractDsxpDriverGroupBuilder {

    private final SerialFactory serialFactory;

    public JTRfidDriverGroupBuilder(SerialFactory serialFactory) {
        super(RfidConstants.VERSION_FILENAME);
        this.serialFactory = serialFactory;
    }

    @Override
    public DsxpDriverGroupWorker buildDriverGroup(DsxpDriverGroupNode node) {
        if (RfidDriverConstants.DriverName.JT_HF_READER.equals(node.getDriverGroupDef().driverGroupName())) {
            return new JTReaderDriverGroupWorker(node, serialFactory);
        }
        return new JTRfidDriverGroupWorker(node, serialFactory);
    }
}
