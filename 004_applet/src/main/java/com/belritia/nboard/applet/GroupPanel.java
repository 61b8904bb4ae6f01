/*
 * Builds and maintains a JTree of CheckBoxNode items with one root, a level of group nodes and a
 * level of leaf nodes under each group, and answers queries about their check, highlight and
 * expansion state. setData turns NbData arrays into a fresh DefaultTreeModel, detaching the
 * listeners first and reattaching them afterwards. Later edits (add, update, delete) go through
 * the DefaultTreeModel so the tree is notified. Right and left mouse releases are resolved to the
 * nearest row's node and handed to the GroupPanelListener. Every query walks the root's children
 * and their children directly, so only the two levels below the root are ever examined.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NbData;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class GroupPanel extends JPanel implements MouseListener
{
   /**
    * Panel kinds, stored in m_iType and passed to CheckRenderer. Only TYPE_CONFIG_USERS_BOARD
    * changes how the tree is built; there every group must be a BoardGroup.
    */
   static public int TYPE_USERS = 0;
   static public int TYPE_BOARD = 1;
   static public int TYPE_CONFIG_USERS_BOARD = 2;


   /**
    * One of the TYPE_ constants; fixed at construction.
    */
   protected int m_iType;
   /**
    * Label of the root node, used each time the tree is rebuilt.
    */
   protected String m_strRootName;
   /**
    * Caller-supplied selection listener; removed and re-added around each rebuild by
    * removeListeners and addListeners.
    */
   protected TreeSelectionListener m_treeListener;
   /**
    * Receives left and right mouse releases from mouseReleased; if null, clicks are not resolved
    * to nodes at all.
    */
   protected GroupPanelListener m_groupPanelListener;
   /**
    * Stays null until the first addListeners call; after that it holds the instance currently
    * attached to m_tree, so removeListeners can detach exactly that one.
    */
   protected NodeSelectionListener m_nodeSelectionListener = null;

   /**
    * Passed into each CheckBoxNode created for the matching level, both in setupTreeNodes and in
    * the incremental add methods.
    */
   protected boolean m_bCanSelectRoot;
   protected boolean m_bCanSelectGroup;
   protected boolean m_bCanSelectLeaf;

   protected JTree m_tree;
   protected JScrollPane m_scrollPane = null;
   /**
    * Set by setData; the isRoot... queries return false while it is false.
    */
   private boolean m_bDataSet = false;



   /**
    * Protected, so panels are created through subclasses. Builds the empty tree and scroll pane;
    * no data is shown until setData is called.
    */
   protected GroupPanel(int iType, String strRootName, TreeSelectionListener treeListener, GroupPanelListener groupPanelListener, boolean bCanSelectRoot, boolean bCanSelectGroup, boolean bCanSelectLeaf)
   {
      m_iType = iType;
      m_strRootName = strRootName;
      m_treeListener = treeListener;
      m_groupPanelListener = groupPanelListener;
      m_bCanSelectRoot = bCanSelectRoot;
      m_bCanSelectGroup = bCanSelectGroup;
      m_bCanSelectLeaf = bCanSelectLeaf;

      // With no layout manager, the overridden setBounds and setSize are what size the scroll
      // pane. It stays at its default position in the panel's corner.
      setLayout(null);


      m_tree = new JTree();
      m_scrollPane = new JScrollPane(m_tree);
      add(m_scrollPane);

      m_tree.setBackground(Color.white);
      // The tree has to be registered with the shared ToolTipManager for the renderer's tooltips
      // to be shown.
      ToolTipManager.sharedInstance().registerComponent(m_tree);
      setCellRenderer();

      // This listener is added once here and is not touched by removeListeners, unlike
      // m_nodeSelectionListener.
      m_tree.addMouseListener(this); // for right clicking (context menu)
   }

   /**
    * Overridable hook, called from the constructor, so a subclass can install a different
    * renderer. The second CheckRenderer argument is fixed to false here.
    */
   protected void setCellRenderer()
   {
      m_tree.setCellRenderer( new CheckRenderer( m_iType, false ) );
   }


   // manually control layout because of scroll pane and view port
   public void setBounds( int x, int y, int w, int h )
   {
      // The scroll pane gets the panel's full width and height, so the tree view always fills the
      // panel.
      m_scrollPane.setSize(w, h);
      super.setBounds(x,y,w,h);
   }
   // manually control layout because of scroll pane and view port
   public void setSize( int w, int h )
   {
      m_scrollPane.setSize(w,h);
      super.setSize(w,h);
   }


   /**
    * Only repaints; the model is not notified, so node sizes are not recomputed.
    */
   public void repaintTree()
   {
      m_tree.repaint();
   }


   /**
    * Uses getClosestRowForLocation, so a release below the last row still resolves to the last row
    * rather than to nothing. A right click first moves the selection to that row, so the listener
    * sees the clicked node as selected. A left click leaves selection handling to the tree and its
    * other listeners.
    */
   public void mouseReleased(MouseEvent e)
   {
      // catch context menu (right click), select the row
      // and pass the node to the listener
      if( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ) // on Linux the trigger comes with the press
      {
         if( m_groupPanelListener != null )
         {
            int row = m_tree.getClosestRowForLocation(e.getX(), e.getY());
            m_tree.setSelectionRow(row);
            TreePath path = m_tree.getPathForRow(row);

            // The last component of the path is the clicked node itself, whether it is the root, a
            // group or a leaf.
            CheckBoxNode node = (CheckBoxNode) path.getPathComponent(path.getPathCount() - 1);
            m_groupPanelListener.rightMouseClick(e, node);
         }
      }
      else if(m_groupPanelListener != null ) // should be a left click then
      {
         int row = m_tree.getClosestRowForLocation(e.getX(), e.getY());
         TreePath path = m_tree.getPathForRow(row);

         CheckBoxNode node = (CheckBoxNode) path.getPathComponent(path.getPathCount() - 1);
         m_groupPanelListener.leftMouseClick(e, node);
      }

   }
   public void mouseClicked(MouseEvent e) { }
   public void mouseEntered(MouseEvent e) { }
   public void mouseExited(MouseEvent e) { }
   public void mousePressed(MouseEvent e) { }






   /**
    * The order matters. Listeners are detached before the model is replaced and reattached after
    * it, so selection changes caused by the rebuild do not reach m_treeListener. Only groupArray
    * and leafArray feed the tree.
    */
   protected void setData( NbData[] groupArray, NbData[] leafArray, long[] groupIDArray, long[] leafIDArray )
   {
      // The flag is set even before populating, so the isRoot... queries stop returning false from
      // this call on.
      setDataAdded(true);
      removeListeners();

      populateTree( groupArray, leafArray );

      addListeners();
   }

   protected void setDataAdded(boolean bAdded)
   {
      m_bDataSet = bAdded;
   }

   protected boolean isDataAdded()
   {
      return m_bDataSet;
   }


   /**
    * Each listener is detached only if it exists. On the first setData, m_nodeSelectionListener is
    * still null.
    */
   protected void removeListeners()
   {
      // temporarily detach the listeners while the tree is rebuilt
      if( m_treeListener != null )
         m_tree.removeTreeSelectionListener( m_treeListener );
      if( m_nodeSelectionListener != null )
         m_tree.removeMouseListener( m_nodeSelectionListener );
   }

   protected void populateTree(NbData[] groupArray, NbData[] leafArray)
   {
      CheckBoxNode root = setupTreeNodes( groupArray, leafArray );
      // The second argument, false, makes the model decide leafness by child count. A group
      // without leaves is therefore shown as a leaf icon until a leaf is added.
      m_tree.setModel( new DefaultTreeModel(root,false) );
   }


   /**
    * A new NodeSelectionListener is created on every call. Because removeListeners detached the
    * previous one, only one stays attached to the tree.
    */
   protected void addListeners()
   {
      m_nodeSelectionListener = new NodeSelectionListener(m_tree, false, true);
      m_tree.addMouseListener(m_nodeSelectionListener);

      // reinstate tree selection listener
      if( m_treeListener != null )
         m_tree.addTreeSelectionListener( m_treeListener );
   }


   /**
    * groupArray must not be null, while leafArray may be null, which yields groups with no leaves.
    * Each leaf is matched against every group, so the work grows with groups times leaves. A leaf
    * whose group ID matches no group is left out, and one matching two groups with the same ID is
    * added under both.
    */
   protected CheckBoxNode setupTreeNodes(NbData[] groupArray, NbData[] leafArray)
   {
      // The root carries -1 for both IDs. Its fifth argument follows m_bCanSelectRoot while its
      // sixth is always true.
      CheckBoxNode root = new CheckBoxNode( CheckBoxNode.ROOT_NODE, m_strRootName, -1, -1, m_bCanSelectRoot, true, null );

      CheckBoxNode group = null;
      CheckBoxNode item = null;
      // Starts from m_bCanSelectLeaf and is only changed in TYPE_CONFIG_USERS_BOARD. It is reset
      // for every group there, so one group's setting does not carry over to the next.
      boolean bShowLeafCheckbox = m_bCanSelectLeaf;
      boolean bAllVisible = false;

      for (int g = 0; g < groupArray.length; g++)
      {
         // Both selection flags for a group come from m_bCanSelectGroup.
         group = new CheckBoxNode( CheckBoxNode.GROUP_NODE, groupArray[g].getTreeDisplayName(), groupArray[g].getID(), -1, m_bCanSelectGroup, m_bCanSelectGroup, groupArray[g] );
         
         root.add(group);

         if( m_iType == TYPE_CONFIG_USERS_BOARD )
         {
            // A group that can see all boards gets leaves built without the checkbox flag and is
            // marked all-visible. selectNodes later uses that mark to check all of its leaves. For
            // example, group A with canSeeAllBoards true gets leaves with the flag false; the next
            // group B, without it, gets m_bCanSelectLeaf again.
            if( ((BoardGroup)groupArray[g]).canSeeAllBoards() )
            {
               bShowLeafCheckbox = false;
               group.setAllVisible(true);
            }
            else
            {
               bShowLeafCheckbox = m_bCanSelectLeaf;
               group.setAllVisible(false);
            }
         }

         for (int i = 0; leafArray != null && i < leafArray.length; i++)
         {
            if (leafArray[i].getGroupID() == groupArray[g].getID())
            {
               item = new CheckBoxNode(CheckBoxNode.LEAF_NODE, leafArray[i].getDisplayName(), 
                                       leafArray[i].getID(), leafArray[i].getGroupID(), 
                                       m_bCanSelectLeaf, bShowLeafCheckbox, leafArray[i]);
               group.add(item);
            }
         }
      }


      return root;
   }


   /**
    * The model insert fires structure events, so the tree updates without a rebuild. Requires that
    * setData has installed a CheckBoxNode root.
    */
   public void addGroup( NbData groupData, boolean bKeepSorted )
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();

      CheckBoxNode group = new CheckBoxNode( CheckBoxNode.GROUP_NODE, groupData.getTreeDisplayName(), groupData.getID(), -1,
                                             m_bCanSelectGroup, m_bCanSelectGroup, groupData );

      // go through the groups of the root node
      //  if kept sorted: group is inserted before the first one that compares greater
      //  if not add at end
      int iInsertIndex = root.getChildCount();
      // Sorted insert example: with groups "Alpha" and "Delta", adding "beta" compares "Alpha"
      // (less, ignoring case) and then "Delta" (greater), so the index becomes 1. A name equal to
      // an existing one compares as 0 and so lands after it. Only the new group's position is
      // chosen; existing groups are not re-sorted.
      if( bKeepSorted )
      {
         for( int i=0; i<model.getChildCount(root); i++ )
         {
            CheckBoxNode node = (CheckBoxNode)model.getChild( root, i );
            if( node.getName().compareToIgnoreCase(groupData.getTreeDisplayName()) > 0 ) // if node alphabetically after newgroup name
            {
               iInsertIndex = i; // insert before
               // Setting the loop variable past the end stops the loop at the first greater name.
               i = model.getChildCount(root); // break loop
            }
         }
      }

      model.insertNodeInto( group, root, iInsertIndex );

      // With the first group just added, row 0 is the root row while the root is shown. Expanding
      // it makes the new group visible.
      if( root.getChildCount() == 1 )
         m_tree.expandRow( 0 );
   }

   /**
    * Unlike setupTreeNodes, the checkbox flag here always follows m_bCanSelectLeaf, whatever the
    * group's all-visible state.
    */
   public void addLeaf( NbData leafData, boolean bKeepSorted )
   {
      CheckBoxNode leaf = new CheckBoxNode( CheckBoxNode.LEAF_NODE, leafData.getDisplayName(), leafData.getID(), leafData.getGroupID(),
                                                 m_bCanSelectLeaf, m_bCanSelectLeaf, leafData );

      addLeaf( leaf, leafData.getGroupID(), bKeepSorted );
   }

   /**
    * Finds the group by ID among the root's children. If none matches, it returns without
    * inserting. The leaf's own group ID is not read here; iGroupID alone decides the parent.
    */
   public void addLeaf( CheckBoxNode leaf, long iGroupID, boolean bKeepSorted )
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;

      // iterate through groups
      int iInsertIndex = -1;
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( group.getID() == iGroupID )
         {
            // Appending is the default; the sorted scan below can only move the index earlier.
            iInsertIndex = group.getChildCount(); // insert at end unless otherwise
            i = model.getChildCount(root); // break loop
         }
      }

      // group is the last child visited, so it is null only when the root has no children.
      // iInsertIndex stays -1 when no ID matched.
      if( group == null || iInsertIndex == -1 ) // no matching group
         return;

      if( bKeepSorted )
      {
         for( int i=0; i<model.getChildCount(group); i++ )
         {
            CheckBoxNode node = (CheckBoxNode)model.getChild( group, i );
            // Same case-insensitive rule as addGroup. For example, leaves "ant" and "Cat" and a
            // new "bee" give index 1.
            if( node.getName().compareToIgnoreCase(leaf.getName()) > 0 ) // if node alphabetically after new leaf name
            {
               iInsertIndex = i; // insert before
               i = model.getChildCount(group); // break loop
            }
         }
      }

      model.insertNodeInto( leaf, group, iInsertIndex );
   }

   /**
    * Every group with a matching ID is renamed. Its position is not re-sorted, and nodeChanged
    * makes the tree re-measure and repaint the cell.
    */
   public void updateGroup( NbData groupData )
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();

      // iterate through groups
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         CheckBoxNode group = (CheckBoxNode)model.getChild( root, i );
         if( group.getID() == groupData.getID() )
         {
            group.setName(groupData.getTreeDisplayName());
            model.nodeChanged(group);

         }
      }
   }

   /**
    * Searches all groups rather than only the old group ID, because the leaf's current parent may
    * differ from the group ID in leafData.
    */
   public void updateLeaf( NbData leafData, boolean bKeepSorted )
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;

      // iterate through groups
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );

         // iterate through leaves
         for( int j=0; j<model.getChildCount(group); j++ )
         {
            leaf = (CheckBoxNode)model.getChild( group, j );

            if( leaf.getID() == leafData.getID() ) // update leaf name
            {
               leaf.setName( leafData.getDisplayName() );

               // move the leaf if its group changed
               if( group.getID() != leafData.getGroupID() )
               {
                  model.removeNodeFromParent( leaf );
                  addLeaf( leaf, leafData.getGroupID(), bKeepSorted );
               }
               model.nodeChanged(leaf);

            }

         }
      }
   }




   /**
    * Removes the group together with all of its leaves in one model event.
    */
   public void deleteGroup( NbData groupData )
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;

      // iterate through groups
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if( node.getID() == groupData.getID() )
         {
            model.removeNodeFromParent( node );
         }
      }
   }


   /**
    * Counting down with i-- after each removal keeps the index on the child that shifted into the
    * freed slot. For example, with children [A(empty), B(empty), C], A is removed, B moves to
    * index 0 and is checked next.
    */
   public void removeEmptyGroups()
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;


      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( model.getChildCount(group) == 0 )
         {
            model.removeNodeFromParent( group );
            i--; // since one is taken out
         }
      }
         

   }


   /**
    * Only the group named by leafData's group ID is searched. A leaf stored under another group,
    * or one whose leafData carries a stale group ID, is not removed.
    */
   public void deleteLeaf( NbData leafData )
   {
      DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;


      // iterate through groups
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( group.getID() == leafData.getGroupID() )
         {
            // iterate through leaves
            for( int j=0; j<model.getChildCount(group); j++ )
            {
               leaf = (CheckBoxNode)model.getChild( group, j );
               if( leaf.getID() == leafData.getID() )
               {
                  model.removeNodeFromParent( leaf );
               }
            }
         }
      }
   }



   /**
    * Counts the root's direct children.
    */
   public int getGroupCount()
   {
      TreeModel model = m_tree.getModel();
      return model.getChildCount( model.getRoot() );
   }


   /**
    * Returns the ID of the first group containing a leaf with this ID, or -1 if no leaf matches.
    */
   public long getGroupID( long iLeafID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         for( int j=0; j<node.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)node.getChildAt(j);
            if( leaf.getID() == iLeafID )
            {
               return node.getID();
            }
         }
      }

      return -1;
   }


   /**
    * Returns -1 both when no leaf has this ID and when its group is collapsed, so callers cannot
    * tell these cases apart.
    */
   public int getGroupRowIndex( long iLeafID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         for( int j=0; j<node.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)node.getChildAt(j);
            if( leaf.getID() == iLeafID )
            {
               // The group's row is looked up by path, so expanded earlier groups do not shift it.
               TreePath groupPath = new TreePath(node.getPath());
               if( m_tree.isExpanded(groupPath) ) // rownum
                  return m_tree.getRowForPath(groupPath); // includes root row
               else
                  return -1;
            }
         }
      }

      return -1;
   }


   // return -1 if none
   public long getHighlightedGroupID()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if(  node.isHighlighted() )
            return node.getID();
      }

      return -1;
   }


   /**
    * The highlighted group wins. Without one, the group holding the highlighted leaf is used. For
    * example, with no group highlighted and leaf 12 highlighted under group 3, the result is 3.
    * Without either, the result is -1.
    */
   public long getExpandedGroupID()
   {
      long iID = getHighlightedGroupID();
      if( iID == -1 )
      {
         // return group of highlighted leaf
         iID = getHighlightedLeafID();
         if( iID == -1 )
            return -1;
         else
            return getGroupID( iID );
      }

      return iID;
   }


   // return vector of Long group ids
   public Vector getAllSelectedGroupIDs()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      Vector vec = new Vector( model.getChildCount(root) );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if(  node.isSelected() )
            vec.add( new Long(node.getID()) );
      }

      return vec;
   }

   /**
    * A group counts only if it is selected and not partially selected. IDs are boxed as Long in
    * tree order.
    */
   public Vector getAllFullySelectedGroupIDs()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      Vector vec = new Vector( model.getChildCount(root) );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if(  node.isSelected() && !node.isPartiallySelected() )
            vec.add( new Long(node.getID()) );
      }

      return vec;
   }

   // return vector of string objects
   public Vector getAllFullySelectedGroupNames()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      Vector vec = new Vector( model.getChildCount(root) );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if(  node.isSelected() && !node.isPartiallySelected() )
            vec.add( new String(node.getName()) );
      }

      return vec;
   }

   // return vector of string objects
   public Vector getAllGroupNames()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      Vector vec = new Vector( model.getChildCount(root) );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         vec.add( new String(node.getName()) );
      }

      return vec;
   }

   /**
    * Returns false before any setData call, so the root is never read from the JTree's initial
    * model, which is not built from CheckBoxNode.
    */
   public boolean isRootFullySelected()
   {
      if( !m_bDataSet )
         return false;

      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      
      if( root.isSelected() && !root.isPartiallySelected() )
         return true;
      else
         return false;
   }

   /**
    * True if the root is selected or partially selected; guarded by m_bDataSet like
    * isRootFullySelected.
    */
   public boolean isRootSelectedAtAll()
   {
      if( !m_bDataSet )
         return false;

      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      
      if( root.isSelected() || root.isPartiallySelected() )
         return true;
      else
         return false;
   }


   /**
    * Returns the ID of the first highlighted leaf in tree order, or -1.
    */
   public long getHighlightedLeafID()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         for( int j=0; j<node.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)node.getChildAt(j);
            if( leaf.isHighlighted() )
            {
               return leaf.getID();
            }
         }
      }

      return -1;
   }


   /**
    * Equivalent to passing false, so leaves of fully selected groups are included.
    */
   public Vector getAllSelectedLeafIDs()
   {
      return getAllSelectedLeafIDs(false);
   }
   

   /**
    * With bIgnoreFullGroups, a group that is selected and not partial is skipped. For example, a
    * fully checked group 1 with leaves 10 and 11 and a partial group 2 with checked leaf 20 give
    * [20] instead of [10, 11, 20]. The capacity passed to Vector is only its starting size; it
    * grows as needed.
    */
   public Vector getAllSelectedLeafIDs( boolean bIgnoreFullGroups )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;
      Vector vec = new Vector( model.getChildCount(root) * 50 );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if( !bIgnoreFullGroups || !node.isSelected() || node.isPartiallySelected() )
         {
            for( int j=0; j<node.getChildCount(); j++ )
            {
               leaf = (CheckBoxNode)node.getChildAt(j);
               if( leaf.isSelected() )
               {
                  vec.add( new Long(leaf.getID()));
               }
            }
         }
      }

      return vec;
   }

   // return *all* leaf ids, even if unchecked
   public Vector getAllLeafIDs()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;
      Vector vec = new Vector( model.getChildCount(root) * 50 );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         for( int j=0; j<node.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)node.getChildAt(j);
            vec.add( new Long(leaf.getID()));
         }
      }

      return vec;
   }

   /**
    * Counts checked leaves in every group, with no special case for fully selected groups.
    */
   public int getSelectedLeafCount()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;
      int iCount = 0;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         for( int j=0; j<node.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)node.getChildAt(j);
            if( leaf.isSelected() )
               iCount++;
         }
      }

      return iCount;
   }


   /**
    * Returns 0 both for an unknown group ID and for a group with no leaves.
    */
   public int getGroupLeafCount( long iGroupID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( group.getID() == iGroupID )
         {
            return model.getChildCount( group );
         }
      }

      return 0;
   }

   // return collection of string objects with selected leaf names
   public Vector getAllSelectedLeafNames( boolean bIgnoreFullGroups )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;
      Vector vec = new Vector( model.getChildCount(root) * 50 );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if( !bIgnoreFullGroups || !node.isSelected() || node.isPartiallySelected() )
         {
            for( int j=0; j<node.getChildCount(); j++ )
            {
               leaf = (CheckBoxNode)node.getChildAt(j);
               if( leaf.isSelected() )
               {
                  vec.add( new String(leaf.getName()));
               }
            }
         }
      }

      return vec;
   }


   /**
    * Fully selected groups are always skipped, so their leaves are never reported as unselected,
    * whatever each leaf's own flag says.
    */
   public Vector getAllUnSelectedLeafIDs()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;
      Vector vec = new Vector( model.getChildCount(root) * 50 );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( !group.isSelected() || group.isPartiallySelected() )
         {
            for( int j=0; j<group.getChildCount(); j++ )
            {
               leaf = (CheckBoxNode)group.getChildAt(j);
               if( !leaf.isSelected() )
               {
                  vec.add( new Long(leaf.getID()));
               }
            }
         }
      }

      return vec;
   }



   /**
    * Returns the leaves of the first group with this ID, or an empty vector if none matches.
    */
   public Vector getLeafIDsForGroup( long iGroupID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;
      Vector vec = new Vector( 100, 50 );

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( group.getID() == iGroupID )
         {
            for( int j=0; j<group.getChildCount(); j++ )
            {
               leaf = (CheckBoxNode)group.getChildAt(j);
               vec.add( new Long(leaf.getID()) );
            }
            return vec;
         }
      }


      return vec;
   }


   /**
    * Expands every group with this ID; collapsed ancestors along the path are expanded as well.
    */
   public void expandedGroup( long iGroupID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if( node.getID() == iGroupID )
         {
            TreePath path = new TreePath(node.getPath());
            m_tree.expandPath( path );
         }
      }
   }


   /**
    * Checks the first group with this ID; an unknown ID gives false.
    */
   public boolean isGroupExpanded( long iGroupID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );
         if( node.getID() == iGroupID )
         {
            TreePath path = new TreePath(node.getPath());
            return m_tree.isExpanded(path);
         }
      }

      return false;
   }

   // row out of view, expand it
   public void expandGroupRow(int iRowNum)
   {
      m_tree.expandRow(iRowNum);
   }


   /**
    * Stops at the first leaf with this ID. Changing the selection notifies the tree's selection
    * listeners, including m_treeListener when it is attached.
    */
   public void expandLeafID( long iID )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode node = null;
      CheckBoxNode leaf = null;

      // loop through groups
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         node = (CheckBoxNode)model.getChild( root, i );

         // loop through the leaves of each group
         for( int j=0; j<node.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)node.getChildAt(j);
            if( leaf.getID() == iID )
            {
               // The parent group and the leaf are found by path, so the rows of other groups do
               // not matter.
               TreePath leafPath = new TreePath(leaf.getPath());
               m_tree.expandPath( leafPath.getParentPath() );      // parent group
               m_tree.setSelectionPath( leafPath );
               return;
            }
         }
      }
   }


   // select (check) specified group node (and optionally leaves)
   protected void selectGroup( long iGroupID, boolean bSelectLeaves )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         if( group.getID() == iGroupID )
         {
            group.setSelected(true);
            if( bSelectLeaves )
            {
               for( int k=0; k<model.getChildCount(group); k++ )
               {
                  leaf = (CheckBoxNode)model.getChild( group, k );
                  leaf.setSelected(true);
               }
            }
            i = model.getChildCount(root);
         }
      }
   }

   /**
    * Only sets flags and never clears them, so earlier checks stay. Leaves are matched first, then
    * groups. A group that ends up selected and is all-visible also gets every leaf checked. For
    * example, group IDs {3} with group 3 all-visible check all of its leaves even if none are in
    * iLeafIDs. Null or empty arrays skip that pass.
    */
   protected void selectNodes( long[] iGroupIDs, long[] iLeafIDs )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;

      if( iLeafIDs != null && iLeafIDs.length > 0 )
      {
         for( int i=0; i<model.getChildCount(root); i++ )
         {
            group = (CheckBoxNode)model.getChild( root, i );
            for( int j=0; j<group.getChildCount(); j++ )
            {
               leaf = (CheckBoxNode)group.getChildAt(j);
               for( int k=0; k<iLeafIDs.length; k++ )
               {
                  if( leaf.getID() == iLeafIDs[k] )
                  {
                     leaf.setSelected(true);
                     // Pushing k past the end stops the ID scan at the first match for this leaf.
                     k = iLeafIDs.length;
                  }
               }
            }
         }
      }

      if( iGroupIDs != null && iGroupIDs.length > 0 )
      {
         for( int i=0; i<model.getChildCount(root); i++ )
         {
            group = (CheckBoxNode)model.getChild( root, i );
            for( int k=0; k<iGroupIDs.length; k++ )
            {
               if( group.getID() == iGroupIDs[k] )
               {
                  group.setSelected(true);
                  k = iGroupIDs.length;
               }
            }
            // The check uses the group's current state, so a group that was already selected
            // before this call also has its leaves checked when it is all-visible.
            if( group.isSelected() && group.isAllVisible() )
            {
               for( int j=0; j<group.getChildCount(); j++ )
               {
                  leaf = (CheckBoxNode)group.getChildAt(j);
                  leaf.setSelected(true);
               }
            }
         }
      }
   }

   /**
    * Sets only the root's flag; how that reaches the groups and leaves depends on CheckBoxNode.
    */
   public void selectAllNodes()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      root.setSelected(true);
   }

   /**
    * Clears groups and leaves but leaves the root's highlight as it is.
    */
   public void unHighlightAllNodes()
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;

      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild( root, i );
         group.setIsHighlighted(false);

         for( int j=0; j<group.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)group.getChildAt(j);
            leaf.setIsHighlighted(false);
         }
      }
   }


   // enable or disable autoselect of groups if leaves are selected/deselected
   public void enableAutoSelect( boolean bEnable )
   {
      TreeModel model = m_tree.getModel();
      CheckBoxNode root = (CheckBoxNode)model.getRoot();
      CheckBoxNode group = null;
      CheckBoxNode leaf = null;

      // iterate through groups
      for( int i=0; i<model.getChildCount(root); i++ )
      {
         group = (CheckBoxNode)model.getChild(root, i);
         group.setAutoSelect( bEnable );
         if( bEnable == false ) // groups can no longer see all leaves
            group.setAllVisible(false);

         // iterate through leaves
         for( int j=0; j<group.getChildCount(); j++ )
         {
            leaf = (CheckBoxNode)group.getChildAt(j);

            leaf.setAutoSelect(bEnable);
            leaf.enableCheckBox(true);
         }
      }

   }

}
