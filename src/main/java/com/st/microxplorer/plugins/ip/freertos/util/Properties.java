package com.st.microxplorer.plugins.ip.freertos.util;

/**
 * Properties gathered in one location.
 */
public class Properties {

	// Tab 1 - table - elements of the list
	/** The multiple definition error title. */
	public static final String TITLE_MULTIPLE_DEFINITON = "Multiple definition error";

	/** The wrong stack size title. */
	public static final String TITLE_STACK_SIZE_REVERTED = "Stack size value reverted";

	/**
	 * Starts with a space and holds no name, so it reads after the conflicting name, e.g. "Task01"
	 * followed by this gives "Task01 is the field name of an existing object."; the \n breaks the
	 * dialog text onto a second line.
	 */
	public static final String DISPLAY_MULTIPLE_DEFINITON_ERROR = " is the field name of an existing object.\nPlease choose another one!";

	/** The wrong stack size display. */
	public static final String DISPLAY_WRONG_STACK_SIZE = "Out of range value detected for stack size : ";

	// Tab 1 - table - panel title
	/** The border tasks. */
	public static final String BORDER_TASKS = "Tasks";

	// Tab 1 - table - tool tips
	/** The tool tip for allocation. */
	public static final String TOOLTIP_FOR_ALLOCATION = "<html>Memory allocation option: dynamic or static</html>";

	/** The tool tip for dynamic thread stack size. */
	public static final String TOOLTIP_FOR_DYNAMIC_THREAD_STACK_SIZE = "<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= configTOTAL_HEAP_SIZE/4<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>";

	/** The tool tip for static thread stack size. */
	public static final String TOOLTIP_FOR_STATIC_THREAD_STACK_SIZE = "<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= mcu ramSize<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>";

	/** The double click tool tip. */
	public static final String DOUBLE_CLICK_TOOLTIP = "Double-click to edit and modify.";

	/** The default task tool tip. */
	public static final String DEFAULT_TASK_TOOLTIP = "<html>Default task, mainly in charge of middlewares init (when some are selected).<BR>Can be modified but not removed!<BR>"
			+ DOUBLE_CLICK_TOOLTIP + "</html>";
	
	/**
	 * Wrapped in html so Swing honours the BR breaks; the length limit is only named through
	 * configMAX_TASK_NAME_LEN, and no number for it is held here.
	 */
	public static final String TASK_NAME_TOOLTIP = "<html>A descriptive name for the task.<BR>This is mainly used to facilitate debugging.<BR>"
			+ "Max length defined by configMAX_TASK_NAME_LEN</html>";

	// ****************************************************************************************************************

	// Tab 2
	// ****************************************************************************************************************

	// Tab 2 - configuration
	/** The Constant OPTION_DEFAULT. */
	public static final String OPTION_DEFAULT = "Default";

	/** The Constant OPTION_AS_EXTERNAL. */
	public static final String OPTION_AS_EXTERNAL = "As external";

	/** The Constant OPTION_AS_WEAK. */
	public static final String OPTION_AS_WEAK = "As weak";

	// Tab 2 - table - elements of the lists
	/** The Constant ALLOCATION_DYNAMIC. */
	public static final String ALLOCATION_DYNAMIC = "Dynamic";

	/** The Constant ALLOCATION_STATIC. */
	public static final String ALLOCATION_STATIC = "Static";

	/** The Constant ALLOCATION_BOTH. */
	public static final String ALLOCATION_BOTH = "Dynamic / Static";

	/** The Constant BINARY_SEMAPHORE_AVAILABLE. */
	public static final String BINARY_SEMAPHORE_AVAILABLE = "Available";

	/** The Constant BINARY_SEMAPHORE_DEPLETED. */
	public static final String BINARY_SEMAPHORE_DEPLETED = "Depleted";

	// Tab 2 - table - table title
	/** The Constant BORDER_QUEUES. */
	public static final String BORDER_QUEUES = "Queues";

	// Tab 2 - table - buttons names
	/** The Constant BUTTON_OK. */
	public static final String BUTTON_OK = "OK";

	/** The Constant BUTTON_CANCEL. */
	public static final String BUTTON_CANCEL = "Cancel";

