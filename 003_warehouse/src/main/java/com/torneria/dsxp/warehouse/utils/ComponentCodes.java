/*
 * Turns component names into codes and walks code ancestry. parseCode maps the root name to the
 * shared RootComponentCode and any other name to a DauComponentCode. getNameChain climbs getParent
 * links and lists the names from the top ancestor down.
 */
package com.torneria.dsxp.warehouse.utils;

import com.torneria.dsxp.util.ListUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ComponentCodes {

    public static ComponentCode parseCode(String name) {
        if (isRoot(name)) {
            return rootCode();
        }
        return new DauComponentCode(name);
    }

    public static RootComponentCode rootCode() {
        return RootComponentCode.ROOT;
    }

    public static List<String> getNameChain(ComponentCode code) {
        List<String> chain = ListUtils.newArrayList();
        // Adds the current name, then re-parses the parent string, stopping at the first code
        // whose getParent is null. For a code C whose parent P has no parent, the chain [C, P] is
        // reversed to [P, C].
        for (;;) {
            chain.add(code.asString());
            String parentCode = code.getParent();
            if (parentCode == null) {
                break;
            }
            code = parseCode(parentCode);
        }
        Collections.reverse(chain);
        return chain;
    }

    public static boolean isRoot(String name) {
        return Objects.equals(name, rootCode().asString());
    }
}
