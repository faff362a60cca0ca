/*
 * Builds and indexes warehouse bins from a list of device nodes. tryLoadNodes makes three passes
 * in a fixed order: datasource, then control, then information. The first pass creates a bin for
 * every node's position, and the control pass depends on those bins existing. Bins are indexed by
 * position string and also per shelf key as a list of positions; reset clears both indexes.
 */
package com.torneria.dsxp.warehouse.bin;

import com.torneria.dsxp.define.DsxpDauDefinition;
import com.torneria.dsxp.define.DsxpDauPosition;
import com.torneria.dsxp.driver.DsxpDauWorker;
import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DsxpBins {
    /**
     * Maps a bin position string to its bin; every bin created here is also listed under its shelf
     * in shelfBins.
     */
    private final Map<String, DsxpBin> fullTable = MapUtils.newHashMap();
    /**
     * Maps a shelf key to the positions of its bins, in creation order.
     */
    private final Map<String, List<String>> shelfBins = MapUtils.newHashMap();

    /**
     * Returns the existing bin for the definition's position or creates one and registers it in
     * both maps; a second node at the same position reuses the first bin.
     */
    private DsxpBin obtainBin(DsxpDauDefinition definition) {
        DsxpDauPosition positionSegs = definition.getPositionSegs();
        String binPos = positionSegs.toString();
        DsxpBin bin  = this.fullTable.get(binPos);
        if(bin != null) {
            return bin;
        }

        String shelfKey = positionSegs.getShelfKey();

        bin = DsxpBin.create(shelfKey, binPos);
        this.fullTable.put(binPos, bin);

        List<String> bins = this.shelfBins.computeIfAbsent(shelfKey, k -> ListUtils.newArrayList());
        bins.add(binPos);
        return bin;
    }

    /**
     * obtainBin runs for every node whatever its worker, so this pass is what creates the bins;
     * only a node whose bin accepts it as datasource is linked back through setBin.
     */
    private void tryLoadDatasourceNode(DsxpDauNode node) {
        DsxpDauWorker dauWorker = node.getDauWorker();
        if(dauWorker == null) {
            log.info("[Warehouse Bin] Ignore(Missing worker):{}", node);
        }

        DsxpDauDefinition dauDef = node.getDauDef();
        DsxpBin bin = this.obtainBin(dauDef);

        boolean isDatasourceNode = bin.tryLoadDatasourceNode(node);
        if(isDatasourceNode) {
            node.setBin(bin);
            log.info("[Warehouse Bin({})] Save node(datasource) to bin:{}", bin, node);
        }
    }

    private void tryLoadControlNode(DsxpDauNode node) {
        DsxpDauWorker dauWorker = node.getDauWorker();
        if(dauWorker == null) {
            log.info("[Warehouse Bin] Ignore(Missing worker):{}", node);
        }

        // The control node is offered to each existing bin in its position family, so it can join
        // several bins; family positions without a bin are skipped, not created.
        List<String> dauPosFamily = node.getDauPosFamily();
        for(String binPos : dauPosFamily) {
            DsxpBin bin = this.getBin(binPos);
            if(bin == null) {
                log.debug("{}: Ignore family bin {}", node, binPos);
                continue;
            }
            boolean isControlNode = bin.tryLoadControlNode(node);
            if(isControlNode) {
                log.info("[Warehouse Bin({})] load node(control) to bin:{}", bin, node);
            }
        }
    }

    private void tryLoadInformationNode(DsxpDauNode node) {
        DsxpDauWorker dauWorker = node.getDauWorker();
        if(dauWorker == null) {
            log.info("[Warehouse Bin] Ignore(Missing worker):{}", node);
        }

        // obtainBin guarantees a shelf entry exists for the node's shelf, so bins below is
        // non-null; only bins on that shelf are candidates, and each applies its own position
        // test.
        DsxpBin nodeBin = this.obtainBin(node.getDauDef());
        String shelfKey = nodeBin.getBinInfo().getShelfKey();

        List<String> bins = this.shelfBins.get(shelfKey);

        for(String binPos: bins) {
            DsxpBin bin = this.getBin(binPos);
            if(bin == null) {
                log.debug("{}: Ignore family bin {}", node, binPos);
                continue;
            }
            boolean loaded = bin.tryLoadInformationNode(node);
            if(loaded) {
                log.debug("{}: Load bin as information worker:{}", node, binPos);
            }
        }
    }

    /**
     * The control pass looks bins up without creating them, so it must run after the datasource
     * pass has made bins for all node positions.
     */
    public void tryLoadNodes(List<DsxpDauNode> nodes) {
        for(DsxpDauNode node : nodes) {
            this.tryLoadDatasourceNode(node);
        }

        for(DsxpDauNode node : nodes) {
            this.tryLoadControlNode(node);
        }

        for(DsxpDauNode node : nodes) {
            this.tryLoadInformationNode(node);
        }
    }

    public DsxpBin getBin(String binPos) {
        return this.fullTable.get(binPos);
    }

    /**
     * Clears both indexes together so that positions and shelf lists stay consistent.
     */
    public void reset() {
        this.fullTable.clear();
        this.shelfBins.clear();
    }

    public int size() {
        return this.fullTable.size();
    }

    public Set<String> getShelfKeys() {
        return this.shelfBins.keySet();
    }

    /**
     * Returns null for a shelf key with no bins.
     */
    public List<String> getShelfBins(String shelfKey) {
        return this.shelfBins.get(shelfKey);
    }
}