	/** The Constant BUTTON_ADD. */
	public static final String BUTTON_ADD = "Add";

	/** The Constant BUTTON_DELETE. */
	public static final String BUTTON_DELETE = "Delete";

	/** The Constant TITLE_TASKS_TABLE_UPDATED. */
	public static final String TITLE_TASKS_TABLE_UPDATED = "Tasks table updated";

	/** The Constant TITLE_NEW_TASK. */
	public static final String TITLE_NEW_TASK = "New Task";

	/** The Constant TITLE_EDIT_TASK. */
	public static final String TITLE_EDIT_TASK = "Edit Task";

	/** The Constant TITLE_DELETE_THREAD_WARNING. */
	public static final String TITLE_DELETE_THREAD_WARNING = "Delete thread warning: ";

	// Tab 2 - others
	/** The Constant DISPLAY_THREAD_DELETE. */
	public static final String DISPLAY_THREAD_DELETE = "The selected thread will be deleted! ";

	/** The Constant DISPLAY_REVERT_VALUE. */
	public static final String DISPLAY_REVERT_VALUE = "\nBack to previous value : ";

	/** The Constant DISPLAY_TASK_FUNCTION_CONFLICT. */
	public static final String DISPLAY_TASK_FUNCTION_CONFLICT = "Task and function cannot have the same name!";

	/** The Constant DISPLAY_TASKS_TABLE_UPDATED. */
	public static final String DISPLAY_TASKS_TABLE_UPDATED = "As configMINIMAL_STACK_SIZE was changed, stack size(s) in the Tasks table updated accordingly!\nUpdated task(s): ";

	/** The Constant DISPLAY_SEVERAL_FIELDS_WITH_THE_SAME_NAME. */
	public static final String DISPLAY_SEVERAL_FIELDS_WITH_THE_SAME_NAME = "Different fields cannot have the same name!";

	// ****************************************************************************************************************

	// Tab 3

	// Tab 3 - table - elements of the list
	/** The Constant TITLE_QUEUE_SIZE_REVERTED. */
	public static final String TITLE_QUEUE_SIZE_REVERTED = "Queue size value reverted";
	
	/** The Constant DISPLAY_WRONG_QUEUE_SIZE. */
	public static final String DISPLAY_WRONG_QUEUE_SIZE = "Invalid value detected for queue size : ";

	/** The Constant DISPLAY_QUEUE_DELETE. */
	public static final String DISPLAY_QUEUE_DELETE = "The selected queue will be deleted! ";

	// Tab 3 - header - tooltips
	/** The tool tip for queue items size. */
	public static final String TOOLTIP_FOR_QUEUE_ITEMS_SIZE = "Expected: a valid data type or an integer value (strictly positive)";

	/** The Constant TOOLTIP_FOR_CMSIS_V1_THREADS_PRIORITIES. */
	public static final String TOOLTIP_FOR_CMSIS_V1_THREADS_PRIORITIES = "<html><b>CMSIS-RTOS V1</b> priorities (7 possible): osPriorityIdle, osPriorityLow, osPriorityBelowNormal, <br>osPriorityNormal, osPriorityAboveNormal, osPriorityHigh, osPriorityRealtime"
			+ "</html>";

	/** The Constant TOOLTIP_FOR_CMSIS_V2_THREADS_PRIORITIES. */
	public static final String TOOLTIP_FOR_CMSIS_V2_THREADS_PRIORITIES = "<html><b>CMSIS-RTOS V2</b> priorities (48 possible): osPriorityLow, ..., osPriorityRealtime7</html>";

	/** The Constant TOOLTIP_FOR_TIMER_TYPES. */
	public static final String TOOLTIP_FOR_TIMER_TYPES = "<html><b>CMSIS-RTOS</b> types: osTimerOnce, osTimerPeriodic</html>";

	// Tab 3 - header - others
	/** The Constant TITLE_NEW_QUEUE. */
	public static final String TITLE_NEW_QUEUE = "New Queue";

	/** The Constant TITLE_EDIT_QUEUE. */
	public static final String TITLE_EDIT_QUEUE = "Edit Queue";

