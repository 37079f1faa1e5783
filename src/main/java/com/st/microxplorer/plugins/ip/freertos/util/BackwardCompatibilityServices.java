/*
 * Reports whether the database version reported by MxSystem is recent enough for a given feature,
 * with one method per feature. Each method turns the version text and a fixed minimum such as
 * "DB.4.0.60" into numbers with UtilVersion.extractNumber. It returns true when the number in use
 * is at least the minimum. The minimums grow from 60 to 270 in their last field. The version is
 * read again on every call, so no result is cached.
 */
package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.mxsystem.MxSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BackwardCompatibilityServices {

	/** log */
    private static final Logger LOGGER = LogManager.getLogger(BackwardCompatibilityServices.class.getName());


    // Constructor must not be called
    private BackwardCompatibilityServices() {
        // Fails any instance creation, reflective or not, of this static-only class.
        throw new AssertionError();
    }

    public static boolean databaseCompatibleWithGUI() {

        boolean isOk = false;
        String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
        // A version exactly equal to the minimum passes, since the check below uses >=.
        long dbVersionMin = UtilVersion.extractNumber("DB.4.0.60");

        if (dbVersionInUse >= dbVersionMin) {
            isOk = true;
        }
        return isOk;
    }

    public static boolean databaseCompatibleWithCodeGen() {

        boolean isOk = false;
        String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
        long dbVersionMin = UtilVersion.extractNumber("DB.4.0.70");
        // Only this check logs the two compared numbers, at debug level, which shows what
        // extractNumber produced for each string.
        LOGGER.debug("dbVersionInUse: " + dbVersionInUse);
        LOGGER.debug("dbVersionMin: " + dbVersionMin);

        if (dbVersionInUse >= dbVersionMin) {
            isOk = true;
        }
        return isOk;
    }

    public static boolean isCodeGenCompatibleWithGUI() {

        boolean isOk = false;
        String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
        // Same comparison with a higher minimum. Whether a database passes depends only on the
        // numbers extractNumber returns for the two strings.
        long dbVersionMin = UtilVersion.extractNumber("DB.4.0.130");

        if (dbVersionInUse >= dbVersionMin) {
            isOk = true;
        }
        return isOk;
    }

    public static boolean isAllocationCompatibleWithGUI() {

        boolean isOk = false;
        String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
        long dbVersionMin = UtilVersion.extractNumber("DB.4.0.190");

        if (dbVersionInUse >= dbVersionMin) {
            isOk = true;
        }
        return isOk;
    }

    public static boolean isParameterCompatibleWithGUI() {

        boolean isOk = false;
        String dbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
        long dbVersionInUse = UtilVersion.extractNumber(dbVersion);
        long dbVersionMin = UtilVersion.extractNumber("DB.4.0.270");

        if (dbVersionInUse >= dbVersionMin) {
            isOk = true;
        }
        return isOk;
    }
}
