package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Common constants used in the FreeRTOSConfig interface.
 */
public final class TabsConstants {
	
	// Tab integration
	// ****************************************************************************************************************
	
	// Predefined strings used as column names
	/** The Constant CONTROL_BLOCK_NAME. */
	private static final String CONTROL_BLOCK_NAME = "Control Block Name";
	
	/** The Constant ALLOCATION. */
	private static final String ALLOCATION = "Allocation";
	
	/** The Constant CONFIG_PARAMETER_TAB. */
	public static final int CONFIG_PARAMETER_TAB = 0;

	// Headings for the Footprint panel
	/** The footprint tab name. */
	public static final String FOOTPRINT_TAB_NAME = "FreeRTOS Heap Usage";
	
	/** The Constant HEAP_NUMBER_PARAMETER. */
	public static final String HEAP_NUMBER_PARAMETER = "HEAP_NUMBER";
	
	/** The Constant MPU_SETTINGS_TAB_NAME. */
	public static final String MPU_SETTINGS_TAB_NAME = " MPU Settings";

	/** The Constant EVENTS_TAB_NAME. */
	public static final String EVENTS_TAB_NAME = "Events";
		
	// Tab 1 internal references to the added tabs
	/** The Constant FIRST_ADDED_TAB_REF_PARAMETER. */
	public static final String FIRST_ADDED_TAB_REF_PARAMETER = "FirstAddedTab";
	
	/** The Constant SECOND_ADDED_TAB_REF_PARAMETER. */
	public static final String SECOND_ADDED_TAB_REF_PARAMETER = "SecondAddedTab";
	
	// Hidden store of referenced objects, adding to the list.
	/** The Constant TASKS_KEYS_REF_PARAMETER. */
	public static final String TASKS_KEYS_REF_PARAMETER = "TasksKeys";
	
	/** The Constant QUEUES_KEYS_REF_PARAMETER. */
	public static final String QUEUES_KEYS_REF_PARAMETER = "QueuesKeys";
	
	/** The Constant TIMERS_KEYS_REF_PARAMETER. */
	public static final String TIMERS_KEYS_REF_PARAMETER = "TimersKeys";
	
	/** The Constant MUTEXES_KEYS_REF_PARAMETER. */
	public static final String MUTEXES_KEYS_REF_PARAMETER = "MutexesKeys";

	/** The Constant RECURSIVE_MUTEXES_KEYS_REF_PARAMETER. */
	public static final String RECURSIVE_MUTEXES_KEYS_REF_PARAMETER = "RecursiveMutexesKeys";

	/** The Constant BINARY_SEMAPHORES_KEYS_REF_PARAMETER. */
	public static final String BINARY_SEMAPHORES_KEYS_REF_PARAMETER = "BinarySemaphoresKeys";
	
	/** The Constant COUNTING_SEMAPHORES_KEYS_REF_PARAMETER. */
	public static final String COUNTING_SEMAPHORES_KEYS_REF_PARAMETER = "CountingSemaphoresKeys";
	
	/** The Constant EVENTS_KEYS_REF_PARAMETER. */
	public static final String EVENTS_KEYS_REF_PARAMETER = "EventsKeys";
	
	// Tab 1 - old value - new value string delimitors
	/** The Constant OLD_VALUE. */
	public static final String OLD_VALUE = "old value";
	
	/** The Constant NEW_VALUE. */
	public static final String NEW_VALUE = "new value";

	// ****************************************************************************************************************
	
	// General UI constants
	