	/** The Constant TITLE_DELETE_QUEUE_WARNING. */
	public static final String TITLE_DELETE_QUEUE_WARNING = "Delete queue warning: ";

	/** The Constant TITLE_DELETE_TIMER_WARNING. */
	public static final String TITLE_DELETE_TIMER_WARNING = "Delete timer warning: ";

	/**
	 * New/Edit title pair for the timer dialog, like TITLE_NEW_QUEUE and TITLE_EDIT_QUEUE.
	 */
	public static final String TITLE_NEW_TIMER = "New Timer";

	public static final String TITLE_EDIT_TIMER = "Edit Timer";

	/**
	 * Timer counterpart of DISPLAY_TASK_FUNCTION_CONFLICT.
	 */
	public static final String DISPLAY_TIMER_CALLBACK_CONFLICT = "Timer and callback cannot have the same name!";

	// Tab 3 - IHM component tooltips
	/** The Constant DELETE_QUEUE_TOOLTIP. */
	public static final String DELETE_QUEUE_TOOLTIP = "The queues table is empty!";

	// Tab 3 - table title
	/** The display name of the timers table. */
	public static final String BORDER_TIMERS = "Timers";

	// Tab 3 - table - tooltips
	/** The tool tip for code generation. */
	public static final String TOOLTIP_FOR_CODE_GENERATION = "<html>Default: generates an empty function in main.c/freertos.c) as global<br>As external: function code to be provided by the user.<br>As weak: generates an empty function in main.c/freertos.c as weak</html>";

	/** The tool tip for parameters. */
	public static final String TOOLTIP_FOR_PARAMETERS = "<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type.<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>";

	// Tab 3 - table - others
	/** The Constant DISPLAY_TIMER_DELETE. */
	public static final String DISPLAY_TIMER_DELETE = "The selected timer will be deleted! ";

	/** The Constant SET_CONFIG_TIMERS_TOOLTIP. */
	public static final String SET_CONFIG_TIMERS_TOOLTIP = "Set configUSE_TIMERS to Enabled first";

	// ****************************************************************************************************************

	// Tab 4

	// Tab 4 - table - tooltips
	/** The Constant DELETE_TIMER_TOOLTIP. */
	public static final String DELETE_TIMER_TOOLTIP = "The timers table is empty!";

	// Tab 4 - table - others
	/** The Constant TOOLTIP_FOR_INITIAL_COUNT. */
	public static final String TOOLTIP_FOR_INITIAL_COUNT = "Expected: an integer value (less than or equal to the Semaphore's count)";

	/** The Constant BORDER_COUNTING_SEMAPHORES. */
	public static final String BORDER_COUNTING_SEMAPHORES = "Counting Semaphores";

	/** The Constant BORDER_BINARY_SEMAPHORES. */
	public static final String BORDER_BINARY_SEMAPHORES = "Binary Semaphores";

	/** The Constant TITLE_DELETE_SEMAPHORE_WARNING. */
	public static final String TITLE_DELETE_SEMAPHORE_WARNING = "Delete semaphore warning: ";

	/**
	 * New/Edit title pair for the binary semaphore dialog.
	 */
	public static final String TITLE_NEW_BINARY_SEMAPHORE = "New Binary Semaphore";

	public static final String TITLE_EDIT_BINARY_SEMAPHORE = "Edit Binary Semaphore";

	/**
	 * Like the other DISPLAY_..._DELETE texts it ends with a space, so text appended to it stays
	 * separated.
	 */
	public static final String DISPLAY_MUTEX_DELETE = "The selected mutex will be deleted! ";

	/**
	 * Ends with a space for the same reason as DISPLAY_MUTEX_DELETE.
	 */
	public static final String DISPLAY_SEMAPHORE_DELETE = "The selected semaphore will be deleted! ";

	/**
	 * Tooltip for deleting when the counting semaphores table has no rows;
	 * DELETE_BINARY_SEMAPHORE_TOOLTIP is its binary counterpart.
	 */
	public static final String DELETE_COUNTING_SEMAPHORE_TOOLTIP = "The counting semaphores table is empty!";

