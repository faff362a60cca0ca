/*
 * Protocol name that starts every DS3P connection identifier, plus a default driver name.
 */
package com.torneria.dsxp.define.ds3p;

public class Ds3pConstants {
    public static final String PRIMARY_PROTOCOL_NAME = "ds3p";
    public static final String DEFAULT_DRIVER_NAME = "mit_dsp";
}
