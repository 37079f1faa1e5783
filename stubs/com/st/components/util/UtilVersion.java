// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): compares version strings.
package com.st.components.util;

public final class UtilVersion {

    private UtilVersion() {
    }

    /**
     * Turns a version such as "DB.4.0.60" into a number that keeps the order of versions:
     * each numeric field takes three decimal digits.
     */
    public static long extractNumber(String version) {
        long number = 0;
        for (String field : version.split("\\D+")) {
            if (!field.isEmpty()) {
                number = number * 1000 + Long.parseLong(field);
            }
        }
        return number;
    }
}
