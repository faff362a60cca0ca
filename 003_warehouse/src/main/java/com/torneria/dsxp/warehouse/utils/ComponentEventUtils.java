/*
 * Declares an empty utility class with no fields or methods.
 */
package com.torneria.dsxp.warehouse.utils;

public class ComponentEventUtils {
}
