/*
 * Splits a DAU position string on "-" into ordered segments and compares positions by those
 * segments. Equality and hashing use the segments rejoined with "-", cached on the first toString
 * call. contains treats one position as an ancestor of another when its segments are a prefix of
 * the other's, and getPosFamilyMembers lists every prefix.
 */
package com.torneria.dsxp.define;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class DsxpDauPosition {
    public static final String POS_SEG_DELIMITER = "-";

    private final List<String> segList = ListUtils.newArrayList();
    private String stringCache;

    public DsxpDauPosition(String position) {
        // A blank position yields no segments.
        if(StringUtils.isBlank(position)) {
            return;
        }

        String[] segArr = position.split(POS_SEG_DELIMITER);
        segList.addAll(Arrays.asList(segArr));
    }

    public DsxpDauPosition(Collection<String> posSegs) {
        if(posSegs == null) {
            return;
        }

        segList.addAll(posSegs);
    }

    /**
     * True when every segment of this position matches the child's segment at the same index. So
     * "A-1" contains "A-1-3", but "A-1-3" does not contain "A-1", and an empty child is contained
     * by any position.
     */
    public boolean contains(DsxpDauPosition child) {
        int size = child.segList.size();
        if(size == 0) {
            return true;
        }

        // TODO =0? 允许等，不允许父节点包含子节点
        if(segList.size() > size) {
            return false;
        }

        for(int i = 0; i < segList.size(); ++i) {
            String selfSeg = segList.get(i);
            String childSeg = child.segList.get(i);

            if(!Objects.equals(selfSeg, childSeg)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof DsxpDauPosition)) {
            return false;
        }

        DsxpDauPosition other = (DsxpDauPosition) obj;
        return toString().equals(other.toString());
    }

    @Override
    public String toString() {
        if(stringCache != null) {
            return stringCache;
        }

        stringCache = StringUtils.join(segList, POS_SEG_DELIMITER);
        return stringCache;
    }

    public String getShelfKey() {
        return segList.isEmpty() ? null : segList.get(0);
    }

    public List<String> getSegList() {
        return segList;
    }

    /**
     * 获取所有家族成员
     * @return
     */
    public List<String> getPosFamilyMembers() {
        // For "A-1-3" the result is ["A", "A-1", "A-1-3"], each entry extending the previous one
        // with the delimiter.
        List<String> members = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for(String seg : segList) {
            if(first) {
                first = false;
            } else {
                sb.append(POS_SEG_DELIMITER);
            }

            sb.append(seg);
            members.add(sb.toString());
        }
        return members;
    }
}
