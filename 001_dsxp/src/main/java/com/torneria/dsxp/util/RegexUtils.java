package com.torneria.dsxp.util;

/**
 * Regex Utilities
 */
public class RegexUtils {
}
