/*
 * Builds the connection, DAU and device workers for an RFID driver group. Each builder reads one
 * string field from the node's definition, picks a worker class by exact match against
 * RfidDriverConstants, and throws DsxpException for any value it does not recognise. The
 * SerialFactory given at construction is passed only to UART connection workers. TCP connections
 * and every DAU and device worker receive just their node. Concrete subclasses supply only the
 * group name.
 */
package com.torneria.dsxp.jtrfid.worker.driver;

import com.torneria.dsxp.DsxpException;
import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDeviceDefinition;
import com.torneria.dsxp.driver.DsxpConnectionWorker;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.driver.DsxpDeviceWorker;
import com.torneria.dsxp.driver.SimpleDsxpDriverGroupWorker;
import com.torneria.dsxp.driver.serial.SerialFactory;
import com.torneria.dsxp.jtrfid.RfidDriverConstants;
import com.torneria.dsxp.jtrfid.worker.conn.JTTCPConnectionWorker;
import com.torneria.dsxp.jtrfid.worker.conn.JTUartConnectionWorker;
import com.torneria.dsxp.jtrfid.worker.dau.JTHFDauWorker;
import com.torneria.dsxp.jtrfid.worker.dau.JTUHFDauWorker;
import com.torneria.dsxp.jtrfid.worker.device.JTHFReaderDeviceWorker;
import com.torneria.dsxp.jtrfid.worker.device.JTUHFReaderDeviceWorker;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.tree.DsxpDeviceNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.util.StringUtils;

public abstract class AbstractDriverGroupWorker extends SimpleDsxpDriverGroupWorker {

    /**
     * Stored once and shared by every UART connection worker this group builds.
     */
    private final SerialFactory serialFactory;

    public AbstractDriverGroupWorker(DsxpDriverGroupNode node, SerialFactory serialFactory) {
        super(node);

        this.serialFactory = serialFactory;
    }

    /**
     * Overridden with an empty body and no super call, so this group does no property conversion
     * of its own.
     */
    @Override
    public void convertProps() {

    }

    @Override
    public DsxpConnectionWorker buildConnection(DsxpConnectionNode node) throws Exception {
        DsxpConnectionDefinition def = node.getConnDef();
        String subProtocol = def.getSubProtocol();
        DsxpConnectionWorker conn;
        // String switch matching is exact and case-sensitive. A null sub-protocol makes the switch
        // itself throw NullPointerException, and every other unmatched value falls to default.
        switch (subProtocol) {
            case RfidDriverConstants.ConnectionName.UART:
                conn = new JTUartConnectionWorker(node, this.serialFactory);
                break;
            case RfidDriverConstants.ConnectionName.TCP:
                conn = new JTTCPConnectionWorker(node);
                break;
            default:
                throw new DsxpException("Invalid sub protocol:" + subProtocol);
        }
        return conn;
    }

    @Override
    public DsxpDauWorker buildDau(DsxpDauNode node) throws Exception {
        DsxpDauDefinition def = node.getDauDef();
        String dauType = def.getDauType();
        DsxpDauWorker dauWorker;
        // Same matching as buildConnection, keyed on the DAU type. HF and UHF each map to their
        // own DAU worker.
        switch (dauType) {
            case RfidDriverConstants.DauName.RF_HF:
                dauWorker = new JTHFDauWorker(node);
                break;
            case RfidDriverConstants.DauName.RF_UHF:
                dauWorker = new JTUHFDauWorker(node);
                break;
            default:
                throw new DsxpException("Invalid DAU type:" + dauType);
        }
        return dauWorker;
    }

    @Override
    public DsxpDeviceWorker buildDevice(DsxpDeviceNode node) throws Exception {
        DsxpDeviceDefinition def = node.getDeviceDef();
        String deviceType = def.getDeviceType();
        // Checked before the switch, so a missing type reports as a required field. Only non-blank
        // values that match no case reach the default branch.
        if (StringUtils.isBlank(deviceType)) {
            throw new DsxpException("device type(device) is required!");
        }

        DsxpDeviceWorker deviceWorker;
        switch (deviceType) {
            case RfidDriverConstants.DeviceName.HF_READER:
                deviceWorker = new JTHFReaderDeviceWorker(node);
                break;
            case RfidDriverConstants.DeviceName.UHF_READER:
                deviceWorker = new JTUHFReaderDeviceWorker(node);
                break;
            default:
                throw new DsxpException("Invalid device type:" + deviceType);
        }
        return deviceWorker;
    }
}
