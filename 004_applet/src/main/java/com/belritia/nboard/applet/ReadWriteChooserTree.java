/*
 * Shows recipient groups and their leaves as a two-level check-box tree. Each node carries a
 * selected state, an access type and an owner access type. setData fills the tree in a fixed
 * order: it populates the tree, ticks the user's current choices, marks the owner's write rights
 * (all of them for an admin), and applies the user's own write choices last. The setAccessOn
 * methods change access in bulk but grant write only where the owner access type is write. The two
 * getters read back the ticked nodes that ended up with write access.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbData;
import com.belritia.nboard.common.User;

import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;

/**
 * Provides a panel with a tree structure for displaying multiple Groups 
 * and leaves and users can select which ones they want.
 */
public class ReadWriteChooserTree extends ChooserTree implements MouseListener
{
   
   /**
    * Constructor for the ReadWriteChooserTree. Can be passed a
    * TreeSelectionListener, a GroupPanelListener or both, if you want the panel
    * to notify them of certain events
    */
   public ReadWriteChooserTree(
      int iType, 
      String strRootName, 
      TreeSelectionListener treeListener,
      GroupPanelListener groupPanelListener,
      boolean bAllowRootSelection,
      boolean bAllowGroupSelection,
      boolean bAllowLeafSelection)
   {
      // All arguments go unchanged to ChooserTree. The tree listener may be null, and addListeners
      // then skips it.
      super(
         iType,
         strRootName,
         treeListener,
         groupPanelListener,
         bAllowRootSelection,
         bAllowGroupSelection,
         bAllowLeafSelection);
   }
   
   protected void setCellRenderer()
   {
      m_tree.setCellRenderer(
         new ReadWriteCheckRenderer(m_iType, false));
   }
   
   protected void addListeners()
   {
      // A new NodeSelectionListener is built on every call, so two calls with no removal in
      // between would leave two mouse listeners on the tree. setData calls removeListeners before
      // it calls this.
      m_nodeSelectionListener =
         new NodeSelectionListener
            (m_tree, // tree
             false,  // isTypeCheckPanel
             false); // isTypeJList
         
      m_tree.addMouseListener
         (m_nodeSelectionListener);
      
      // The tree selection listener is optional; a null one passed to the constructor is never
      // registered.
      if(m_treeListener != null)
      {
         m_tree.addTreeSelectionListener
            (m_treeListener);
      }
   }
   
   public void setData(
      NbData[] groupArray, 
      NbData[] leafArray, 
      long[] iOwnerGroupAccessIDs, 
      long[] iOwnerLeafAccessIDs,
      long[] iUsersGroupIDs, 
      long[] iUsersLeafIDs,
      long[] iUsersGroupAccessIDs,
      long[] iUsersLeafAccessIDs,
      boolean bIsAdmin)
   {
      // The rebuild runs between removeListeners and addListeners, so all the node changes below
      // happen before the fresh NodeSelectionListener is attached.
      setDataAdded(true);
      removeListeners();
      populateTree(groupArray, leafArray);  
      selectNodes(iUsersGroupIDs, iUsersLeafIDs);
      // The owner step runs first and may set unticked leaves to write. setWriteAccessNodes then
      // sets write on each listed group and leaf and never sets read, so it only adds to what the
      // owner step left. An admin gets write owner access on every node; otherwise only the IDs in
      // the owner arrays are marked.
      if(bIsAdmin)
         setOwnerFullWriteAccess();
      else
         setOwnerAccessType(iOwnerGroupAccessIDs, iOwnerLeafAccessIDs);
      // this sets the access types chosen for the leaf and group nodes
      setWriteAccessNodes(iUsersGroupAccessIDs, iUsersLeafAccessIDs);
      addListeners();
   }
   
