/*
 * A modal dialog that lets the user reorder a list of named items, either board groups or boards
 * depending on the type passed in. setData must be called first: it turns an array of IDs into the
 * names shown in the list. The up and down buttons then swap adjacent names in place, and getData
 * or getIDs turn the reordered names back into IDs by matching them against the item array. Button
 * states are recomputed whenever the selection changes, and hasChanged reports whether any move
 * happened since the last setData.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.OrderArray;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Generic dialog for ordering items.
 */
public class OrderDialog extends BaseDialog implements ActionListener, ListSelectionListener {

   /**
    * Any type other than TYPE_GROUP gets the noticeboard title, icon and wording.
    */
   public static int TYPE_GROUP = 0;
   public static int TYPE_BOARD = 1;
   
   private JList m_list;

   private JButton m_bnUp;
   private JButton m_bnDown;

   // data
   private NbData [] m_itemArray;
   private String [] m_strNameArray;

   /**
    * Set by each move that actually swaps and cleared by setData.
    */
   private boolean bDirty;

   public OrderDialog(Frame parent, int iType) {
      super(parent, "", true);
      m_parent = parent;

      setSize(340, 420);
      setResizable(false);
      setVisible(false);

      String strType;
      JLabel lbIcon;
      if (iType == TYPE_GROUP){
         strType = "group";
         setTitle("Set Noticeboard Group Order");
         lbIcon = new JLabel(AppletResource.boardGroupClosed);
      }else{
         strType = "noticeboard";
         setTitle("Set Noticeboard Order");
         lbIcon = new JLabel(AppletResource.moveNoticeIcon);
      }

      // clear the layout manager
      getContentPane().setLayout(null);

      // move notice icon
      getContentPane().add(lbIcon);
      lbIcon.setBounds(20, 10, 24, 24);
      
      JLabel lab = new JLabel("Select " + strType + " and move up or down:");
      getContentPane().add(lab);
      lab.setBounds(50, 10, 205, 24);

      // move up button
      m_bnUp = new JButton(new ImageIcon(AppletResource.upIcon.getImage()));
      m_bnUp.setToolTipText("Move selected " + strType + " up the list");
      getContentPane().add(m_bnUp);
      m_bnUp.setBounds(256, 10, 24, 24);
      m_bnUp.addActionListener(this);

      // move down button
      m_bnDown = new JButton(new ImageIcon(AppletResource.downIcon.getImage()));
      m_bnDown.setToolTipText("Move selected " + strType + " down the list");
      getContentPane().add(m_bnDown);
      m_bnDown.setBounds(286, 10, 24, 24);
      m_bnDown.addActionListener(this);

      m_list = new JList();
      m_list.addListSelectionListener(this);
      JScrollPane scrollPane = new JScrollPane(m_list);
      getContentPane().add(scrollPane);
      scrollPane.setBounds(20, 40, 290, 290);
      
      // ok and cancel buttons
      JPanel p = getOkCancelButtons(null, null);
      getContentPane().add(p);
      p.setBounds(140, 350, 170, 24);
      
      // Focus goes to m_bnTwo each time the dialog is shown, so Enter runs doCancelEvent until the
      // user moves focus elsewhere.
      addComponentListener(new ComponentAdapter(){
         public void componentShown(ComponentEvent e) {
            m_bnTwo.requestFocus();
         }
      });
      
      // Enter
      ActionListener actionListener = new ActionListener(){
         // Enter anywhere in the window runs doCancelEvent when m_bnTwo has focus and doOkEvent
         // otherwise.
         public void actionPerformed(ActionEvent actionEvent){
            if (!m_bnTwo.isFocusOwner()){
               doOkEvent();
            }else{
               doCancelEvent();
            }
         }
      };
      
      this.getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);   

   }

   /**
    * Names follow the order of orderArray, not of items. An ID with no matching item leaves a null
    * in that slot, and the list is rebuilt from the new array.
    */
   public void setData(NbData [] items, long [] orderArray) {

      m_itemArray = items;

      // identify item names
      m_strNameArray = new String[orderArray.length];

      for (int i = 0; i < orderArray.length; i++){
         for (int j = 0; j < items.length; j++){
            if (items[j].getID() == orderArray[i]){
               m_strNameArray[i] = items[j].getName();
               // Setting j to the end stops the inner loop at the first match.
               j = items.length;
            }
         }
      }

      m_list.setListData(m_strNameArray);

      bDirty = false;
   }

   /**
    * Each name maps back to the first item with an equal name, so two items that share a name both
    * return the first item's ID. A null slot adds nothing. Calling this before setData throws,
    * because the name array is still null.
    */
   public OrderArray getData() {

      OrderArray orderArray = new OrderArray();

      for (int i = 0; i < m_strNameArray.length; i++){
         for (int j = 0; j < m_itemArray.length; j++){
            if (m_itemArray[j].getName().equals(m_strNameArray[i])){
               orderArray.addID(m_itemArray[j].getID());
               j = m_itemArray.length;
            }
         }
      }

      return orderArray;
   }

   public long[] getIDs(){

      // Returns null rather than an empty array when there is nothing to order.
      if (m_strNameArray == null || m_strNameArray.length == 0) {
         return null;
      }
      
      // A slot whose name matches no item keeps the default ID of 0.
      long [] iArray = new long [m_strNameArray.length];

      for (int i = 0; i < m_strNameArray.length; i++){
         for (int j = 0; j < m_itemArray.length; j++){
            if (m_itemArray[j].getName().equals(m_strNameArray[i])){
               iArray[i] = m_itemArray[j].getID();
               j = m_itemArray.length;
            }
         }
      }

      return iArray;
   }
   
   public boolean hasChanged() {
      return bDirty;
   }

   public int showDialog() {
      this.centreDialog();
      enableButtons();
      return super.showDialog();
   }

   public void actionPerformed(ActionEvent event) {

      Object obj = event.getSource();

      if (obj.equals(m_bnUp)) {
         // Index 0 is skipped because nothing sits above it; moveUp checks its bounds again.
         if (m_list.getSelectedIndex() != -1 && m_list.getSelectedIndex() != 0) {
            // process up event
            moveUp(m_list.getSelectedIndex());
         }
      } else if (obj.equals(m_bnDown)) {
         // This check still admits the last index, but moveDown's own bound of length minus one
         // makes that case a no-op.
         if (m_list.getSelectedIndex() != -1 
               && m_strNameArray != null 
               && m_list.getSelectedIndex() < m_strNameArray.length) {
            // process down event
            moveDown(m_list.getSelectedIndex());
         }
      } else {
         super.actionPerformed(event);
      }
   }

   public void valueChanged(ListSelectionEvent event) {
      enableButtons();
   }

   /**
    * Swaps the name at index with the one above it and moves the selection along, which fires
    * valueChanged and so updates the buttons. For A, B, C with index 2 selected, the list becomes
    * A, C, B with index 1 selected.
    */
   private void moveUp(int index) {

      if (m_strNameArray == null || m_strNameArray.length == 0) {
         return;
      }

      if (index < 1 || index >= m_strNameArray.length) {
         return;
      }

      String strTmp = m_strNameArray[index];

      m_strNameArray[index] = m_strNameArray[index - 1];
      m_strNameArray[index - 1] = strTmp;

      m_list.setListData(m_strNameArray);
      m_list.setSelectedIndex(index - 1);
      bDirty = true;
   }

   /**
    * The mirror of moveUp: the index must be below the last slot, so with three names only indexes
    * 0 and 1 can move.
    */
   private void moveDown(int index) {

      if (m_strNameArray == null || m_strNameArray.length == 0) {
         return;
      }

      if (index < 0 || index >= m_strNameArray.length - 1) {
         return;
      }

      String strTmp = m_strNameArray[index];

      m_strNameArray[index] = m_strNameArray[index + 1];
      m_strNameArray[index + 1] = strTmp;

      m_list.setListData(m_strNameArray);
      m_list.setSelectedIndex(index + 1);
      bDirty = true;
   }

   private void enableButtons() {
      int index = m_list.getSelectedIndex();
      m_bnUp.setEnabled(index != -1 && index != 0);
      // Down is disabled on the last row of the model, so with three rows only indexes 0 and 1
      // enable it.
      m_bnDown.setEnabled(index != -1 && index < (m_list.getModel().getSize() - 1));
   }

}