	public static final String DELETE_BINARY_SEMAPHORE_TOOLTIP = "The binary semaphores table is empty!";

	/**
	 * Plain text rather than html, so it shows on one line; "strictly positive" means zero does
	 * not qualify.
	 */
	public static final String TOOLTIP_FOR_POSITIVE_VALUE = "Expected: an integer value (strictly positive)";

	/**
	 * In C a keyword cannot be an identifier; SharedServices.isCKeyword holds that keyword list.
	 */
	public static final String TOOLTIP_FOR_OBJECT_NAME = "Expected: a valid C identifier";

	/**
	 * Title counterpart of DISPLAY_WRONG_SEMAPHORE_COUNT, as TITLE_QUEUE_SIZE_REVERTED is for
	 * queue sizes.
	 */
	public static final String TITLE_SEMAPHORE_COUNT_REVERTED = "Semaphore count value reverted";

	/**
	 * Ends with ": " so the rejected count can be appended, e.g. "Invalid value detected for
	 * semaphore count: -3".
	 */
	public static final String DISPLAY_WRONG_SEMAPHORE_COUNT = "Invalid value detected for semaphore count: ";

	/**
	 * New/Edit title pair for the counting semaphore dialog.
	 */
	public static final String TITLE_NEW_COUNTING_SEMAPHORE = "New Counting Semaphore";

	public static final String TITLE_EDIT_COUNTING_SEMAPHORE = "Edit Counting Semaphore";

	/**
	 * Names the FreeRTOS macro exactly as configUSE_COUNTING_SEMAPHORES, in the same wording as
	 * the SET_CONFIG_... texts.
	 */
	public static final String TOOLTIP_SET_COUNTING_SEMAPHORES = "Set configUSE_COUNTING_SEMAPHORES to Enabled first";

	// ****************************************************************************************************************

	// Tab 5

	// Tab 5 - table - tooltips
	/** The Constant SET_CONFIG_MUTEXES_TOOLTIP. */
	public static final String SET_CONFIG_MUTEXES_TOOLTIP = "Set configUSE_MUTEXES to Enabled first";

	/**
	 * Same pattern as SET_CONFIG_MUTEXES_TOOLTIP, for configUSE_RECURSIVE_MUTEXES.
	 */
	public static final String SET_CONFIG_RECURSIVE_MUTEXES_TOOLTIP = "Set configUSE_RECURSIVE_MUTEXES to Enabled first";

	// Tab 5 - table title
	/** The Constant BORDER_MUTEXES. */
	public static final String BORDER_MUTEXES = "Mutexes";

	/** The Constant BORDER_RECURSIVE_MUTEXES. */
	public static final String BORDER_RECURSIVE_MUTEXES = "Recursive Mutexes";

	/**
	 * Empty-table tooltips for the two mutex tables, worded like DELETE_QUEUE_TOOLTIP.
	 */
	public static final String DELETE_MUTEX_TOOLTIP = "The mutexes table is empty!";

	public static final String DELETE_RECURSIVE_MUTEX_TOOLTIP = "The recursive mutexes table is empty!";

	/**
	 * New/Edit title pair for the mutex dialog.
	 */
	public static final String TITLE_NEW_MUTEX = "New Mutex";

	public static final String TITLE_EDIT_MUTEX = "Edit Mutex";

	/**
	 * New/Edit title pair for the recursive mutex dialog, kept apart from the plain mutex titles.
	 */
	public static final String TITLE_NEW_RECURSIVE_MUTEX = "New Recursive Mutex";

	public static final String TITLE_EDIT_RECURSIVE_MUTEX = "Edit Recursive Mutex";

	/**
	 * Ends with ": " so appended text reads after the colon, as in the other delete warning
	 * titles.
	 */
	public static final String TITLE_DELETE_MUTEX_WARNING = "Delete mutex warning: ";

	// Tab 5 - table - others
	/** The Constant DISPLAY_EVENT_DELETE. */
	public static final String DISPLAY_EVENT_DELETE = "The selected event will be deleted! ";

	// Tab 5
	/** The event flag name title. */
	public static final String BORDER_EVENTS = "Events";

