/*
 * Provides a FreeRTOS parameter tab whose title and position come from the constructor and whose
 * content depends on the USE_MPU parameter, which is read again on every getUI call. When that
 * value is 2 the tab shows a titled BOARD panel of buttons, and for any other value it shows a
 * text area saying the settings are not supported. The apply, cancel, restore, save and
 * stateChanged hooks have empty bodies, so nothing the tab shows is ever written back.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MpuSettingsTab implements ParamTabInterface, ChangeListener
{


    private static final Logger LOGGER =
            LogManager.getLogger(MpuSettingsTab.class.getName());

    private String windowName;
    private int index;
    private FreeRTOS freeRTOS;
    private JPanel mainPanel;
    private JPanel boardPanel;
    private JPanel regionsPanel;



    /**
     * Only stores the title, tab position and FreeRTOS handle. No Swing component exists until
     * getUI runs.
     */
    public MpuSettingsTab(String windowName, int index,
                          FreeRTOS freeRTOS)
    {
        LOGGER.debug("MpuSettingsTab (constructor)");
        this.windowName = windowName;
        this.index = index;
        this.freeRTOS = freeRTOS;

    }


    @Override
    public void stateChanged(ChangeEvent changeEvent)
    {

    }

    public void apply()
    {

    }

    public void cancel()
    {

    }

    /*
      To specify the position of the window in the freeRTOS tabs
     */
    @Override
    public int getTabIndex()
    {
        LOGGER.debug("getTabIndex: " + this.index);
        return this.index;
    }

    /*
      To specify the name of the window
     */
    @Override
    public String getTabTitle()
    {
        LOGGER.debug("getTabTitle");
        return this.windowName;
    }

    /**
     * Builds new panels on each call and overwrites the mainPanel, boardPanel and regionsPanel
     * fields, so components from an earlier call are not reused.
     */
    @Override
    public Component getUI()
    {

        int mpuUsed = freeRTOS.getParameterValue("USE_MPU");
        LOGGER.debug(mpuUsed);

        //create main panel
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // Only the exact value 2 selects the board layout. Any other value, 0 included, takes the
        // else branch.
        if (mpuUsed == 2)
        {

            //create board panel and add it to main panel
            boardPanel = new JPanel();
            boardPanel.setLayout(new BoxLayout(boardPanel, BoxLayout.Y_AXIS));

            if (mpuUsed == 0)
            {
                boardPanel.add(new JButton("no mpu"));
            }
            else
            {
                boardPanel.add(new JButton("with mpu"));
            }

            // The border line and title font come from TabsConstants, the same constants the
            // events tab uses for its table border.
            TitledBorder border = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,
                    "BOARD", TitledBorder.LEFT, TitledBorder.TOP,
                    TabsConstants.TITLE_FONT);
            boardPanel.setBorder(border);

            JButton button = new JButton("test1");
            boardPanel.add(button);

            button = new JButton("test2");
            boardPanel.add(button);

            regionsPanel = new JPanel();
            regionsPanel.setLayout(new BorderLayout());

            TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE,
                    "REGIONS", TitledBorder.LEFT, TitledBorder.TOP,
                    TabsConstants.TITLE_FONT);
            regionsPanel.setBorder(borderTemp);

            mainPanel.add(boardPanel);
        }
        else
        {
            // The text area is created with its default editable state, so the user can type into
            // the message.
            mainPanel.add(new
                    JTextArea
                    ("MPU settings not allowed / not yet supported (activity on-going on F4)"));
        }





        return mainPanel;
    }

    public void restore()
    {

    }

    public void save()
    {

    }
}
