// Stand-in for the STM32CubeMX host (not the real STM32CubeMX code): the tab of the project's user constants.
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.util.UserConstant;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class UserConstantsTab extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Lists the user constants; their values can be edited.
     */
    public UserConstantsTab(Window ownerWindow, ParamManager paramManager, IP ip) {
        super(new BorderLayout());
        UserConstant userConstant = MxSystem.getMxSystem().getUserConstant();
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        for (Map.Entry<String, String> constant : userConstant.getConstantsCopy("").entrySet()) {
            model.addRow(new Object[] {constant.getKey(), constant.getValue()});
        }
        model.addTableModelListener(e -> {
            for (int row = e.getFirstRow(); row <= e.getLastRow() && row < model.getRowCount(); row++) {
                userConstant.setConstant((String) model.getValueAt(row, 0), (String) model.getValueAt(row, 1));
            }
        });
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }
}
