/*
 * Holds the priority names and numbers that Conversion translates between for the CMSIS-RTOS v1
 * and v2 APIs, plus timer type names and a FreeRTOS default priority. Each v1 name constant pairs
 * with the CMSIS1 integer of the same suffix, and each v2 name with its CMSIS2 integer. A numbered
 * v2 name sits that many steps above its base value. The class holds only static final values and
 * cannot be instantiated.
 */
package com.st.microxplorer.plugins.ip.freertos.util;

/**
 * useful constants for the different APIs
 */
public final class ApisConstants {

    // Constructor must not be called
    private ApisConstants() {
        // Thrown so that even a reflective call to the private constructor fails instead of
        // creating an instance of a constants-only class.
        throw new AssertionError();
    }

    /** CMSIS v1 Priorities (Freetos to API string) */
    public static final String OS1_PRIORITY_IDLE = "osPriorityIdle";
    /**
     * These v1 names, from idle above through realtime below, are the exact strings
     * Conversion.toIntegerV1 matches and convertIntToV1String returns. The v1 and v2 base names
     * hold the same text, so either set matches the other.
     */
    public static final String OS1_PRIORITY_LOW = "osPriorityLow";
    public static final String OS1_PRIORITY_BELOW_NORMAL = "osPriorityBelowNormal";
    public static final String OS1_PRIORITY_NORMAL = "osPriorityNormal";
    public static final String OS1_PRIORITY_ABOVE_NORMAL = "osPriorityAboveNormal";
    public static final String OS1_PRIORITY_HIGH = "osPriorityHigh";
    public static final String OS1_PRIORITY_REAL_TIME = "osPriorityRealtime";

    /** CMSIS v1 Priorities (Freertos to integer) */
    public static final int CMSIS1_PRIORITY_IDLE = -3;
    /**
     * The v1 integers are seven consecutive values from -3 (idle, above) to 3, with normal at 0.
     * An unrecognised v1 name also converts to 0, so it reads as normal.
     */
    public static final int CMSIS1_PRIORITY_LOW = -2;
    public static final int CMSIS1_PRIORITY_BELOW_NORMAL = -1;
    public static final int CMSIS1_PRIORITY_NORMAL = 0;
    public static final int CMSIS1_PRIORITY_ABOVE_NORMAL = 1;
    public static final int CMSIS1_PRIORITY_HIGH = 2;
    public static final int CMSIS1_PRIORITY_REAL_TIME = 3;

    /** CMSIS v2 Priorities (Freetos to API string) */
    public static final String OS2_PRIORITY_IDLE = "osPriorityIdle";
    /**
     * A numbered name is its base name followed by one digit from 1 to 7. Conversion strips the
     * base text and adds that digit to the base integer, so the text before the digit must stay
     * identical to the base constant.
     */
    public static final String OS2_PRIORITY_LOW = "osPriorityLow";
    public static final String OS2_PRIORITY_LOW1 = "osPriorityLow1";
    public static final String OS2_PRIORITY_LOW2 = "osPriorityLow2";
    public static final String OS2_PRIORITY_LOW3 = "osPriorityLow3";
    public static final String OS2_PRIORITY_LOW4 = "osPriorityLow4";
    public static final String OS2_PRIORITY_LOW5 = "osPriorityLow5";
    public static final String OS2_PRIORITY_LOW6 = "osPriorityLow6";
    public static final String OS2_PRIORITY_LOW7 = "osPriorityLow7";
    public static final String OS2_PRIORITY_BELOW_NORMAL = "osPriorityBelowNormal";
    public static final String OS2_PRIORITY_BELOW_NORMAL1 = "osPriorityBelowNormal1";
    public static final String OS2_PRIORITY_BELOW_NORMAL2 = "osPriorityBelowNormal2";
    public static final String OS2_PRIORITY_BELOW_NORMAL3 = "osPriorityBelowNormal3";
    public static final String OS2_PRIORITY_BELOW_NORMAL4 = "osPriorityBelowNormal4";
    public static final String OS2_PRIORITY_BELOW_NORMAL5 = "osPriorityBelowNormal5";
    public static final String OS2_PRIORITY_BELOW_NORMAL6 = "osPriorityBelowNormal6";
    public static final String OS2_PRIORITY_BELOW_NORMAL7 = "osPriorityBelowNormal7";
    public static final String OS2_PRIORITY_NORMAL = "osPriorityNormal";
    public static final String OS2_PRIORITY_NORMAL1 = "osPriorityNormal1";
    public static final String OS2_PRIORITY_NORMAL2 = "osPriorityNormal2";
    public static final String OS2_PRIORITY_NORMAL3 = "osPriorityNormal3";
    public static final String OS2_PRIORITY_NORMAL4 = "osPriorityNormal4";
    public static final String OS2_PRIORITY_NORMAL5 = "osPriorityNormal5";
    public static final String OS2_PRIORITY_NORMAL6 = "osPriorityNormal6";
    public static final String OS2_PRIORITY_NORMAL7 = "osPriorityNormal7";
    public static final String OS2_PRIORITY_ABOVE_NORMAL = "osPriorityAboveNormal";
    public static final String OS2_PRIORITY_ABOVE_NORMAL1 = "osPriorityAboveNormal1";
    public static final String OS2_PRIORITY_ABOVE_NORMAL2 = "osPriorityAboveNormal2";
    public static final String OS2_PRIORITY_ABOVE_NORMAL3 = "osPriorityAboveNormal3";
    public static final String OS2_PRIORITY_ABOVE_NORMAL4 = "osPriorityAboveNormal4";
    public static final String OS2_PRIORITY_ABOVE_NORMAL5 = "osPriorityAboveNormal5";
    public static final String OS2_PRIORITY_ABOVE_NORMAL6 = "osPriorityAboveNormal6";
    public static final String OS2_PRIORITY_ABOVE_NORMAL7 = "osPriorityAboveNormal7";
    public static final String OS2_PRIORITY_HIGH = "osPriorityHigh";
    public static final String OS2_PRIORITY_HIGH1 = "osPriorityHigh1";
    public static final String OS2_PRIORITY_HIGH2 = "osPriorityHigh2";
    public static final String OS2_PRIORITY_HIGH3 = "osPriorityHigh3";
    public static final String OS2_PRIORITY_HIGH4 = "osPriorityHigh4";
    public static final String OS2_PRIORITY_HIGH5 = "osPriorityHigh5";
    public static final String OS2_PRIORITY_HIGH6 = "osPriorityHigh6";
    public static final String OS2_PRIORITY_HIGH7 = "osPriorityHigh7";
    public static final String OS2_PRIORITY_REAL_TIME = "osPriorityRealtime";
    public static final String OS2_PRIORITY_REAL_TIME1 = "osPriorityRealtime1";
    public static final String OS2_PRIORITY_REAL_TIME2 = "osPriorityRealtime2";
    public static final String OS2_PRIORITY_REAL_TIME3 = "osPriorityRealtime3";
    public static final String OS2_PRIORITY_REAL_TIME4 = "osPriorityRealtime4";
    public static final String OS2_PRIORITY_REAL_TIME5 = "osPriorityRealtime5";
    public static final String OS2_PRIORITY_REAL_TIME6 = "osPriorityRealtime6";
    public static final String OS2_PRIORITY_REAL_TIME7 = "osPriorityRealtime7";

