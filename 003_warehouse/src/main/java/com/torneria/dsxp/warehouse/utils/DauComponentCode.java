/*
 * Holds a component code of up to three dash-separated segments and answers hierarchy questions by
 * string prefix. The constructor splits the text, keeps at most the first three segments and
 * rejoins them, so asString, the parent and child tests and comparisons all use that trimmed form.
 */
package com.torneria.dsxp.warehouse.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DauComponentCode implements ComponentCode {

    private static final Logger log = LoggerFactory.getLogger(DauComponentCode.class);

    public static final String DEFAULT_DELIMITER = "-";

    private final String[] segments = new String[3];

    private final String code;

    private final int segLen;

    public DauComponentCode(String codeText) {
        String[] seg = codeText.split(DEFAULT_DELIMITER);
        // Extra segments are dropped, so "A-B-C-D" keeps A, B and C and the code becomes "A-B-C".
        segLen = Math.min(segments.length, seg.length);
        System.arraycopy(seg, 0, this.segments, 0, this.segLen);
        this.code = join(this.segLen);
    }


    private String join(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String seg = this.segments[i];
            if (i == 0) {
                sb.append(seg);
            } else {
                sb.append(DEFAULT_DELIMITER).append(seg);
            }
        }
        return sb.toString();
    }


    @Override
    public String asString() {
        return this.code;
    }

    @Override
    public boolean isParentOf(String name) {
        // The delimiter is appended so that "A-1" is not taken as parent of "A-10", while a deeper
        // code such as "A-1-2" still matches.
        return name.startsWith(this.code + DEFAULT_DELIMITER);
    }


    @Override
    public boolean isChildOf(String name) {
        return this.code.startsWith(name + DEFAULT_DELIMITER);
    }

    @Override
    public String getParent() {
        // A code of one segment or none falls back to the root code.
        if (this.segLen <= 1) {
            return ComponentCodes.rootCode().asString();
        }
        // Drops the last segment, so "A-B-C" gives "A-B".
        return join(this.segLen - 1);
    }

    @Override
    public String toString() {
        return asString();
    }

    @Override
    public int compareTo(ComponentCode o) {
        return this.code.compareTo(o.asString());
    }
}
