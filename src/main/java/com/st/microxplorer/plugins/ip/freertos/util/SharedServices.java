package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.UserConstant;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class contains utility services shared between the different tabs.
 */
public final class SharedServices {
	
	// The logger
	private static final Logger LOGGER = LogManager.getLogger(SharedServices.class.getName());
	
	/** The Constant keywords. */
	private static final String[] KEYWORDS =  {"auto","break","case","char","const","continue","default","do","double",
	    		        "else","enum","extern","float","for","goto","if","int","long","register","return","short","signed","sizeof",
	    		        "static","struct","switch","typedef","union","unsigned","void","volatile","while"};
	
	private static final String[] FREERTOS_RESERVED_TYPES =  {"xTaskHandle","xQueueHandle","xSemaphoreHandle","xQueueSetHandle","xQueueSetMemberHandle","xTimerHandle"};
	
	/**
	 * Checks if is c keyword.
	 *
	 * @param pIdentifierName the identifier name
	 * @return true, if is c keyword
	 */
	public static boolean isCKeyword(String pIdentifierName) {
	    // Exact, case-sensitive match, so "Int" is not a keyword; a null name returns false.
	    List<String> lCList =  Arrays.asList(KEYWORDS);
	    return lCList.contains(pIdentifierName);
	}
	
	/**
	 * Checks if is freeRTOS reserved identifier.
	 *
	 * @param pIdentifierName the identifier name
	 * @return true, if is freertos reserved identifier
	 */
	public static boolean isFreeRTOSReservedType(String pIdentifierName) {
	    List<String> lFreeRTOSOSList =  Arrays.asList(FREERTOS_RESERVED_TYPES);
	    // The name is matched with "Handle" appended: "xTask" counts as reserved, while
	    // "xTaskHandle" becomes "xTaskHandleHandle" and does not; a null name becomes "nullHandle"
	    // and returns false.
	    String lTmpIdentifierName = pIdentifierName + "Handle";
	    return lFreeRTOSOSList.contains(lTmpIdentifierName);
	}
	
	/**
	 * Try to compute the size of the type (in bytes) or -1 if it's not possible
	 * 
	 * @param pType the string with the type definition
	 * 
	 * @return the size of the type in byte or -1 if it's not possible 
	 */
	public static int computesTypeSize(String pType) {
		int lSize = 0;
		try { 
			// A plain integer, including a signed one or zero, is returned as given; with
			// surrounding spaces it fails here and, once trimmed, matches no type, so it ends at
			// -1 unless a user constant has that exact name.
			lSize = Integer.parseInt(pType);
		}
		catch (Exception e) {
			if(LOGGER.isDebugEnabled()) {
				String[] lSplitPattern = StringUtils.splitPreserveAllTokens(pType, " ");
				LOGGER.debug("AFTER SPLIT: ");
				for(String s : lSplitPattern)
					LOGGER.debug("SPLIT: ===" + s + "===");
			}
		
			// A null type throws NullPointerException here, or earlier in the debug loop when
			// debug logging is on.
			String lType = pType.trim();
			switch (lType) {
        		case "uint8_t":
        		case "int8_t":
        		case "char":
        		case "portCHAR":
        			lSize = 1;
        			break;
        		case "uint16_t":
        		case "int16_t":
        		case "short":
        		case "portSHORT":
        			lSize = 2;
        			break;
        		case "uint32_t":
        		case "int32_t":
        		case "int":
        		case "long":
        		case "float":
        			lSize = 4;
        			break;
        		case "uint64_t":
        		case "int64_t":
        		case "double":
        			lSize = 8;
        			break;
        		default:
        			// These fallbacks test the untrimmed text for substrings, in this order, so a
        			// pointer wins over its base type: "char *" gives 4, not 1, and "const
        			// uint8_t" gives 4 because it contains "int".
        			if(pType.contains("*")) {
        				lSize = 4;
        				break;
        			}

        			if(pType.contains("char")) {
        				lSize = 1;
        				break;
        			}

        			if(pType.contains("short")) {
        				lSize = 2;
        				break;
        			}

        			if(pType.contains("int")) {
        				lSize = 4;
        				break;
        			}

        			// -1 stays unless a user constant named exactly like the trimmed type holds a
        			// plain integer; a value such as a sizeof expression leaves -1.
        			lSize = -1;
        			UserConstant lUserConstant = MxSystem.getMxSystem().getUserConstant();
        			Map<String, String> lMap = lUserConstant.getConstantsCopy("");
        			for(String lConstant: lMap.keySet()) {
        				if(lType.equals(lConstant)) {
        					LOGGER.debug(lConstant + " " + lMap.get(lConstant));
        					String lElementSize = lMap.get(lConstant);
        					try { 
        						lSize = Integer.parseInt(lElementSize);
        					}
        					// Too complicated sizeof(xxx) for instance
        					catch(NumberFormatException nfe) {
        						LOGGER.debug("COMPLEX USER CONSTANT VALUE DETECTED: " + lElementSize);
        					}
        				}
        			}
        			break;
			}
		}
		return lSize;
	}
	
	/**
	 * Instantiates a new shared services.
	 */
	private SharedServices() {
		// Only reachable through reflection; this holder of static helpers cannot be instantiated.
		throw new AssertionError();
	}
}
