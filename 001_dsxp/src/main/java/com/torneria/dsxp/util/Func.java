/*
 * One-argument function from P to R, used by MapUtils.asMap to derive keys.
 */
package com.torneria.dsxp.util;

@FunctionalInterface
public interface Func<P, R> {
    R apply(P obj);
}
