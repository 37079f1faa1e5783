/*
 * Translates task priorities between the text used by the active API and an integer, choosing the
 * encoding from the shared static field FreeRTOS.apiInUse. toInteger and toString dispatch on that
 * field to a CMSIS v1 lookup table, a CMSIS v2 scheme of base value plus sub-level digit, or plain
 * decimal for the native API. toV1Priority and getV1Priority turn a v2 name or a native number
 * directly into a v1 name, without reading apiInUse. Unrecognised text or numbers are replaced by
 * a default value, mostly with a logged error, instead of raising an error.
 */
package com.st.microxplorer.plugins.ip.freertos.util;

import static com.st.microxplorer.plugins.ip.freertos.util.ApisConstants.*;
import static com.st.microxplorer.plugins.ip.freertos.util.CommonConstants.API_CMSIS_V1;
import static com.st.microxplorer.plugins.ip.freertos.util.CommonConstants.API_CMSIS_V2;
import static com.st.microxplorer.plugins.ip.freertos.util.CommonConstants.API_FREERTOS;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Respond to API V1 and V2 conversion
 */
public final class Conversion {

    // Constructor must not be called
    private Conversion() {
        // Blocks instantiation of this static-only class, reflective calls included.
        throw new AssertionError();
    }

    /** log */
    private static final Logger LOGGER = LogManager.getLogger(Conversion.class.getName());

    /**
     * convert a  string which represents priority CMSIS API to integer
     * @param priority api's priority
     * @return API priority to integer
     */
    public static int toInteger(String priority) {
        // Stays 0 when apiInUse matches none of the three API identifiers.
        int result = 0;
        // A switch on a String throws NullPointerException when the value is null, so apiInUse has
        // to be set before any conversion.
        switch (FreeRTOS.apiInUse) {
            case API_CMSIS_V1:
                result = toIntegerV1(priority);
                break;
            case API_CMSIS_V2:
                result = toIntegerV2(priority);
                break;
            case API_FREERTOS:
                result = toIntegerFreeRTOS(priority);
                break;
            default:
                LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
                break;
        }
        return result;
    }

    /**
     * Native priorities are plain decimals: "3" gives 3, "-2" is clamped to 0, and text such as
     * "high" logs an error and gives 0.
     */
    private static int toIntegerFreeRTOS(String priority) {
        int result = 0;
        try {
            result = Integer.parseInt(priority);

            // note: the value cannot be negative
            if (result < 0) {
                result = 0;
            }
        } catch (NumberFormatException e) {
            LOGGER.error("Integer value expected: " + priority);
        }
        return result;
    }


    /**
     * Needs an exact, case-sensitive match. Any other text returns 0, the v1 normal value, so
     * "osPriorityMedium" converts as normal.
     */
    private static int toIntegerV1(String priority) {

        switch (priority) {
            case OS1_PRIORITY_IDLE:
                return CMSIS1_PRIORITY_IDLE;
            case OS1_PRIORITY_LOW:
                return CMSIS1_PRIORITY_LOW;
            case OS1_PRIORITY_BELOW_NORMAL:
                return CMSIS1_PRIORITY_BELOW_NORMAL;
            case OS1_PRIORITY_NORMAL:
                return CMSIS1_PRIORITY_NORMAL;
            case OS1_PRIORITY_ABOVE_NORMAL:
                return CMSIS1_PRIORITY_ABOVE_NORMAL;
            case OS1_PRIORITY_HIGH:
                return CMSIS1_PRIORITY_HIGH;
            case OS1_PRIORITY_REAL_TIME:
                return CMSIS1_PRIORITY_REAL_TIME;
            default:
                return 0;
        }
    }