	// ****************************************************************************************************************

	// Tab 6 - table - tooltips
	/** The Constant DELETE_EVENT_TOOLTIP. */
	public static final String DELETE_EVENT_TOOLTIP = "The events table is empty!";

	/** The Constant TITLE_DELETE_EVENT_WARNING. */
	public static final String TITLE_DELETE_EVENT_WARNING = "Delete event warning: ";

	/**
	 * New/Edit title pair for the event dialog.
	 */
	public static final String TITLE_NEW_EVENT = "New Event";

	public static final String TITLE_EDIT_EVENT = "Edit Event";

	// Tab summary
	public static final String CATEGORY_TASKS = "FreeRTOS tasks ";

	/** The Constant CATEGORY_QUEUES. */
	public static final String CATEGORY_QUEUES = "FreeRTOS queues ";

	/** The Constant CATEGORY_TIMERS. */
	public static final String CATEGORY_TIMERS = "FreeRTOS timers ";

	/** The Constant CATEGORY_MUTEXES. */
	public static final String CATEGORY_MUTEXES = "FreeRTOS mutexes ans semaphores ";

	/** The Constant CATEGORY_EVENTS. */
	public static final String CATEGORY_EVENTS = "FreeRTOS events ";

	/** The Constant CATEGORY_SUMMARY. */
	public static final String CATEGORY_SUMMARY = "Summary ";

	/** The Constant TOTAL_AMOUNT_FOR_TASKS. */
	public static final String TOTAL_AMOUNT_FOR_TASKS = "Total amount for tasks";

	/** The Constant TOTAL_AMOUNT_FOR_QUEUES. */
	public static final String TOTAL_AMOUNT_FOR_QUEUES = "Total amount for queues";

	/** The Constant TOTAL_AMOUNT_FOR_TIMERS. */
	public static final String TOTAL_AMOUNT_FOR_TIMERS = "Total amount for timers";

	/** The Constant TOTAL_AMOUNT_FOR_MUTEXES_AND_SEMAPHORES. */
	public static final String TOTAL_AMOUNT_FOR_MUTEXES_AND_SEMAPHORES = "Total amount for mutexes and semaphores";

	/** The Constant TOTAL_AMOUNT_FOR_EVENTS. */
	public static final String TOTAL_AMOUNT_FOR_EVENTS = "Total amount for events";

	// Various

	// To display fields - one emblematic user example in each depending tab for
	// each table
	/** The Constant DISPLAY_NAME_IDLE_TASK. */
	public static final String DISPLAY_NAME_IDLE_TASK = "Idle task (FreeRTOS internal)";

	/** The Constant DISPLAY_NAME_TIMER_TASK. */
	public static final String DISPLAY_NAME_TIMER_TASK = "Timer service task (FreeRTOS internal)";

	/** The Constant DISPLAY_NAME_TIMER_QUEUE. */
	public static final String DISPLAY_NAME_TIMER_QUEUE = "Timer command queue (FreeRTOS internal)";

	/** The Constant DESCRIPTION_USER_MUTEX. */
	public static final String DESCRIPTION_USER_MUTEX = "User mutex";

	/**
	 * Description for recursive mutexes, alongside DESCRIPTION_USER_MUTEX.
	 */
	public static final String DESCRIPTION_USER_RECURSIVE_MUTEX = "User recursive mutex";

	/** The Constant DESCRIPTION_USER_BINARY_SEMAPHORE. */
	public static final String DESCRIPTION_USER_BINARY_SEMAPHORE = "User binary semaphore";

	/** The Constant DESCRIPTION_USER_COUNTING_SEMAPHORE. */
	public static final String DESCRIPTION_USER_COUNTING_SEMAPHORE = "User counting semaphore";

	/** The Constant DESCRIPTION_USER_EVENT. */
	public static final String DESCRIPTION_USER_EVENT = "User event";

	/**
	 * Instantiates a new properties.
	 */
	private Properties() {
		// Only reachable through reflection, so this constants holder can never be instantiated.
		// All fields here are compile-time String constants inlined into callers, so an edited
		// text shows only in recompiled callers.
		throw new AssertionError();
	}
}
