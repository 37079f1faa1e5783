package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.propertysheet.NewPropertySheetPanel;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * FreeRTOS parameter tab that summarize the FreeRTOS Heap Memory Footprint
 * It includes a summary which contains 
 *   - the total amount of the heap that is used
 *   - the heap still available (= Heap total size - heap used) 
 *   
 * Then for each type of objects defined in the freertos project 
 *   - tasks (all those defined + Idle task + Timer task when timers are used by the project)
 *   - queues (all those defined + Timer queue when timers are used by the project)
 *   - timers
 *   - semaphores and mutexes (binary, counting, recursive)
 *   - event groups
 *   
 * Everything is shown in one property sheet panel, grouped by category
 * (a summary category and one category for each objects type).
 * 
 * Each property is a DefaultProperty defined with following aspect:
 * 
 *          Category Name
 * -----------------------------        
 *  displayName  |  value    / 
 * -----------------------------    >  = used on selection, then description under the table describes the property. 
 *                                      Description is an html text
 */
public final class FootprintTab implements ParamTabInterface,ChangeListener {

	/* default logger */
	private static final Logger LOGGER = LogManager.getLogger(FootprintTab.class.getName());

	/**
	 * Descriptions are wrapped in these tags so they are shown as HTML in the description area
	 * under the table.
	 */
	private static final String HTML_BEGIN = "<html>";
	private static final String HTML_END = "</html>";

	/** Name of the tab, displayed in the Windows tab*/
	private String windowName;

	/**INDEX of the pane*/
	private int index;

	/* reference to the FreeRTOS configuration plugin to get access to
	 * tasks, timers, queues, etc. configuration */
	private FreeRTOS freeRTOS;
	
	/** Properties sheet panel*/
	private NewPropertySheetPanel propertySheetPanel;

	/** property summary */
	private DefaultProperty summaryProperty;
	/**
	 * This is the second row of the Summary group. Like summaryProperty, it is kept so the next
	 * refresh can remove it by reference.
	 */
	private DefaultProperty availableHeapProperty;

	/** properties list */
	private List<DefaultProperty> globalProperties;
	/**
	 * Each list records the rows last added for one category, so the next refresh removes exactly
	 * those before adding new ones.
	 */
	private List<DefaultProperty> taskProperties;
	private List<DefaultProperty> queueProperties;
	private List<DefaultProperty> timerProperties;
	private List<DefaultProperty> mutexProperties;
	private List<DefaultProperty> eventProperties;

	/** 
	 * Shared variable that is used to know if all the objects defined
	 * in FreeRTOS configuration plugin can be allocated in the heap
	 * without overlapping the configTOTAL_HEAP_SIZE limit defined in 
	 * FreeRTOSConfig.h
	 */
	public static boolean footprintOK = true;

	/* unit displayed after the value of all properties of this tab */
	private final String bytesUnit="  Bytes";
	
	/* Name displayed in the properties boxes, always preceded by 4 spaces */
	private final String fourSpaces="    ";

	/**
	 * Constructor 
	 * @param name windows name
	 * @param index windows index
	 * @param ref reference to the FreeRTOS plugin
	 */
	public FootprintTab(String name, int index,FreeRTOS ref) {

		LOGGER.debug("FootprintTab (constructor)");
		this.windowName = name;
		this.index = index;
		this.freeRTOS = ref;

		/* init the property sheet */
		propertySheetPanel = new NewPropertySheetPanel();

		/* instantiate property passed as parameter */
		globalProperties = new ArrayList<DefaultProperty>(20);
		taskProperties = new ArrayList<DefaultProperty>(20);
		queueProperties = new ArrayList<DefaultProperty>(20);
		timerProperties = new ArrayList<DefaultProperty>(20);
		// These capacities are only initial sizes; the lists grow with the number of objects.
		mutexProperties = new ArrayList<DefaultProperty>(50);
		eventProperties = new ArrayList<DefaultProperty>(50);
		// This runs after the panel is created, since it only configures that panel.
		initSheetPanel();
	}

	
	/** 
	 * initialize the property sheet panel
	 */
	private void initSheetPanel(){		
		// Sorting is turned off so the order in which properties are added decides the layout.
		// getUI and updateGUI rely on this to show the summary first, then tasks, queues, timers,
		// mutexes and semaphores, and events.
		propertySheetPanel.setSorting(false);
		propertySheetPanel.setSortingProperties(false);
		propertySheetPanel.setDescriptionVisible(true);
		propertySheetPanel.setSortingCategories(false);
		// view as categories
		propertySheetPanel.setMode(NewPropertySheetPanel.VIEW_AS_CATEGORIES);
	}