	/** The Constant BORDER_LINE. */
	public static final Border BORDER_LINE = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());

	/** The Constant ICON_IMAGE. */
	public static final Image ICON_IMAGE = IconsList.ProductIcon.getImage(32);
	
	/** The Constant TITLE_FONT. */
	public static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 11);
	
	// Tab 1 - table - tabulation
	/** The Constant TABULATION. */
	public static final String TABULATION = "        ";
	
	// Tab 1 - table - column names for the accessible table
	/** The Constant TASKS_TABLE_TITLE_REF_PARAMETER. */
	public static final String TASKS_TABLE_TITLE_REF_PARAMETER = "TasksTableTitle";
	
	/** The Constant TASK_COLUMN_NAMES. */
	public static final String[] TASK_COLUMN_NAMES = new String[] {"Task Name", "Priority", "Stack Size (Words)", "Entry Function", "Code Generation Option", "Parameter", ALLOCATION, "Buffer Name", CONTROL_BLOCK_NAME};
	
	/** The Constant TASK_NAME_COLUMN. */
	public static final int TASK_NAME_COLUMN = 0;
	
	/** The Constant TASK_PRIORITY_COLUMN. */
	public static final int TASK_PRIORITY_COLUMN = 1;
	
	/** The Constant TASK_STACK_SIZE_COLUMN. */
	public static final int TASK_STACK_SIZE_COLUMN = 2;
	
	/** The Constant TASK_START_FUNCTION_COLUMN. */
	public static final int TASK_START_FUNCTION_COLUMN = 3;
	
	/** The Constant TASK_OPTION_COLUMN. */
	public static final int TASK_OPTION_COLUMN = 4;
	
	/** The Constant TASK_PARAMETERS_COLUMN. */
	public static final int TASK_PARAMETERS_COLUMN = 5;
	
	/** The Constant TASK_ALLOCATION_COLUMN. */
	public static final int TASK_ALLOCATION_COLUMN = 6;
	
	/** The Constant TASK_BUFFER_COLUMN. */
	public static final int TASK_BUFFER_COLUMN = 7;
	
	/** The Constant TASK_CONTROL_BLOCK_COLUMN. */
	public static final int TASK_CONTROL_BLOCK_COLUMN = 8;
	
	/** The Constant NULL_PARAMETERS. */
	public static final String NULL_PARAMETERS = "NULL";
	
	/** The Constant CONTROL_BLOCK_SUFFIX. */
	public static final String CONTROL_BLOCK_SUFFIX = "ControlBlock";
	
	/** The Constant BUFFER_SUFFIX. */
	public static final String BUFFER_SUFFIX = "Buffer";
		
	// Tab 2 - column names for the accessible table
	/** The Constant QUEUE_COLUMN_NAMES. */
	public static final String[] QUEUE_COLUMN_NAMES = new String[] {"Queue Name", "Queue Size", "Item Size", ALLOCATION, "Buffer Name", CONTROL_BLOCK_NAME}; 
	
	/** The Constant QUEUE_NAME_COLUMN. */
	public static final int QUEUE_NAME_COLUMN = 0;
	
	/** The Constant QUEUE_SIZE_COLUMN. */
	public static final int QUEUE_SIZE_COLUMN = 1;
	
	/** The Constant QUEUE_TYPE_COLUMN. */
	public static final int QUEUE_TYPE_COLUMN = 2;
	
	/** The Constant QUEUE_ALLOCATION_COLUMN. */
	public static final int QUEUE_ALLOCATION_COLUMN = 3;
	
	/** The Constant QUEUE_BUFFER_COLUMN. */
	public static final int QUEUE_BUFFER_COLUMN = 4;
	
	/** The Constant QUEUE_CONTROL_BLOCK_COLUMN. */
	public static final int QUEUE_CONTROL_BLOCK_COLUMN = 5;
	
	// Tab 3 - column names for the accessible table
	/** The Constant TIMER_COLUMN_NAMES. */
	public static final String[] TIMER_COLUMN_NAMES = new String[] {"Timer Name", "Callback", "Type", "Code Generation Option", "Parameter", ALLOCATION, CONTROL_BLOCK_NAME}; 
	
	/** The Constant TIMER_NAME_COLUMN. */
	public static final int TIMER_NAME_COLUMN = 0;
	
	/** The Constant TIMER_CALLBACK_COLUMN. */
	public static final int TIMER_CALLBACK_COLUMN = 1;
	
	/** The Constant TIMER_TYPE_COLUMN. */
	public static final int TIMER_TYPE_COLUMN = 2;
	
	/** The Constant TIMER_OPTION_COLUMN. */
	public static final int TIMER_OPTION_COLUMN = 3;
	
	/** The Constant TIMER_PARAMETERS_COLUMN. */
	public static final int TIMER_PARAMETERS_COLUMN = 4;
	
	/** The Constant TIMER_ALLOCATION_COLUMN. */
	public static final int TIMER_ALLOCATION_COLUMN = 5;
	
	/** The Constant TIMER_CONTROL_BLOCK_COLUMN. */
	public static final int TIMER_CONTROL_BLOCK_COLUMN = 6;
	
	// Tab 4 - column names for the accessible table
	/** The Constant COUNTING_SEMAPHORE_COLUMN_NAMES. */
	public static final String[] COUNTING_SEMAPHORE_COLUMN_NAMES =  new String[] {"Semaphore Name", "Max Count", ALLOCATION, CONTROL_BLOCK_NAME, "Initial Count"};
	
	/** The Constant COUNTING_SEMAPHORE_NAME_COLUMN. */
	public static final int COUNTING_SEMAPHORE_NAME_COLUMN = 0;
	
	/** The Constant COUNTING_SEMAPHORE_COUNT_COLUMN. */
	public static final int COUNTING_SEMAPHORE_COUNT_COLUMN = 1;
	
	/** The Constant COUNTING_SEMAPHORE_ALLOCATION_COLUMN. */
	public static final int COUNTING_SEMAPHORE_ALLOCATION_COLUMN = 2;
	
	/** The Constant COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN. */
	public static final int COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN = 3;
	
	/** The Constant COUNTING_SEMAPHORE_INITAL_COUNT_COLUMN. */
	public static final int COUNTING_SEMAPHORE_INITAL_COUNT_COLUMN = 4;
	
	/** The Constant BINARY_SEMAPHORE_COLUMN_NAMES. */
	public static final String[] BINARY_SEMAPHORE_COLUMN_NAMES =  new String[] {"Semaphore Name", ALLOCATION, CONTROL_BLOCK_NAME, "Initial State"};
	
	/** The Constant MUTEX_COLUMN_NAMES. */
	public static final String[] MUTEX_COLUMN_NAMES = new String[] {"Mutex Name", ALLOCATION, CONTROL_BLOCK_NAME, "State"};
	
	/** The Constant BINARY_SEMAPHORE_NAME_COLUMN. */
	public static final int BINARY_SEMAPHORE_NAME_COLUMN = 0;
	
	/** The Constant BINARY_SEMAPHORE_ALLOCATION_COLUMN. */
	public static final int BINARY_SEMAPHORE_ALLOCATION_COLUMN = 1;
	
	/** The Constant BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN. */
	public static final int BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN = 2;
	
	/** The Constant BINARY_SEMAPHORE_STATE_COLUMN. */
	public static final int BINARY_SEMAPHORE_STATE_COLUMN = 3;
	
	// CMSIS-RTOS V2 Footprint string used for the sizes
	
	/** The Constant FOOTPRINT_OK. */
	public static final String FOOTPRINT_OK = "FootprintOK";
	
	// Footprint size information for timers
	/** The Constant FOOTPRINT_DYNAMIC_TIMER. */
	public static final int FOOTPRINT_DYNAMIC_TIMER = 48;
	
	/** The Constant FOOTPRINT_STATIC_TIMER. */
	public static final int FOOTPRINT_STATIC_TIMER = 8;
	
	// Footprint size information for mutexes
	/** The Constant FOOTPRINT_MUTEX. */
	public static final int FOOTPRINT_MUTEX = 88;
	
	// Footprint size information for events
	/** The Constant FOOTPRINT_EVENT. */
	public static final int FOOTPRINT_EVENT = 32;
	
	// Tab 6 - column names for the accessible table
	/** The Constant EVENT_COLUMN_NAMES. */
	public static final String[] EVENT_COLUMN_NAMES = new String[] {"Event flags Name", ALLOCATION, CONTROL_BLOCK_NAME, }; 
	
	/** The Constant EVENT_NAME_COLUMN. */
	public static final int EVENT_NAME_COLUMN = 0;
	
	/** The Constant EVENT_ALLOCATION_COLUMN. */
	public static final int EVENT_ALLOCATION_COLUMN = 1;
	
	/** The Constant EVENT_CONTROL_BLOCK_COLUMN. */
	public static final int EVENT_CONTROL_BLOCK_COLUMN = 2;
	
	/**
	 * Instantiates a new tabs constants.
	 */
	private TabsConstants() {
		// Only reachable through reflection. Reading BORDER_LINE, ICON_IMAGE or TITLE_FONT
		// initializes the class and creates all three, while the int and String constants are
		// inlined into callers at compile time, so a change to one takes effect only in recompiled
		// callers. Each *_COLUMN index must equal its name's position in the matching array:
		// TASK_CONTROL_BLOCK_COLUMN 8 is the last of nine task names, and
		// COUNTING_SEMAPHORE_INITAL_COUNT_COLUMN 4 comes after CONTROL_BLOCK_NAME.
		// MUTEX_COLUMN_NAMES has no indices of its own; its four names sit at the
		// BINARY_SEMAPHORE_*_COLUMN positions. The trailing comma in EVENT_COLUMN_NAMES adds no
		// element, so it holds three names for indices 0 to 2.
		throw new AssertionError();
	}
}