    private static int toIntegerV2(String priority) {
        // Starting at idle (1) covers "osPriorityIdle" and any text that none of the checks below
        // match, since those leave the level empty.
        int result = CMSIS2_PRIORITY_IDLE;
        try {
            // None of the six base names is a substring of another, so each name reaches only its
            // own branch. For "osPriorityNormal3" the normal branch sets 24 and leaves "3" as the
            // level.
            String level = "";
            // Note: default value is idle
            if (priority.contains(OS2_PRIORITY_LOW)) {
                result = CMSIS2_PRIORITY_LOW;
                level = priority.replace(OS2_PRIORITY_LOW, "");
            } else if (priority.contains(OS2_PRIORITY_BELOW_NORMAL)) {
                result = CMSIS2_PRIORITY_BELOW_NORMAL;
                level = priority.replace(OS2_PRIORITY_BELOW_NORMAL, "");
            } else if (priority.contains(OS2_PRIORITY_NORMAL)) {
                result = CMSIS2_PRIORITY_NORMAL;
                level = priority.replace(OS2_PRIORITY_NORMAL, "");
            } else if (priority.contains(OS2_PRIORITY_ABOVE_NORMAL)) {
                result = CMSIS2_PRIORITY_ABOVE_NORMAL;
                level = priority.replace(OS2_PRIORITY_ABOVE_NORMAL, "");
            } else if (priority.contains(OS2_PRIORITY_HIGH)) {
                result = CMSIS2_PRIORITY_HIGH;
                level = priority.replace(OS2_PRIORITY_HIGH, "");
            } else if (priority.contains(OS2_PRIORITY_REAL_TIME)) {
                result = CMSIS2_PRIORITY_REAL_TIME;
                level = priority.replace(OS2_PRIORITY_REAL_TIME, "");
            }
            // other sub priority
            if (!level.isEmpty()) {
                LOGGER.trace(level);
                // The leftover digit is added to the base, so "osPriorityNormal3" gives 24 + 3 =
                // 27.
                result += Integer.parseInt(level);
            }

        } catch (NumberFormatException e) {
            // A non-numeric leftover, such as "X" in "osPriorityHighX", keeps the base value
            // already set, here 40.
            LOGGER.error("wrong or corrupted data: " + e.getMessage());
        }

        LOGGER.trace(Integer.valueOf(result));
        return result;
    }

    /**
     * convert a priority to string which represents CMSIS API
     * @param priority integer priority
     * @return API priority as string
     */
    public static String toString(int priority) {
        // Returned as "0" when apiInUse is none of the three API identifiers.
        String result = "0";
        LOGGER.trace(FreeRTOS.apiInUse);
        switch (FreeRTOS.apiInUse) {
            case API_CMSIS_V1:
                result = convertIntToV1String(priority);
                break;
            case API_CMSIS_V2:
                result = convertIntToV2String(priority);
                break;
            case API_FREERTOS:
                result = Integer.toString(priority);
                    break;
            default:
                LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
                break;
        }
        return result;
    }

    /**
     * Inverse of toIntegerV1 for the seven values -3 to 3.
     */
    private static String convertIntToV1String(int priority) {

        switch(priority) {

            case CMSIS1_PRIORITY_IDLE:
                return OS1_PRIORITY_IDLE;
            case CMSIS1_PRIORITY_LOW:
                return OS1_PRIORITY_LOW;
            case CMSIS1_PRIORITY_BELOW_NORMAL:
                return OS1_PRIORITY_BELOW_NORMAL;
            case CMSIS1_PRIORITY_NORMAL:
                return OS1_PRIORITY_NORMAL;
            case CMSIS1_PRIORITY_ABOVE_NORMAL:
                return OS1_PRIORITY_ABOVE_NORMAL;
            case CMSIS1_PRIORITY_HIGH:
                return OS1_PRIORITY_HIGH;
            case CMSIS1_PRIORITY_REAL_TIME:
                return OS1_PRIORITY_REAL_TIME;
            default:
                // note: if error the value is defined to normal
                LOGGER.error("unexpected value found: " + priority + " ==> then set to normal");
                // Out-of-range values such as 7 come back as osPriorityNormal, the same as 0.
                return OS1_PRIORITY_NORMAL;
        }
    }

