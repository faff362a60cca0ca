/*
 * Callback that acts on one value of type P and returns nothing.
 */
package com.torneria.dsxp.util;

public interface Operation<P> {
    void apply(P obj);
}
