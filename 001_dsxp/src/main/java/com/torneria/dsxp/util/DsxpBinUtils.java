/*
 * Renders a warehouse bin collection as an indented text tree: shelves, then the bin positions on
 * each shelf, then each bin's datasource, control and information node groups listed by type. The
 * per-shelf position lists drive the walk, and each position is looked up as a bin separately.
 */
package com.torneria.dsxp.util;

import com.torneria.dsxp.tree.DsxpDauNode;
import com.torneria.dsxp.warehouse.bin.DsxpBin;
import com.torneria.dsxp.warehouse.bin.DsxpBinNodeGroup;
import com.torneria.dsxp.warehouse.bin.DsxpBins;
import com.torneria.dsxp.warehouse.dto.DsxpBinInfo;

import java.util.List;
import java.util.Set;

public class DsxpBinUtils {

    public static String dumpAsPrintable(DsxpBins bins) {
        StringBuilder sb = new StringBuilder("Warehouse Bins(size=");
        // The header gives the total bin count, while each shelf line gives the number of
        // positions listed for that shelf.
        sb.append(bins.size()).append(")\n");
        Set<String> shelfKeys = bins.getShelfKeys();
        for(String shelfKey : shelfKeys) {
            List<String> binPosArr = bins.getShelfBins(shelfKey);
            sb.append("┝(Shelf):").append(shelfKey).append("(size=")
                    .append(ListUtils.size(binPosArr))
                    .append(")\n");

            for(String binPos: binPosArr) {
                // A position for which getBin returns null prints "Unknown" instead of failing.
                DsxpBin bin = bins.getBin(binPos);
                dumpBin(sb, bin);
            }
        }
        return sb.toString();
    }

    /**
     * Prints the bin's position, name and id, then its three node groups in a fixed order.
     */
    private static void dumpBin(StringBuilder sb, DsxpBin bin) {
        if(bin == null) {
            sb.append("Unknown\n");
            return;
        }
        DsxpBinInfo binInfo = bin.getBinInfo();
        sb.append("│\t┝(Bin)").append(binInfo.getBinPos())
                .append(":name=").append(binInfo.getBinName())
                .append(":id=").append(binInfo.getBinId())
                .append("\n");
        dumpNodeGroup(sb, bin.getDatasourceNodes(), "Datasource");
        dumpNodeGroup(sb, bin.getControlNodes(), "Control");
        dumpNodeGroup(sb, bin.getInformationNodes(), "Info");
    }

    /**
     * Prints the group's prefix, then one line per type with that type's node count, then each
     * node's identifier one level deeper.
     */
    private static void dumpNodeGroup(StringBuilder sb, DsxpBinNodeGroup nodeGroup, String prefix) {
        sb.append("│\t│\t┝").append(prefix).append("\n");
        Set<String> types = nodeGroup.getTypes();
        for(String type : types) {
            List<DsxpDauNode> nodes = nodeGroup.getNodes(type);
            sb.append("│\t│\t│\t┝").append(type).append(":(").append(nodes.size()).append(")\n");
            for(DsxpDauNode node : nodes) {
                sb.append("│\t│\t│\t│\t┝").append(node.identifier()).append("\n");
            }
        }
    }
}
