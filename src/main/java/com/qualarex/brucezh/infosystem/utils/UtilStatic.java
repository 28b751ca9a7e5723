/*
 * Two public static strings, both starting empty, that any code in the app can read or overwrite.
 */
package com.qualarex.brucezh.infosystem.utils;

public class UtilStatic {
    public static String applicationDir = "";
    public static String applicationSDDir = "";
}