   public void setDefaultGroupAccess(
      int iAccessType)
   {
      // Only the top-level groups are touched, and only unticked ones, so ticked groups keep their
      // access type. A write request is skipped on groups whose owner access is read: with
      // iAccessType ACCESS_WRITE, a group with owner access ACCESS_READ keeps its type.
      // ACCESS_READ is applied to every unticked group.
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();

      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)
            model.getChild(root, i);
         if(!group.isSelected()
            && (!(iAccessType == User.ACCESS_WRITE &&  
                  group.getOwnerAccessType() == User.ACCESS_READ)))
            group.setAccessType(iAccessType);
      }
   }

   /**
    * Searches and returns each write selected group ID
    */
   public Vector getSelectedWriteGroupIDs()
   {
      // will be long IDs
      Vector vec = new Vector(200, 50);

      // Only direct children of the root are scanned. A group counts when it is both ticked and
      // set to write, and its ID is boxed as a Long. An empty tree gives an empty Vector.
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();

      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode node = (CheckBoxNode)
            model.getChild(root, i);
         if(node.isSelected() &&
            node.getAccessType() == User.ACCESS_WRITE)
         {
            vec.add(new Long(node.getID()));
         }
      }      
      return vec;
   }
   
   /**
    * Searches and returns each write selected leaf ID
    */
   public Vector getSelectedWriteLeafIDs()
   {
      // will be long IDs
      Vector vec = new Vector(200, 50);

      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      // Walks every leaf under every group. A leaf is taken when it is ticked and set to write,
      // whether or not its group is ticked.
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode node = (CheckBoxNode)
            model.getChild(root, i);

         for(int j = 0; j < node.getChildCount(); j++)
         {
            CheckBoxNode leaf = (CheckBoxNode)node.getChildAt(j);
            if(leaf.isSelected() &&
               leaf.getAccessType() == User.ACCESS_WRITE)
         {
            vec.add(new Long(leaf.getID()));
         }
         }  
      }      
      return vec;
   }

   /**
    * sets the access types for the user in the Notice recipients.
    */
   public void setWriteAccessNodes(
      long[] iGroupIDs, long[] iLeafIDs)
   {
      // The user's write choices only ever raise nodes to write; unlisted nodes keep the access
      // type they already had. A null or empty array skips that pass. Each leaf is compared
      // against every ID, so the cost grows with leaves times IDs.
      TreeModel model = m_tree.getModel();
      CheckBoxNode root= (CheckBoxNode)model.getRoot();
      if(iLeafIDs != null && iLeafIDs.length > 0)
      {
         for(int i = 0; i < model.getChildCount(root); i++)
         {
            CheckBoxNode group = (CheckBoxNode)
               model.getChild(root, i);
   
            // leaves
            for(int j = 0; j < group.getChildCount(); j++)
            {
               CheckBoxNode leaf = 
               (CheckBoxNode)group.getChildAt(j);
               for(int k = 0; k < iLeafIDs.length; k++)
               {
                  if(leaf.getID() == iLeafIDs[k])
                  {
                     leaf.setAccessType(
                        User.ACCESS_WRITE);
                     // Setting k to the array length ends the search at the first match, so a
                     // duplicate ID in the array changes nothing.
                     k = iLeafIDs.length;
                  }  
               }
            }
         }
      }
      // Groups are matched the same way, against the root's direct children only.
      if(iGroupIDs != null && iGroupIDs.length > 0)
      {
         for(int i = 0; i < model.getChildCount(root); i++)
         {
            CheckBoxNode group = (CheckBoxNode)
               model.getChild(root, i);
            for(int k = 0; k < iGroupIDs.length; k++)
            {
               if(group.getID() == iGroupIDs[k])
               {
                  group.setAccessType(
                     User.ACCESS_WRITE);
                  k = iGroupIDs.length;
               }
            }
         }
      }
   }
   
   public void setOwnerAccessType(
      long[] iGroupIDs, long[] iLeafIDs)
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root= (CheckBoxNode)model.getRoot();

      // Marks the owner's write rights on the listed nodes only; unlisted nodes keep their owner
      // access type.
      if(iLeafIDs != null && iLeafIDs.length > 0)
      {
         for(int i = 0; i < model.getChildCount(root); i++)
         {
            CheckBoxNode group = (CheckBoxNode)
               model.getChild(root, i);
   
            // leaves
            for(int j = 0; j < group.getChildCount(); j++)
            {
               CheckBoxNode leaf = 
               (CheckBoxNode)group.getChildAt(j);
               for(int k = 0; k < iLeafIDs.length; k++)
               {
                  if(leaf.getID() == iLeafIDs[k])
                  {
                     // leaves not yet selected default to write access
                     if(!leaf.isSelected())
                        leaf.setAccessType(
                           User.ACCESS_WRITE);
                     // The owner access type is set whether or not the leaf is ticked, because the
                     // setAccessOn methods check it before granting write.
                     leaf.setOwnerAccessType(
                        User.ACCESS_WRITE);
                     k = iLeafIDs.length;
                  }  
               }
            }
         }
      }
      if(iGroupIDs != null &&  iGroupIDs.length > 0)
      {
         for(int i = 0; i < model.getChildCount(root); i++)
         {
            CheckBoxNode group = (CheckBoxNode)
               model.getChild(root, i);
            for(int k = 0; k < iGroupIDs.length; k++)
            {
               if(group.getID() == iGroupIDs[k])
               {
                  // Groups only get the owner access type; unlike leaves, their own access type is
                  // left as it was.
                  group.setOwnerAccessType(
                     User.ACCESS_WRITE);
                  k = iGroupIDs.length;
               }
            }
         }
      }
   }

   public void setOwnerFullWriteAccess()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root= (CheckBoxNode)model.getRoot();

      // This acts like setOwnerAccessType with every node listed. Every leaf and group gets write
      // owner access, and unticked leaves are also set to write. Group access types are not
      // changed.
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)
            model.getChild(root, i);
         for(int j = 0; j < group.getChildCount(); j++)
         {
            CheckBoxNode leaf = (CheckBoxNode)group.getChildAt(j);
            if(!leaf.isSelected())
               leaf.setAccessType(
                  User.ACCESS_WRITE);
            leaf.setOwnerAccessType(
               User.ACCESS_WRITE);
         }
      }
      
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)
            model.getChild(root, i);
         group.setOwnerAccessType(
            User.ACCESS_WRITE);
      }
   }
   
   public void setAccessOnAllNodes(
      boolean bWriteAccess)
   {
      // write access only where requested and the owner has given write access,
      // read only access otherwise
      TreeModel model = m_tree.getModel(); 
      CheckBoxNode root = (CheckBoxNode)model.getRoot();  

      // Leaves are updated first, then the groups in a second pass. For example, with bWriteAccess
      // true a leaf with write owner access becomes write and one with read owner access becomes
      // read. With bWriteAccess false every node becomes read, whether or not it is ticked.
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)model.getChild(root, i);
         for(int j = 0; j < group.getChildCount(); j++)
         {
            CheckBoxNode leaf = (CheckBoxNode)group.getChildAt(j);
            if(bWriteAccess && (leaf.getOwnerAccessType() == User.ACCESS_WRITE))
               leaf.setAccessType(User.ACCESS_WRITE);
            else
               leaf.setAccessType(User.ACCESS_READ);
         }
      }

      // set the default group access as well
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)model.getChild(root, i);
         if(bWriteAccess && (group.getOwnerAccessType() == User.ACCESS_WRITE))
            group.setAccessType(User.ACCESS_WRITE);
         else
            group.setAccessType(User.ACCESS_READ);
      }
   }
   
   public void setAccessOnAllGroupNodes(
      boolean bWriteAccess)
   {
      // write access only where requested and the owner has given write access,
      // read only access otherwise
      TreeModel model = m_tree.getModel(); 
      CheckBoxNode root = (CheckBoxNode)model.getRoot();  

      // This applies the rule of setAccessOnAllNodes to the top-level groups only; leaves are not
      // touched.
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)model.getChild(root, i);
         if(bWriteAccess && (group.getOwnerAccessType() == User.ACCESS_WRITE))
            group.setAccessType(User.ACCESS_WRITE);
         else
            group.setAccessType(User.ACCESS_READ);
      }
   }
   
   public void setAccessOnAllLeafNodes(
      boolean bWriteAccess)
   {
      // write access only where requested and the owner has given write access,
      // read only access otherwise
      TreeModel model = m_tree.getModel(); 
      CheckBoxNode root = (CheckBoxNode)model.getRoot();  

      // This applies the same rule to every leaf under every group and leaves the groups' own
      // access types unchanged.
      for(int i = 0; i < model.getChildCount(root); i++)
      {
         CheckBoxNode group = (CheckBoxNode)model.getChild(root, i);
         for(int j = 0; j < group.getChildCount(); j++)
         {
            CheckBoxNode leaf = (CheckBoxNode)group.getChildAt(j);
            if(bWriteAccess && (leaf.getOwnerAccessType() == User.ACCESS_WRITE))
               leaf.setAccessType(User.ACCESS_WRITE);
            else
               leaf.setAccessType(User.ACCESS_READ);
         }
      }
   }

   public void setAccessOnSingleNode(
      CheckBoxNode groupNode, boolean bWriteAccess)
   {
      // A null group is ignored.
      if(groupNode == null)
         return;

      // write access only where requested and the owner has given write access,
      // read only access otherwise
      TreeModel model = m_tree.getModel(); 
      // Only the group's direct children are changed, through the model; the group node's own
      // access type is kept.
      for(int i = 0; i < model.getChildCount(groupNode); i++)
      {
         CheckBoxNode leaf = (CheckBoxNode)model.getChild(groupNode, i);
         if(bWriteAccess && (leaf.getOwnerAccessType() == User.ACCESS_WRITE))
            leaf.setAccessType(User.ACCESS_WRITE);
         else
            leaf.setAccessType(User.ACCESS_READ);
      }
   }
}