	//********************* ParamTabInterface interface *******************

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// Change events are only logged. Rows are refreshed through getUI and updateGUI, not from
		// here.
		LOGGER.debug("stateChanged: " + e.toString());	
	}

	/* (non-Javadoc)
	 * @see com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface#apply()
	 */
	public void apply() {
		// apply, cancel and save only log, because this tab stores no setting of its own. Every
		// value is derived from freeRTOS on each refresh.
		LOGGER.debug("apply");
	}

	/* (non-Javadoc)
	 * @see com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface#cancel()
	 */
	public void cancel() {
		LOGGER.debug("cancel");
	}

	/* (non-Javadoc)
	 * @see com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface#save()
	 */
	public void save() {
		LOGGER.debug("save");
	}

	/** 
	 * @see com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface#restore()
	 */
	public void restore() { 
		// Restoring only resets the footprint flag and the tab icon. The rows themselves are
		// recomputed by the next getUI or updateGUI call.
		LOGGER.debug("restore");

		//Reset the footprint
		restoreTab();
	}
	
	public int getTabIndex() { 
		LOGGER.debug("getTabIndex: " + index);
		return index;
	}

	public String getTabTitle() { 
		LOGGER.debug("getTabTitle");
		return windowName;
	}

	/**
	 * @param parameter (name of the property requested)
	 * @return value of the property
	 */
	public String getParameter(String parameter) {
		// Parameter lookups are delegated to the FreeRTOS plugin; this tab keeps no parameters.
		return freeRTOS.getParameter(parameter); 
	}

	/**
	 * @return the page component (GUI)
	 */
	public Component getUI() {
		LOGGER.debug("getUI: " +  windowName);
		
		// if MEMORY_ALLOCATION is requesting statically allocated code, the amount of ram used is completely irrelevant
		if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)) {
			// Only static allocation: replace the content by a "not relevant" summary
			clearProperties();
		} else {
			
			//Create the summary for global ram used

			//Summary
			addSummaryProperty();

			//Global info
			addGlobalProperties();

			//Create the properties table for tasks
			addtasksProperties();

			//Create the properties table for queues
			addQueuesProperties();

			//Create the properties table for Timers
			addTimersProperties();

			//Create the properties table for mutexes and semaphores
			addMutexesProperties();

			//Create the properties table for events
			addEventsProperties();

		}

		return propertySheetPanel;
	}
	
	/**
	 * This function erase all the DefaultProperties and replaces the 
	 * summary of this tab by a "not relevant" one
	 */
	private void clearProperties() {
		
		// Delete the summary
		if(summaryProperty != null) {
			propertySheetPanel.removeProperty(summaryProperty);
		}
		//Delete the 2nd summary
		if(availableHeapProperty != null) {
			propertySheetPanel.removeProperty(availableHeapProperty);
		}
		
		// Delete the global properties
		for(int i=0; i<globalProperties.size(); i++){
			propertySheetPanel.removeProperty(globalProperties.get(i));
		}
		globalProperties.clear();
		
		//Delete the properties table for tasks
		for(int i=0; i<taskProperties.size(); i++){
			propertySheetPanel.removeProperty(taskProperties.get(i));
		}
		taskProperties.clear();

		//Delete the properties table for queues
		for(int i=0; i<queueProperties.size(); i++){
			propertySheetPanel.removeProperty(queueProperties.get(i));
		}
		queueProperties.clear();

		//Delete the properties table for Timers
		for(int i=0; i<timerProperties.size(); i++){
			propertySheetPanel.removeProperty(timerProperties.get(i));
		}
		timerProperties.clear();

		//Delete the properties table for mutexes and semaphores
		for(int i=0; i<mutexProperties.size(); i++){
			propertySheetPanel.removeProperty(mutexProperties.get(i));
		}
		mutexProperties.clear();

		//Delete the properties table for events
		for(int i=0; i<eventProperties.size(); i++){
			propertySheetPanel.removeProperty(eventProperties.get(i));
		}
		eventProperties.clear();
		
		// The "not relevant" row is stored in summaryProperty so that a later switch back to
		// dynamic allocation lets addSummaryProperty remove it before adding its own. Without that
		// it would stay on screen next to the real summary.
		summaryProperty = new DefaultProperty();
		summaryProperty.setCategory("Summary ");
		summaryProperty.setDisplayName("TOTAL HEAP USED");	
		summaryProperty.setEditable(true);
		summaryProperty.setValue("not relevant (only static allocation is in use)");
		summaryProperty.setShortDescription("not relevant (only static allocation is in use)");
		propertySheetPanel.addProperty(summaryProperty);
	}
	/**
	 * This function resets the footprint status and the tab icon,
	 * then repaints the panel.
	 */
	private void restoreTab() {

		// reset boolean to know if the footprint is ok or not
		footprintOK = true;

		// Set the icon of the tab corresponding to the boolean
		freeRTOS.updateTabIcon(this, footprintOK);

		propertySheetPanel.repaint();
	}
	
	//************* SPECIFIC FUNCTIONS *******************************
	
	// Global amount information

	private void addGlobalProperties() {
		
		// Every refresh first removes the rows added last time, then empties the list. Skipping
		// either step would leave duplicate rows from the second refresh on. Every add*Properties
		// method starts with this same pattern.
		for(int i=0; i<globalProperties.size(); i++){
			propertySheetPanel.removeProperty(globalProperties.get(i));
		}
		globalProperties.clear();

		//Create tasks property
		addAmountForTasks();
		
		//Create queues property
		addAmountForQueues();

		//Create timers property
		addAmountForTimers();

		//Create mutexes and semaphores property
		addAmountForMutexesAndSemaphores();

		//Create events property
		addAmountForEvents();

		// The amount helpers only fill globalProperties. Rows reach the panel here, in the order
		// the helpers were called.
		for(int i=0; i<globalProperties.size(); i++){
			propertySheetPanel.addProperty(globalProperties.get(i));
		}		
	}

	// Tasks
	/**
	 * Sub function called when get UI 
	 * generate a property sheet panel for the tasks property
	 */
	private void addtasksProperties(){

		//Remove all previous properties
		for(int i=0; i<taskProperties.size(); i++){
			propertySheetPanel.removeProperty(taskProperties.get(i));
		}
		taskProperties.clear();

		// must be done here to avoid getting it for each task
		int tcbSize = freeRTOS.getTCBSize();
		StringBuilder propertyShortDescription = new StringBuilder(200);
				
		//Create idle task property
		DefaultProperty property;
		// The idle task row is always added and the timer service task row only when timers are
		// used. Both come before the user tasks.
		addIdleTaskProperty(tcbSize);
		
		//Create eventually the timer task property
		if(freeRTOS.useTimers()) {
			addTimerTaskProperty(tcbSize);
		}

		//ADD TASKS PROPERTY (only for those allocated DYNAMICALLY)
		int rowCount = freeRTOS.getTasksCount();
		for (int i=0; i<rowCount; i++){
			String option = freeRTOS.getTaskAllocationOption(i);
			// Only tasks whose option is exactly "Dynamic" take heap space here, so static tasks
			// get no row. The option string must not be null.
			if(option.equals("Dynamic")) {

				//Create properties
				property = new DefaultProperty();
				property.setCategory("FreeRTOS tasks ");
				property.setDisplayName(fourSpaces + freeRTOS.getTaskName(i));		
				property.setEditable(true);
				int sizeForUserTask = freeRTOS.heapSizeForOneUserTask(i);

				// Build the string
				propertyShortDescription.setLength(0);
				propertyShortDescription.append(HTML_BEGIN + "User task (start function: "  + 
						freeRTOS.getTaskStartFunction(i) + ")");
				propertyShortDescription.append("<br><br><b>More about that user task:</b><br> ");
				propertyShortDescription.append("FreeRTOS requires to allocate in the heap for that user task:");
				// Stack sizes are counted in 32-bit words, hence the factor 4. A 96 byte TCB with
				// a 128 word stack gives 96 + 512 = 608 bytes.
				propertyShortDescription.append("<br>number of bytes = <b>TCB size</b> + (4 * <b>task stack size</b>)");
				propertyShortDescription.append("<br><br>Here: <br>TCB size = " + tcbSize + 
						"<br>task stack size = " + freeRTOS.getTaskStackSizeInWords(i));

				propertyShortDescription.append(HTML_END);
				property.setShortDescription(propertyShortDescription.toString());
				property.setValue(sizeForUserTask+ bytesUnit);
				taskProperties.add(property);
			}
		}

		//Add to the sheet panel
		for(int i=0; i<taskProperties.size(); i++){
			propertySheetPanel.addProperty(taskProperties.get(i));
		}
	}

	private void addIdleTaskProperty(int tcbSize){
		int sizeForIdle = freeRTOS.heapSizeForIdleTask();
		StringBuilder propertyShortDescription = new StringBuilder(200);
		DefaultProperty property = new DefaultProperty();

		// Build the string
		propertyShortDescription.append(HTML_BEGIN +"The idle task (created by the FreeRTOS scheduler)");
		propertyShortDescription.append("<br><br><b>More about the idle task:</b><br> ");
		propertyShortDescription.append("The idle task is created automatically when the RTOS scheduler is started to ensure there is "
				+ "always at least one task that is able to run. It is created at the lowest possible priority to ensure it does "
				+ "not use any CPU time if there are higher priority application tasks in the ready state."+
				"<br>(see vTaskStartScheduler function in tasks.c file)");
		propertyShortDescription.append("<br><br>FreeRTOS requires to allocate in the heap for the idle task:");
		propertyShortDescription.append("<br>number of bytes = <b>TCB size</b> + (4 * <b>configMINIMAL_STACK_SIZE</b>)");
		propertyShortDescription.append("<br><br>Here: <br>TCB size = " + tcbSize + "<br>configMINIMAL_STACK_SIZE = "
				+ freeRTOS.getMinimalStackSize());

		propertyShortDescription.append(HTML_END);

		// Set property name and value
		property.setCategory("FreeRTOS tasks ");
		property.setDisplayName(fourSpaces + "Idle task (FreeRTOS internal)");		
		property.setEditable(true);
		property.setShortDescription(propertyShortDescription.toString());
		property.setValue(sizeForIdle+ bytesUnit);
		taskProperties.add(property);
	}
	private void addTimerTaskProperty(int tcbSize){
		int sizeForTimerTask = freeRTOS.heapSizeForTimerTask();
		StringBuilder propertyShortDescription = new StringBuilder(200);
		DefaultProperty property = new DefaultProperty();
		
		// Build the string
		propertyShortDescription.append(HTML_BEGIN + "The timer service task (created by the FreeRTOS scheduler)");
		propertyShortDescription.append("<br><br><b>More about the timer service task:</b><br> ");
		propertyShortDescription.append("The timer service task will be automatically created as the RTOS scheduler starts "+
				"<b>when configUSE_TIMERS is set to 1.</b> ");
		propertyShortDescription.append("<br><br>FreeRTOS requires to allocate in the heap for the timer service task:");
		propertyShortDescription.append("<br>number of bytes = <b>TCB size</b> + (4 * <b>configTIMER_TASK_STACK_DEPTH</b>)");
		propertyShortDescription.append("<br><br>Here: <br>TCB size = " + tcbSize + "<br>configTIMER_TASK_STACK_DEPTH = "
				+ freeRTOS.getTimerTaskStackDepth());

		propertyShortDescription.append(HTML_END);

		// Set property name and value
		property.setCategory("FreeRTOS tasks ");
		property.setDisplayName(fourSpaces + "Timer service task (FreeRTOS internal)");		
		property.setEditable(true);
		property.setShortDescription(propertyShortDescription.toString());
		property.setValue(sizeForTimerTask + bytesUnit);
		taskProperties.add(property);
	}


	// Queues
	/**
	 * Sub function called when get UI 
	 * generate a property sheet panel for the queues property
	 */
	private void addQueuesProperties(){
		
		//Remove all previous properties
		for(int i=0; i<queueProperties.size(); i++){
			propertySheetPanel.removeProperty(queueProperties.get(i));
		}
		queueProperties.clear();
		
		//Timer queue ALLOCATED DYNAMICALLY by the timer task (if needed)
		if(freeRTOS.heapSizeForTimerQueue()>0){

			//Create properties
			DefaultProperty property = new DefaultProperty();
			StringBuilder propertyShortDescription = new StringBuilder(200);

			// Build the string
			propertyShortDescription.append("<html>Created by the FreeRTOs scheduler when configUSE_TIMERS is Enabled");
			propertyShortDescription.append("<br><br><b>More about the timer command queue:</b><br> ");
			propertyShortDescription.append("When configUSE_TIMERS is Enabled, the scheduler automatically creates a message queue "
					+ "used to send commands to the timer service task (timer start, timer stop, ...).</b> ");
			propertyShortDescription.append("<br>The number of elements of this queue (number of messages that can be hold)"
					+ " is configurable through the define: configTIMER_QUEUE_LENGTH");
			propertyShortDescription.append("<br><br>FreeRTOS requires to allocate in the heap for the timer command queue:");
			propertyShortDescription.append("<br>number of bytes = 76 + queue_storage_area. ");
			// With configTIMER_QUEUE_LENGTH set to 10, this text gives 76 + (12 * 10 + 16) = 212
			// bytes.
			propertyShortDescription.append("<br>queue_storage_area (in bytes) = (12 * configTIMER_QUEUE_LENGTH) + 16.");
			propertyShortDescription.append("<br><br>Here: <br>configTIMER_QUEUE_LENGTH = "
					+ freeRTOS.getTimerQueueLength());
			propertyShortDescription.append(HTML_END);


			// Set property name and value
			property.setCategory("FreeRTOS queues ");
			property.setDisplayName(fourSpaces + "Timer command queue (FreeRTOS internal)");		
			property.setEditable(true);
			property.setShortDescription(propertyShortDescription.toString());
			property.setValue(freeRTOS.heapSizeForTimerQueue()+ bytesUnit);
			queueProperties.add(property);
		}

		//USER QUEUES ALLOCATED DYNAMICALLY
		int rowCount = freeRTOS.getQueuesCount();		
		for (int i=0; i<rowCount; i++){
			String option = freeRTOS.getQueueOption(i);
			if(option.equals("Dynamic")) {

				//Create properties
				DefaultProperty property;
				property = new DefaultProperty();
				int queueElementSize = freeRTOS.getQueueElementsSize(i);
				// An element size of -1 marks a type whose size is unknown. The description then
				// uses 4 bytes and adds a warning naming the type; dataType is read for that
				// warning only.
				boolean isWarningNeeded = (queueElementSize==-1);
				if (isWarningNeeded)
				{
					//Unknown element size: fall back to 4 bytes
					queueElementSize = 4;
				}
				String dataType = freeRTOS.getQueueElementType(i);
				StringBuilder propertyShortDescription = new StringBuilder(200);

				// Build the string
				propertyShortDescription.append(HTML_BEGIN + "User message queue.");
				propertyShortDescription.append("<br><br><b>More about the user message queue:</b><br> ");
				propertyShortDescription.append("FreeRTOS requires to allocate in the heap for that message queue:");
				propertyShortDescription.append("<br>number of bytes = 76 + queue_storage_area. ");
				// For 16 elements of 4 bytes each, this text gives 76 + (4 * 16 + 16) = 156 bytes.
				propertyShortDescription.append("<br>queue_storage_area (in bytes) = (element_size * nb_elements) + 16.");
				propertyShortDescription.append("<br><br>Here: <br>element_size = " + queueElementSize);
				propertyShortDescription.append("<br>nb_elements = " + freeRTOS.getQueueElementsNumber(i));
				if(isWarningNeeded)
				{
					propertyShortDescription.append("<br><br><b>WARNING</b><br>The size of the given element type (<b>" + dataType.trim() + "</b>) is unknown! Default size used: 4");
				}
				
				propertyShortDescription.append(HTML_END);

				// Set property name and value
				property.setCategory("FreeRTOS queues ");
				property.setDisplayName(fourSpaces + freeRTOS.getQueueName(i));		
				property.setEditable(true);
				property.setShortDescription(propertyShortDescription.toString());
				// The shown value comes from heapSizeForOneUserQueue. queueElementSize above only
				// feeds the description text.
				property.setValue(freeRTOS.heapSizeForOneUserQueue(i)+ bytesUnit);
				queueProperties.add(property);
			}
		}


		//Add to the sheet panel
		for(int i=0; i<queueProperties.size(); i++){
			propertySheetPanel.addProperty(queueProperties.get(i));
		}
	}

	// Sw Timers
	/**
	 * Sub function called when get UI 
	 * generate a property sheet panel for the timers property
	 */
	private void addTimersProperties(){
		//Remove all previous properties
		for(int i=0; i<timerProperties.size(); i++){
			propertySheetPanel.removeProperty(timerProperties.get(i));
		}
		timerProperties.clear();

		// Without timers no timer row is built at all, static or dynamic. The list stays empty
		// after the removal above.
		if(freeRTOS.useTimers()) {
			// USER TIMERS ALLOCATED DYNAMICALLY (and static ones with CMSIS RTOS v2)
			DefaultProperty property;
			int rowCount = freeRTOS.getTimersCount();		
			for (int i=0;i<rowCount;i++){

				// Get allocation option of the timer 
				String option = freeRTOS.getTimerAllocationOption(i);

				//Timer is allocated dynamically
				if(option.equals("Dynamic")) {
					//Create properties
					property = new DefaultProperty();
					property.setCategory("FreeRTOS timers ");
					property.setDisplayName(fourSpaces + freeRTOS.getTimerName(i));	
					property.setEditable(true);
					property.setShortDescription("User timer (callback function: " + freeRTOS.getTimerCallback(i)  + ")");
					// Every dynamic timer shows the same heapSizeForUserTimers value, which takes
					// no index.
					property.setValue(freeRTOS.heapSizeForUserTimers()+ bytesUnit);
					timerProperties.add(property);
				}
				//Timer is allocated statically with CMSIS RTOS v2 API
				else if(FreeRTOS.apiInUse.equals("CMSIS_RTOS_V2") && option.equals("Static")) {
					//Create properties
					property = new DefaultProperty();
					property.setCategory("FreeRTOS timers ");
					property.setDisplayName(fourSpaces + freeRTOS.getTimerName(i));	
					property.setEditable(true);
					property.setShortDescription("User timer (callback function: " + freeRTOS.getTimerCallback(i)  + ")");
					property.setValue(TabsConstants.FOOTPRINT_STATIC_TIMER + bytesUnit); // Unexpected 8 bytes for cmsis rtos V2
					timerProperties.add(property);
				}
			} // for (int i=0;i<rowCount;i++){

			//Add to the sheet panel
			for(int i=0; i<timerProperties.size(); i++){
				propertySheetPanel.addProperty(timerProperties.get(i));
			}
		}
	}

	/**
	 * Sub function called when get UI 
	 * generate a property sheet panel for the mutexes and semaphores property
	 */
	private void addMutexesProperties(){
		//Remove all previous properties
		for(int i=0; i<mutexProperties.size(); i++){
			propertySheetPanel.removeProperty(mutexProperties.get(i));
		}
		mutexProperties.clear();

		//USER MUTEXES ALLOCATED DYNAMICALLY
		DefaultProperty property;
		int rowCount = freeRTOS.getMutexesCount();		
		for (int i=0;i<rowCount;i++){
			String option = freeRTOS.getMutexOption(i);
			if(option.equals("Dynamic")) {
				//Create properties
				property = new DefaultProperty();
				// All four loops use this exact category string, trailing space included, so
				// mutexes, recursive mutexes, binary and counting semaphores share one group. A
				// different spelling in one loop would split them into two groups. All four kinds
				// show the same FOOTPRINT_MUTEX size.
				property.setCategory("FreeRTOS mutexes ans semaphores ");
				property.setDisplayName(fourSpaces + freeRTOS.getMutexName(i));
				property.setEditable(true);
				property.setShortDescription("User mutex");
				property.setValue(TabsConstants.FOOTPRINT_MUTEX + bytesUnit);
				mutexProperties.add(property);

			}
		} // for (int i=0;i<rowCount;i++){

		//USER RECURSIVE MUTEXES ALLOCATED DYNAMICALLY
		rowCount = freeRTOS.getRecursiveMutexesCount();
		for (int i=0;i<rowCount;i++){
			String option = freeRTOS.getRecursiveMutexOption(i);
			if(option.equals("Dynamic")) {
				//Create properties
				property = new DefaultProperty();
				property.setCategory("FreeRTOS mutexes ans semaphores ");
				property.setDisplayName(fourSpaces + freeRTOS.getRecursiveMutexName(i));
				property.setEditable(true);
				property.setShortDescription("User recursive mutex");
				property.setValue(TabsConstants.FOOTPRINT_MUTEX + bytesUnit);
				mutexProperties.add(property);
			}

		} // for (int i=0;i<rowCount;i++){


		//USER BINARY SEMAPHORE ALLOCATED DYNAMICALLY
		rowCount = freeRTOS.getBinarySemaphoresCount();	
		for (int i=0;i<rowCount;i++){
			String option = freeRTOS.getBinarySemaphoreOption(i);
			if(option.equals("Dynamic")) {
				//Create properties
				property = new DefaultProperty();
				property.setCategory("FreeRTOS mutexes ans semaphores ");
				property.setDisplayName(fourSpaces + freeRTOS.getBinarySemaphoreName(i));
				property.setEditable(true);
				property.setShortDescription("User binary semaphore");
				property.setValue(TabsConstants.FOOTPRINT_MUTEX + bytesUnit);
				mutexProperties.add(property);

			}
		} // for (int i=0;i<rowCount;i++){

		//USER COUNTING SEMAPHORE ALLOCATED DYNAMICALLY
		rowCount = freeRTOS.getCountingSemaphoresCount();	
		for (int i=0;i<rowCount;i++){
			// Get allocation option of the semaphore 
			String option = freeRTOS.getCountingSemaphoreOption(i);
			if(option.equals("Dynamic")) {

				//Create properties
				property = new DefaultProperty();
				property.setCategory("FreeRTOS mutexes ans semaphores ");
				property.setDisplayName(fourSpaces + freeRTOS.getCountingSemaphoreName(i));
				property.setEditable(true);
				property.setShortDescription("User counting semaphore");
				property.setValue(TabsConstants.FOOTPRINT_MUTEX + bytesUnit);
				mutexProperties.add(property);
			}
		} // for (int i=0;i<rowCount;i++){

		//Add to the sheet panel
		for(int i=0; i<mutexProperties.size(); i++){
			propertySheetPanel.addProperty(mutexProperties.get(i));
		}
	}

	/**
	 * Sub function called when get UI 
	 * generate a property sheet panel for the events property
	 */
	private void addEventsProperties(){
		//Remove all previous properties
		for(int i=0; i<eventProperties.size(); i++){
			propertySheetPanel.removeProperty(eventProperties.get(i));
		}
		eventProperties.clear();

		// Event group rows are built only when events are in use. Otherwise the list stays empty
		// after the removal above.
		if(freeRTOS.useEvents()) {
			// USER EVENT GROUPS ALLOCATED DYNAMICALLY
			DefaultProperty property;

			int rowCount = freeRTOS.getEventsCount();		
			for (int i=0;i<rowCount;i++){

				// Get allocation option of the event group 
				String option = freeRTOS.getEventAllocationOption(i);

				//Event group is allocated dynamically
				if(option.equals("Dynamic")) {
					//Create properties
					property = new DefaultProperty();
					property.setCategory("FreeRTOS events ");
					property.setDisplayName(fourSpaces + freeRTOS.getEventName(i));	
					property.setEditable(true);
					property.setShortDescription("User event");
					property.setValue(TabsConstants.FOOTPRINT_EVENT + bytesUnit);

					eventProperties.add(property);
				}
			} // for (int i=0;i<rowCount;i++){

			//Add to the sheet panel
			for(int i=0; i<eventProperties.size(); i++){
				propertySheetPanel.addProperty(eventProperties.get(i));
			}
		}
	}

	// Global amount de la heap RAM pour ces objets
	private void addSummaryProperty() {
		// Delete the summary
		if(summaryProperty != null) {
			// Both summary rows are rebuilt as new objects on each call, so the previous ones must
			// be removed by reference first. This includes the row put there by clearProperties.
			propertySheetPanel.removeProperty(summaryProperty);
		}
		//Delete the 2nd summary
		if(availableHeapProperty != null) {
			propertySheetPanel.removeProperty(availableHeapProperty);
		}
		summaryProperty = new DefaultProperty();
		availableHeapProperty = new DefaultProperty();

		//Get the heap used and configTOTAL_HEAP_SIZE defined in FreeRTOSConfig.h
		int size = freeRTOS.getTotalHeapSizeInUse();
		int configTotalHeapSize = freeRTOS.getConfigTotalHeapSize();
		String heapScheme = freeRTOS.getHeapScheme();

		//CHECK if the heap size used is ok
		if ("heap_3".equalsIgnoreCase(heapScheme)) {
			// With heap_3 the standard malloc is used and configTOTAL_HEAP_SIZE bounds nothing, so
			// the footprint is always reported as fine whatever the computed total.
			footprintOK = true;
		} 
		else {
			// This plain comparison against configTOTAL_HEAP_SIZE is the only place in this class
			// that can set footprintOK to false. The test is inclusive: with a 15360 byte heap,
			// 15360 bytes in use still passes and 16000 fails. footprintOK is static, so it is
			// shared by every FootprintTab, and the last call here or in restoreTab decides it.
			footprintOK = (configTotalHeapSize>=size);
		}
		LOGGER.debug("[FootprintTab] addSummaryProperty ==> "+ footprintOK);

		StringBuilder shortDescription = new StringBuilder(1000);

		//*******  STRING 1 : Total amount *******
		shortDescription.append(HTML_BEGIN+"Total amount of the heap used by known objects (user objects, internal freertos objects)");

		// If footprint is not ok add a warning message
		if(!footprintOK) {
			shortDescription.append("<br><br><b><font color=#ff0000>WARNING</font></b><br>Current computed value is greater than "
					+ "the configTOTAL_HEAP_SIZE value set in <b>Config parameters</b> tab");

			shortDescription.append("<br>To avoid runtime issues, you should increase config_TOTAL_HEAP_SIZE, "
					+ "remove/adjust some "
					+ "defined objects (tasks, queues, timers, mutexes, semaphores) or change the Memory Management scheme to heap_3");
		}

		//*******  STRING 2 : HEAP explanation *******
		if ("heap_3".equalsIgnoreCase(heapScheme)) {
			shortDescription.append("<br><br><b>WARNING</b><br>As heap_3 is the <b>Memory Management scheme</b> selected," + " the"
					+ " computed value is just for information (config_TOTAL_HEAP_SIZE being useless in that case)");

		} else {
			shortDescription.append("<br><br><b>More about FreeRTOS Heap:</b><br> ");
			shortDescription.append("FreeRTOS uses a region of memory called Heap (into the RAM) to allocate memory for tasks, "
					+ "queues, timers, semaphores, mutexes and when dynamically creating variables.");
			shortDescription.append("<br>(<i>FreeRTOS heap is different than the system heap defined at the compiler level</i>)");
			shortDescription.append("<br><br>The total amount of that available heap space is set by <b>configTOTAL_HEAP_SIZE</b> "
					+ "which is defined in FreeRTOSConfig.h.");
			shortDescription.append("<br><br>FreeRTOS offers several heap management schemes that range in complexity and features.");
			shortDescription.append("It includes five sample memory allocation implementations, each of which are decribed in the "
					+ "following link: ");
			shortDescription.append("http://www.freertos.org/a00111.html");

			shortDescription.append("<br><br>As the selected heap management scheme is not heap_3:");
			shortDescription.append("<br>* when FreeRTOS requires RAM, instead of calling the standard malloc it calls <b>PvPortMalloc()</b>.");
			shortDescription.append("<br>* when it needs to free memory it calls <b>PvPortFree()</b> instead of the standard free().");

			shortDescription.append(HTML_END);
		}

		//ADD heap still available
		availableHeapProperty.setCategory("Summary ");
		availableHeapProperty.setDisplayName("HEAP STILL AVAILABLE");
		// The available amount stays at zero when the total is exceeded, so no negative figure is
		// shown in that case. A 15360 byte heap with 3000 bytes in use shows 12360.
		int availableHeap = 0;
		if(footprintOK) {
			availableHeap = configTotalHeapSize - size;
		}
		availableHeapProperty.setEditable(true);
		availableHeapProperty.setValue(availableHeap + bytesUnit);
		availableHeapProperty.setShortDescription(HTML_BEGIN+"Amount of the heap still available (equals to <b>config_TOTAL_HEAP_SIZE</b> - <b>TOTAL HEAP USED)</b></html>");
		// This row is added before TOTAL HEAP USED, so it is listed first in the Summary group.
		propertySheetPanel.addProperty(availableHeapProperty);

		//ADD  global amount de la heap RAM pour ces objets
		summaryProperty.setCategory("Summary ");
		summaryProperty.setDisplayName("TOTAL HEAP USED");	
		summaryProperty.setEditable(true);
		// The displayed total is read again from freeRTOS after the check above.
		summaryProperty.setValue(freeRTOS.getTotalHeapSizeInUse() + bytesUnit);
		summaryProperty.setShortDescription(shortDescription.toString());
		propertySheetPanel.addProperty(summaryProperty);		
	}

	private void addAmountForTasks() {
		DefaultProperty property = new DefaultProperty();
		// The task total adds the dynamic user tasks to the idle and timer service task amounts,
		// matching the rows built in addtasksProperties.
		int size = freeRTOS.totalHeapSizeForUserTasks("Dynamic") + freeRTOS.heapSizeForTimerTask()
				+ freeRTOS.heapSizeForIdleTask();
		StringBuilder shortDescription = new StringBuilder(500);

		shortDescription.append(HTML_BEGIN+"Total amount of RAM used by defined tasks.");
		shortDescription.append("<br><br><b>More about tasks:</b><br> ");
		shortDescription.append("Each created task (including the idle task) requires a Task Control Block (TCB) and "
				+ "a stack that are allocated in the heap.");
		shortDescription.append("<br><br>The <b>TCB size</b> in bytes depends on the options enabled in the FreeRTOSConfig.h");
		// With every listed option enabled, the TCB grows from 96 to 96 + 8 + 8 + 8 = 120 bytes.
		shortDescription.append("<br>*  with minimum configuration the TCB size is 96 bytes.");
		shortDescription.append("<br>*  if configUSE_TASK_NOTIFICATIONS enabled, add 8 bytes");
		shortDescription.append("<br>*  if configUSE_TRACE_FACILITY enabled, add 8 bytes");
		shortDescription.append("<br>*  if configUSE_MUTEXES enabled, add 8 bytes");

		shortDescription.append("<br><br>The <b>task stack size</b> is passed as argument when creating a task. "
				+ "The task stack size is defined in words (here, of 32 bits) not in bytes");
		shortDescription.append("<br><br>Finally, FreeRTOS requires to allocate in the heap for each task:");
		shortDescription.append("<br>number of bytes = <b>TCB_size</b> + (4 * <b>task stack size</b>)");
		shortDescription.append(HTML_END);

		property.setCategory("Summary ");
		property.setDisplayName(fourSpaces + "Total amount for tasks");
		property.setEditable(true);
		property.setValue(size + bytesUnit);
		property.setShortDescription(shortDescription.toString());

		globalProperties.add(property);

	}

	private void addAmountForQueues() {
		DefaultProperty property = new DefaultProperty();
		// The queue total includes the timer command queue, as the per-queue rows do.
		int size = freeRTOS.totalHeapSizeForUserQueues() + freeRTOS.heapSizeForTimerQueue();
		StringBuilder shortDescription = new StringBuilder(300);

		shortDescription.append(HTML_BEGIN+"Total amount of RAM used by defined queues (including the timer queue"
				+ ", when applicable)");
		shortDescription.append("<br><br><b>More about queues:</b><br> ");
		shortDescription.append("FreeRTOS requires to allocate in the heap for each message queue:");
		shortDescription.append("<br>number of bytes = 76 + queue_storage_area. ");
		shortDescription.append("<br>queue_storage_area (in bytes) = (element_size * nb_elements) + 16.");
		shortDescription.append(HTML_END);

		property.setCategory("Summary ");
		property.setDisplayName(fourSpaces + "Total amount for queues");
		property.setEditable(true);
		property.setValue(size + bytesUnit);
		property.setShortDescription(shortDescription.toString());

		globalProperties.add(property);

	}

	private void addAmountForTimers() {
		DefaultProperty property = new DefaultProperty();
		int size = freeRTOS.totalHeapSizeForUserTimers();
		StringBuilder shortDescription = new StringBuilder(200);

		shortDescription.append(HTML_BEGIN + "Total amount of RAM used by defined timers.");
		shortDescription.append("<br><br><b>More about timers:</b><br> ");
		// At 48 bytes each, three dynamic timers come to 144 bytes.
		shortDescription.append("FreeRTOS requires 48 bytes to allocate in the heap for each timer."
				+ "<br>Note: static timers in CMSIS-RTOS V2 allocate at least 8 bytes (call to pvPortMalloc in osTimerNew)");
		shortDescription.append(HTML_END);

		property.setCategory("Summary ");
		property.setDisplayName(fourSpaces + "Total amount for timers");
		property.setEditable(true);
		property.setValue(size + bytesUnit);
		property.setShortDescription(shortDescription.toString());

		globalProperties.add(property);
	}

	private void addAmountForMutexesAndSemaphores() {
		DefaultProperty property = new DefaultProperty();
		// The "Dynamic" argument limits the total to dynamically allocated mutexes and semaphores,
		// matching the rows in addMutexesProperties.
		int size = freeRTOS.totalHeapSizeForMutexesAndSemaphores("Dynamic");
		StringBuilder shortDescription = new StringBuilder(200);

		shortDescription.append(HTML_BEGIN+"Total amount of RAM used by defined mutexes and semaphores .");
		shortDescription.append("<br><br><b>More about mutexes and semaphores:</b><br> ");
		// At 88 bytes each, two mutexes and one counting semaphore come to 264 bytes.
		shortDescription.append("FreeRTOS requires 88 bytes to allocate in the heap for each mutex/semaphore.");
		shortDescription.append(HTML_END);

		property.setCategory("Summary ");
		property.setDisplayName(fourSpaces + "Total amount for mutexes and semaphores");
		property.setEditable(true);
		property.setValue(size + bytesUnit);
		property.setShortDescription(shortDescription.toString());

		globalProperties.add(property);
	}

	private void addAmountForEvents() {
		DefaultProperty property = new DefaultProperty();
		// The "Dynamic" argument limits the total to dynamically allocated event groups, matching
		// the rows in addEventsProperties.
		int size = freeRTOS.totalHeapSizeForUserEvents("Dynamic");
		StringBuilder shortDescription = new StringBuilder(100);

		shortDescription.append(HTML_BEGIN+"Total amount of RAM used by defined events .");
		shortDescription.append("<br><br><b>More about events:</b><br> ");
		shortDescription.append("FreeRTOS requires 32 bytes to allocate in the heap for each vent.");
		shortDescription.append(HTML_END);

		property.setCategory("Summary ");
		property.setDisplayName(fourSpaces + "Total amount for events");
		property.setEditable(true);
		property.setValue(size + bytesUnit);
		property.setShortDescription(shortDescription.toString());

		globalProperties.add(property);
	}

	/** 
	 * @return the total size of the heap that is used by all the FreeRTOS
	 * objects defined in freertos plugin.
	 */
	public int getTotalHeapSizeInUse() {
		return freeRTOS.getTotalHeapSizeInUse();
	}

	/**
	 * Method which updates the content of the displayed tab
	 */
	public void updateGUI() {
		LOGGER.debug("updateGUI");
		
		// if MEMORY_ALLOCATION is requesting statically allocated code, the amount of ram used is completely irrelevant
		String memoryAllocation = getParameter("MEMORY_ALLOCATION");
		// The same non-null rule and the same static-only branch as in getUI apply here. Both
		// methods must stay in step, because either one may be the last to refresh the panel.
		if(memoryAllocation.equals(CommonConstants.ONLY_STATIC)) {
			// Only static allocation: replace the content by a "not relevant" summary
			clearProperties();
		} else {
			
			//Create the summary for global ram used

			//Summary
			addSummaryProperty();

			//Global info
			addGlobalProperties();

			//Create the properties table for tasks
			addtasksProperties();

			//Create the properties table for queues
			addQueuesProperties();

			//Create the properties table for Timers
			addTimersProperties();

			//Create the properties table for mutexes and semaphores
			addMutexesProperties();

			//Create the properties table for events
			addEventsProperties();

		}
	}
}
