/*
 * Represents one warehouse bin, holding its descriptive info, an optional SKU, a focus flag and
 * three groups of device nodes. The three tryLoad methods decide which group a node goes into by
 * the kind of worker it carries. A node is accepted only when its worker implements the matching
 * marker interface, and it is then filed under its DAU type.
 */
package com.torneria.dsxp.warehouse.bin;

import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.warehouse.bin.worker.DsxpBinControlWorker;
import com.torneria.dsxp.warehouse.bin.worker.DsxpBinDatasourceWorker;
import com.torneria.dsxp.warehouse.bin.worker.DsxpBinInformationWorker;
import com.torneria.dsxp.warehouse.dto.DsxpBinInfo;
import com.torneria.dsxp.warehouse.dto.DsxpSku;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DsxpBin {
    /**
     * Position, id and name all take binPos, and the three shelf fields all take shelfKey, so
     * create("S1","S1-03") gives a bin whose id, name and position are all "S1-03".
     */
    public static DsxpBin create(String shelfKey, String binPos) {
        DsxpBinInfo binInfo = new DsxpBinInfo();
        binInfo.setBinPos(binPos);
        binInfo.setBinId(binPos);
        binInfo.setBinName(binPos);
        binInfo.setShelfKey(shelfKey);
        binInfo.setShelfName(shelfKey);
        binInfo.setShelfId(shelfKey);
        return new DsxpBin(binInfo);
    }

    @Getter
    private final DsxpBinInfo binInfo;

    @Getter
    @Setter
    private DsxpSku sku;

    @Getter
    private final DsxpBinControlNodes controlNodes = new DsxpBinControlNodes();
    @Getter
    private final DsxpBinInformationNodes informationNodes = new DsxpBinInformationNodes();
    @Getter
    private final DsxpBinDatasourceNodes datasourceNodes = new DsxpBinDatasourceNodes();

    private DsxpBin(DsxpBinInfo binInfo) {
        this.binInfo = binInfo;
    }

    /**
     * Returning true tells the caller the node was filed here; no position check is made for
     * datasource or control nodes.
     */
    public boolean tryLoadDatasourceNode(DsxpDauNode node) {
        DsxpDauWorker dauWorker = node.getDauWorker();
        if(dauWorker instanceof DsxpBinDatasourceWorker) {
            this.datasourceNodes.addNode(node);
            log.info("Bin[{}]: load datasource Node:{}", this, node);
            return true;
        }
        return false;
    }
    public boolean tryLoadControlNode(DsxpDauNode node) {
        DsxpDauWorker dauWorker = node.getDauWorker();
        if(dauWorker instanceof DsxpBinControlWorker) {
            this.controlNodes.addNode(node);
            log.info("Bin[{}]: load control Node:{}", this, node);
            return true;
        }
        return false;
    }

    /**
     * Unlike the other two loaders, this one also applies a position test: binInfo.isParentOrSelf
     * must be true for the node's position, so one information node can be accepted by several
     * bins.
     */
    public boolean tryLoadInformationNode(DsxpDauNode node) {
        DsxpDauWorker dauWorker = node.getDauWorker();
        if(!(dauWorker instanceof DsxpBinInformationWorker)) {
            return false;
        }
        String dauPos = node.getDauDef().getPosition();
        boolean parentOrSelf = this.binInfo.isParentOrSelf(dauPos);
        if(!parentOrSelf) {
            return false;
        }

        this.informationNodes.addNode(node);
        log.info("Bin[{}]: load information Node:{}", this, node);
        return true;
    }

    /**
     * Log lines print the bin as its position string.
     */
    @Override
    public String toString() {
        return this.binInfo.getBinPos();
    }

    @Getter
    @Setter
    private boolean focus;
}