    /**
     * Reverses toIntegerV2 by finding the highest band start not above the value and appending the
     * offset as a digit. For example, 27 is at least 24, so the offset 3 gives
     * "osPriorityNormal3".
     */
    private static String convertIntToV2String(int priority) {
        String result = "";
        int diff = 0;
        if (priority == CMSIS2_PRIORITY_IDLE) {
            result = OS2_PRIORITY_IDLE;
        } else {
            // Bands are tested from the top down, so the first match is the highest base not
            // exceeding the value. Values 2 to 7, and values below 1, match nothing and leave the
            // result empty.
            if (priority >= CMSIS2_PRIORITY_REAL_TIME) {
                diff = priority - CMSIS2_PRIORITY_REAL_TIME;
                result = OS2_PRIORITY_REAL_TIME;
            } else if (priority >= CMSIS2_PRIORITY_HIGH) {
                diff = priority - CMSIS2_PRIORITY_HIGH;
                result = OS2_PRIORITY_HIGH;
            } else if (priority >= CMSIS2_PRIORITY_ABOVE_NORMAL) {
                diff = priority - CMSIS2_PRIORITY_ABOVE_NORMAL;
                result = OS2_PRIORITY_ABOVE_NORMAL;
            } else if (priority >= CMSIS2_PRIORITY_NORMAL) {
                diff = priority - CMSIS2_PRIORITY_NORMAL;
                result = OS2_PRIORITY_NORMAL;
            } else if (priority >= CMSIS2_PRIORITY_BELOW_NORMAL) {
                diff = priority - CMSIS2_PRIORITY_BELOW_NORMAL;
                result = OS2_PRIORITY_BELOW_NORMAL;
            } else if (priority >= CMSIS2_PRIORITY_LOW) {
                diff = priority - CMSIS2_PRIORITY_LOW;
                result = OS2_PRIORITY_LOW;
            }
            // Offsets of 0, or of 8 and more, get no digit, so 24 gives "osPriorityNormal" and 56
            // (ISR) or 100 give "osPriorityRealtime".
            if (diff > 0 && diff < 8) {
                result = result + String.valueOf(diff);
            }
        }
        LOGGER.trace(result);
        // An empty result means no band matched, as for 0 or 5, which then maps to
        // osPriorityNormal.
        if (result.isEmpty()) {
            // note: if error the val is set to normal
            LOGGER.error("unexpected value found: " + priority + " ==> then set to normal");
            result = OS2_PRIORITY_NORMAL;
            LOGGER.debug(result);
        }
        return result;
    }

    /**
     * Matches by prefix, so every numbered v2 sub-level collapses to its v1 base:
     * "osPriorityHigh5" gives "osPriorityHigh". Text with none of the six prefixes,
     * "osPriorityIdle" included, is logged and returned as osPriorityNormal, and null throws
     * NullPointerException.
     */
    public static String toV1Priority(String v2Priority) {
        String v1Priority = "";

        if (v2Priority.startsWith(OS2_PRIORITY_LOW)) {
            v1Priority = OS1_PRIORITY_LOW;
        } else if (v2Priority.startsWith(OS2_PRIORITY_BELOW_NORMAL)) {
            v1Priority = OS1_PRIORITY_BELOW_NORMAL;
        } else if (v2Priority.startsWith(OS2_PRIORITY_NORMAL)) {
            v1Priority = OS1_PRIORITY_NORMAL;
        } else if (v2Priority.startsWith(OS2_PRIORITY_ABOVE_NORMAL)) {
            v1Priority = OS1_PRIORITY_ABOVE_NORMAL;
        } else if (v2Priority.startsWith(OS2_PRIORITY_HIGH)) {
            v1Priority = OS1_PRIORITY_HIGH;
        } else if (v2Priority.startsWith(OS2_PRIORITY_REAL_TIME)) {
            v1Priority = OS1_PRIORITY_REAL_TIME;
        } else {
            LOGGER.error("Case not possible, prio set to normal");
            v1Priority = OS1_PRIORITY_NORMAL;
        }
        return v1Priority;
    }

    /**
     * Maps native priority text "0" to "5" onto the six v1 names from idle to high. Any other
     * string, such as "6", "10" or "abc", gives osPriorityRealtime, and null throws
     * NullPointerException from the switch.
     */
    public static String getV1Priority(String freeRTOSPriority) {

        switch (freeRTOSPriority) {
            case "0": return OS1_PRIORITY_IDLE;
            case "1": return OS1_PRIORITY_LOW;
            case "2": return OS1_PRIORITY_BELOW_NORMAL;
            case "3": return OS1_PRIORITY_NORMAL;
            case "4": return OS1_PRIORITY_ABOVE_NORMAL;
            case "5": return OS1_PRIORITY_HIGH;
            default: return OS1_PRIORITY_REAL_TIME;
        }
    }

    public static String getV2Priority(String freeRTOSPriority) {

        // TODO: not yet implemented ! Return normal priority
        return OS1_PRIORITY_NORMAL;
    }

}
