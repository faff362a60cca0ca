/*
 * Holds the name of the dsxp-core properties file as a shared constant.
 */
package com.torneria.dsxp.constants;

public class DsxpCoreConstants {
    public static final String VERSION_FILE_NAME = "dsxp-core.properties";
}
