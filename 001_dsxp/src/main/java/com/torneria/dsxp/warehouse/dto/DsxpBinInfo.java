package com.torneria.dsxp.warehouse.dto;

import com.torneria.dsxp.define.DsxpDauPosition;

import lombok.Getter;
import lombok.Setter;

/**
 * Identity of one bin and of the shelf it stands on.
 */
@Getter
@Setter
public class DsxpBinInfo {
    private String binPos;
    private String binId;
    private String binName;
    private String shelfKey;
    private String shelfId;
    private String shelfName;

    /**
     * True when a DAU at pos stands on this bin or on one of its parents, e.g. "A" and "A-1" for
     * the bin "A-1", but not "A-1-2" or "B".
     */
    public boolean isParentOrSelf(String pos) {
        return new DsxpDauPosition(pos).contains(new DsxpDauPosition(binPos));
    }
}
