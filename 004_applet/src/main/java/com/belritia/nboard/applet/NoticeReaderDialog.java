/*
 * Modal dialog that shows who has read a notice and lets the user set whether read acknowledgement
 * is required. setData fills the checkbox and the reader list, where each entry pairs a display
 * name with a read date and the list is sorted by name. The Clear button and the checkbox route
 * through actionPerformed to doClearList, which empties the list and sets a flag. After the dialog
 * closes, the caller reads that flag through hasListBeenCleared and the checkbox state through
 * isReadAcknowledgement.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class NoticeReaderDialog extends BaseDialog implements ActionListener
{
	private JList m_list;
	private JButton m_bnClear;

	/**
	 * Renders each ReaderItem as a two-cell HTML table, name on the left and date on the right,
	 * escaping both values before they go into the markup.
	 */
	static class ReaderItemRender extends JLabel implements ListCellRenderer
	{
		final NoticeReaderDialog dialog;
		
		public ReaderItemRender(NoticeReaderDialog dialog)
		{
			this.dialog = dialog;
		}
		
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
			ReaderItem val = (ReaderItem) value;

			StringBuffer buf = new StringBuffer( 1024 );
			// The cell widths 190 + 150 = 340 fit inside the 355-wide scroll pane.
			buf.append( "<html><table cellspacing=0 cellpadding=1 width=340><tr><td align=\"LEFT\" width=190>" );
			buf.append( escapeHtml( val.strUsername ) );
			buf.append( "</td><td align=\"RIGHT\" width=150>" );
			buf.append( escapeHtml( val.strDatetime ) );
			buf.append( "</td></tr></table></html>" );
			setText( buf.toString() );

			if( isSelected )
			{
				setForeground(list.getSelectionForeground());
				setBackground(list.getSelectionBackground());
			}
			else
			{
				setForeground(list.getForeground());
				setBackground(list.getBackground());
			}
		        
            // JLabel is not opaque by default, so without this call the selection background would
            // not be painted.
            setOpaque(true);
	
            return this;
        }

		// stop user supplied text from being interpreted as html markup
		private static String escapeHtml( String text )
		{
			if( text == null )
				return null;

			// The & is replaced first; otherwise the & in the inserted &lt; and &gt; would be
			// escaped again. Escaping is needed because JLabel renders text that starts with
			// <html> as markup.
			return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
		}
	}
	

	
	/**
	 * A ReaderItem doubles as its own comparator: setData passes an empty ReaderItem to
	 * Collections.sort.
	 */
	class ReaderItem implements Comparator
	{
		public String strUsername;
		public String strDatetime;
		
		public ReaderItem()
		{
			strUsername = null;
			strDatetime = null;
		}
		
		public ReaderItem( String u, String d )
		{
			strUsername = u;
			strDatetime = d;
		}
		
		public int compare(Object o1, Object o2)
		{
			// Comparison is case-insensitive and uses the name only; because Collections.sort is
			// stable, readers with equal names keep their insertion order.
			return ((ReaderItem)o1).strUsername.compareToIgnoreCase( ((ReaderItem)o2).strUsername );
		}
	}
	
	/**
	 * Set by doClearList and reset when m_bnTwo is pressed; the caller reads it after the dialog
	 * closes.
	 */
	private boolean m_bListCleared = false;
	
	private JCheckBox m_chReadAckRequired;
	private boolean m_bAddedCurrentRead = false;
	
    public NoticeReaderDialog( Frame parent )
    {
        super(parent,"Notice Readers",true);
		m_parent = parent;
		
        Dimension size = new Dimension(400,420);

		setSize(size.width,size.height);
		setResizable(false);
		setVisible(false);

		Container contentPane = getContentPane();
		// The null layout means every component is placed with absolute bounds inside the fixed
		// 400x420 window.
		contentPane.setLayout(null);

		JLabel lbDummy = new JLabel();

		final Color textColor = lbDummy.getForeground();
		TitledBorder outerBorder = new TitledBorder( new EtchedBorder( EtchedBorder.LOWERED ), null );
		outerBorder.setTitleColor( textColor );
		
		JPanel pan = new JPanel();
		pan.setLayout(null);
		pan.setBorder(outerBorder);
		getContentPane().add(pan);
		pan.setBounds(20,15,355,40);

		JLabel lab1 = new JLabel( AppletResource.readAckBigIcon1 );
		pan.add(lab1);
		lab1.setBounds(5,5,24,24);

		m_chReadAckRequired = new JCheckBox();
		m_chReadAckRequired.setToolTipText("This will make users have to open the notice to read it");
		pan.add(m_chReadAckRequired);
		m_chReadAckRequired.setBounds( 50,8,24,24);

		JLabel lab4 = new JLabel( "Read Acknowledgement Required" );
		lab4.setToolTipText("This will make users have to open the notice to read it");
		pan.add(lab4);
		lab4.setBounds(75,8,200,24);

		JLabel lab3 = new JLabel( AppletResource.faceIcon );
		contentPane.add(lab3);
		lab3.setBounds(20,62,24,24);

		JLabel lab2 = new JLabel( "These are the users who have read this notice:" );
		contentPane.add(lab2);
		lab2.setBounds(45,62,250,24);
		
		m_list = new JList();
		JScrollPane sp = new JScrollPane(m_list);
		contentPane.add(sp);
		sp.setBounds( 20, 90, 355, 240 );
		m_list.setCellRenderer(new ReaderItemRender(this));

		m_bnClear = new JButton( "Clear" );
		m_bnClear.setToolTipText( "Clear the list of users so they must tick the read acknowledgement box again" );
		m_bnClear.addActionListener( this );
		contentPane.add(m_bnClear);
		m_bnClear.setBounds(20,350,90,24);
		// The button starts hidden; setData shows it only to the notice's creator.
		m_bnClear.setVisible(false);

		JPanel buttonPanel = getOkCancelButtons(null,null);
		contentPane.add(buttonPanel);
		buttonPanel.setBounds(205,350,170,24);

		addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent event)
			{
				m_bnOne.requestFocus();
			}
		});
		
		// Enter anywhere in the window runs doOkEvent, except when m_bnOne owns focus. When the
		// dialog is shown, componentShown moves focus to m_bnOne.
		ActionListener actionListener = new ActionListener()
        {
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if( m_bnOne.isFocusOwner() == false )
					doOkEvent();
			}
		};
		getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		m_bListCleared = false;
    }
    
    public void setData( Notice notice, NoticeDocument noticeDoc, NbDateTime readDateTime, boolean bWriteAccess )
	{
		// set the button status
		m_chReadAckRequired.setSelected( notice.isReadAcknowledge() );
		// Without write access the checkbox is disabled, which also makes isReadAcknowledgement
		// return false.
		m_chReadAckRequired.setEnabled( bWriteAccess );
		// The Clear button is visible only when the current user created the notice.
		m_bnClear.setVisible( (notice.getCreatorID() == noticeDoc.getCurrentUser().getID()) );
		
		// init list of users to display
		Vector vec = new Vector( notice.getReadUserIDCount() + 1 );
		
		// setup readers list
		for( int i = 0; i < notice.getReadUserIDCount(); i++ )
		{
			// add the user
			ReaderItem item = new ReaderItem( noticeDoc.getFullDisplayUsername(notice.getReadUserID(i)), notice.getReadDate(i).getLongDateString( true ) );
			// Stored reads become entries of display name and read date; the Vector's capacity is
			// one larger to leave room for the current user's entry.
			vec.add( item );
		}

		// check if need to add the current user to this list...
		if( readDateTime != null )
		{
			// A non-null readDateTime adds the current user as a reader, with that time as the
			// read date.
			ReaderItem item = new ReaderItem( noticeDoc.getFullDisplayUsername(noticeDoc.getCurrentUser().getID()), readDateTime.getLongDateString( true ) );
			vec.add( item );
		}
		
		// make sure list is alphabetical
		Collections.sort( vec, new ReaderItem() );
		
		m_list.setListData( vec );
		
		
        // disable clear button if no users...
        m_bnClear.setEnabled( bWriteAccess && vec.size() > 0 );
	}
	
	public int showDialog()
	{
		centreDialog();
		return super.showDialog();
	}

	public boolean hasListBeenCleared()
	{
		return m_bListCleared;
	}
	
	/**
	 * This returns true only if the box is both ticked and enabled, so a read-only view always
	 * reports false.
	 */
	public boolean isReadAcknowledgement()
	{
		if( m_chReadAckRequired.isEnabled() && m_chReadAckRequired.isSelected() )
			return true;

		return false;
	}
	

    public void actionPerformed( final ActionEvent event )
    {
		if( event.getSource().equals( m_bnClear ) )
		{
			doClearList();
		}
		else if( event.getSource().equals( m_chReadAckRequired ) )
		{
			// check if clear the list
			if( m_chReadAckRequired.isSelected() == false && m_list.getModel().getSize() > 0 )
			{				
				// Unticking the box with readers still listed asks whether to clear them; ticking
				// it, or unticking it with an empty list, changes nothing here.
				int iResult = JOptionPane.showConfirmDialog( m_parent, "Clear the notices list of readers?", "Confirm Clear Reader List", JOptionPane.YES_NO_OPTION );

				// OK_OPTION and YES_OPTION share the value 0, so answering Yes passes this test.
				if( iResult == JOptionPane.OK_OPTION )
				{
					doClearList();
				}
			}			
		}
		else if( event.getSource().equals( m_bnTwo ) )
		{
			// Pressing m_bnTwo discards any clear made during this session before BaseDialog
			// handles the event.
			m_bListCleared = false;
			super.actionPerformed( event );
		}
		else
			super.actionPerformed( event );
    }
    
    /**
     * Only the displayed list and the flag change here; the caller decides whether to act on the
     * clear after the dialog closes.
     */
    private void doClearList()
    {
        m_bListCleared = true;
		m_list.setListData( new Vector() );
        m_bnClear.setEnabled( false );    	
    }
}