    /** CMSIS v2 Priorities (Freertos to integer) */
    public static final int CMSIS2_PRIORITY_IDLE = 1;
    /**
     * After idle at 1, each level starts at a multiple of 8 (8, 16, 24, 32, 40, 48) and spans
     * eight values: the base and its seven sub-levels.
     */
    public static final int CMSIS2_PRIORITY_LOW = 8;
    public static final int CMSIS2_PRIORITY_LOW1 = 9;
    public static final int CMSIS2_PRIORITY_LOW2 = 10;
    public static final int CMSIS2_PRIORITY_LOW3 = 11;
    public static final int CMSIS2_PRIORITY_LOW4 = 12;
    public static final int CMSIS2_PRIORITY_LOW5 = 13;
    public static final int CMSIS2_PRIORITY_LOW6 = 14;
    public static final int CMSIS2_PRIORITY_LOW7 = 15;
    public static final int CMSIS2_PRIORITY_BELOW_NORMAL = 16;
    /**
     * Only the first and last value of each upper band is named; the values between are base plus
     * sub-level, for example osPriorityNormal3 is 24 + 3 = 27.
     */
    public static final int CMSIS2_PRIORITY_BELOW_NORMAL7 = 23;
    public static final int CMSIS2_PRIORITY_NORMAL = 24;
    public static final int CMSIS2_PRIORITY_NORMAL7 = 31;
    public static final int CMSIS2_PRIORITY_ABOVE_NORMAL = 32;
    public static final int CMSIS2_PRIORITY_ABOVE_NORMAL7 = 39;
    public static final int CMSIS2_PRIORITY_HIGH = 40;
    public static final int CMSIS2_PRIORITY_HIGH7 = 47;
    public static final int CMSIS2_PRIORITY_REAL_TIME = 48;
    public static final int CMSIS2_PRIORITY_REAL_TIME7 = 55;
    /**
     * One past REAL_TIME7. convertIntToV2String maps 56 to osPriorityRealtime with no digit,
     * because the offset 56 - 48 = 8 is outside the 1 to 7 suffix range.
     */
    public static final int CMSIS2_PRIORITY_ISR = 56;

    /** CMSIS Timers */
    public static final String OS_TIMER_ONCE = "osTimerOnce";
    /**
     * CMSIS timer type names; the FreeRTOS constants below give the one-shot and auto-reload
     * names.
     */
    public static final String OS_TIMER_PERIODIC = "osTimerPeriodic";


    /** FreeRTOS values */
    public static final String FREERTOS_PRIORITY_DEFAULT = "1";
    public static final String FREERTOS_TIMER_ONE_SHOT = "one-shot";
    public static final String FREERTOS_TIMER_AUTO_RELOAD = "auto-reload";

}
