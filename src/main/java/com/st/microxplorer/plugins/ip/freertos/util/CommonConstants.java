/*
 * Gathers string and number constants used across the FreeRTOS plugin: API identifiers, FreeRTOS
 * configuration parameter names, table separators, memory allocation codes and small numeric
 * defaults. Conversion switches on the API identifiers to pick a priority encoding.
 */
package com.st.microxplorer.plugins.ip.freertos.util;

/**
 * useful constants for the different APIs
 */
public final class CommonConstants {

    // Constructor must not be called
    private CommonConstants() {
        // Thrown to stop any instance of this constants-only class, even through reflection.
        throw new AssertionError();
    }

    /* APIs */
    public static final String API_CMSIS_V1 = "CMSIS_RTOS_V1";
    /**
     * Together with API_CMSIS_V1 above, these are the case labels Conversion compares
     * FreeRTOS.apiInUse against, so editing one changes which priority conversion runs.
     */
    public static final String API_CMSIS_V2 = "CMSIS_RTOS_V2";
    public static final String API_FREERTOS = "NATIVE";

    /** Default values */
    public static final String EMPTY = "empty";

    /** characters used in FreeRTOS tables */
    public static final String ROWS_SEPARATOR = ";";
    /**
     * Two different characters, so rows and columns can be told apart within one table string.
     */
    public static final String COLUMNS_SEPARATOR = ",";

    /** FreeRTOS parameters */
    public static final String MINIMAL_STACK_SIZE_PARAMETER = "configMINIMAL_STACK_SIZE";
    public static final String TOTAL_HEAP_SIZE_PARAMETER = "configTOTAL_HEAP_SIZE";
    public static final String MAX_PRIORITIES_PARAMETER = "configMAX_PRIORITIES";
    public static final String MAX_TASK_NAME_LEN_PARAMETER = "configMAX_TASK_NAME_LEN";
    public static final String USE_TIMERS_PARAMETER = "configUSE_TIMERS";
    public static final String USE_MUTEXES_PARAMETER = "configUSE_MUTEXES";
    public static final String USE_RECURSIVE_MUTEXES_PARAMETER = "configUSE_RECURSIVE_MUTEXES";
    public static final String USE_COUNTING_SEMAPHORES_PARAMETER = "configUSE_COUNTING_SEMAPHORES";
    public static final String TIMER_TASK_PRIORITY_PARAMETER = "configTIMER_TASK_PRIORITY";
    public static final String MIN_PRIO_IN_USE_PARAMETER = "MIN_PRIO_IN_USE";
    public static final String USE_TASK_NOTIFICATION_PARAMETER = "configUSE_TASK_NOTIFICATIONS";
    public static final String USE_TRACE_FACILITY_PARAMETER = "configUSE_TRACE_FACILITY";
    public static final String TIMER_TASK_STACK_DEPTH = "configTIMER_TASK_STACK_DEPTH";
    public static final String TIMER_QUEUE_LENGTH = "configTIMER_QUEUE_LENGTH";

    public static final String MEMORY_ALLOCATION = "MEMORY_ALLOCATION";
    public static final String FREERTOS_VERSION = "FREERTOS_version";


    /** MEMORY ALLOCATION VALUES */
    public static final String ONLY_DYNAMIC = "0";
    /**
     * The codes are the decimal digit strings "0" to "3", not integers, so they are compared as
     * text.
     */
    public static final String ONLY_STATIC = "1";
    public static final String BOTH_DYNAMIC_AND_STATIC = "2";
    public static final String UNKNOWN = "3";

    /** mutex fields in V9 */
    public static final int MUTEXES_FIELDS_IN_V9 =  4;

    /** common constants*/
    public static final int RADIX_10 = 10;
    public static final int RADIX_16 = 16;
    /**
     * Four bytes per word, so a size of 128 words times this is 512 bytes.
     */
    public static final int BYTES_IN_A_WORD = 4;
    public static final String HEX_PREFIX = "0x";

    /** semaphore counts */
    public static final int SEMAPHORE_MINIMAL_ALLOWED_COUNT = 2;
	public static final int SEMAPHORE_DEFAULT_INITIAL_COUNT = 0;

}
