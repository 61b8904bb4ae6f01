/*
 * Dialog for choosing when a notice appears: a show-from date, and whether the notice is deleted
 * once its Calendar Entry Date has expired. setData loads a Notice into the two controls,
 * showDialog centres the dialog and runs the inherited showDialog, and the caller then reads the
 * results through the two getters. Components are placed with fixed bounds on a null layout.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NbDateTime;
import com.belritia.nboard.common.Notice;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.DateChooser;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ShowWhenDialog extends BaseDialog implements ActionListener
{
        	private DateChooser m_showFromDate;
		private JCheckBox m_chDelete;
	
	public ShowWhenDialog( Frame parent )
	{
		super( parent, "Show When", true );
		
		m_parent = parent;
		setSize( 300, 260 );
		setResizable( false );
		// The dialog stays hidden until showDialog is called.
		setVisible( false );
		
		// With no layout manager each component needs its own setBounds call, or it keeps a zero
		// size and does not appear.
		getContentPane().setLayout( null );
	
		JLabel lab1 = new JLabel( AppletResource.indicatorEventOn );
		getContentPane().add( lab1 );
		lab1.setBounds( 10, 10, 24, 24 );
		lab1.setIconTextGap( 10 );

		JLabel lab2 = new JLabel( "<html>Choose when this notice is to be shown</html>" );
		getContentPane().add( lab2 );
		lab2.setBounds( 40, 15, 200, 16 );
		
		JLabel lab3 = new JLabel( "<html>The 'Show From' date allows a notice to be shown on the noticeboards earlier than its Calendar Entry Date.</html>" );
		getContentPane().add( lab3 );
		lab3.setBounds( 15, 40, 270, 40 );
		
		JLabel lab4 = new JLabel( "Show from:" );
		getContentPane().add( lab4 );
		lab4.setBounds( 25, 95, 60, 24 );

		m_showFromDate = new DateChooser( AppletResource.calendarIcon, m_parent, "showfrom", "Show From Date" );
		getContentPane().add( m_showFromDate );
		m_showFromDate.setBounds( 90, 95, 100, 24 );
		m_showFromDate.setEnabled(true);
		
		m_chDelete = new JCheckBox();
		m_chDelete.setToolTipText( "Tick to automatically delete the notice once its Calendar Entry Date has expired" );
		getContentPane().add( m_chDelete );
		m_chDelete.setBounds( 20, 130, 24, 24 );
		// Ticked by default; setData overwrites this from the notice.
		m_chDelete.setSelected(true);
		JLabel lab6 = new JLabel( "<html>Delete notice after its Calendar Entry Date has expired.</html>"  );
		getContentPane().add( lab6 );
		lab6.setBounds( 50, 130, 235, 30 );
		
		JPanel buttonPanel = getOkCancelButtons( null, null );
		getContentPane().add( buttonPanel );
		buttonPanel.setBounds( 106, 190, 170, 24 );
		
		// Enter key: OK unless the Cancel button has focus
                 ActionListener actionListener = new ActionListener()
                 {
                         public void actionPerformed( ActionEvent actionEvent )
                         {
                                 if( !m_bnTwo.isFocusOwner() ) doOkEvent();
				 else doCancelEvent();
                        }
                 };
                 getRootPane().registerKeyboardAction( actionListener,
                                       KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
                                       JComponent.WHEN_IN_FOCUSED_WINDOW );
		
	}
	
	public int showDialog()
	{
		centreDialog();
		// The int result of the inherited showDialog is returned unchanged.
		return super.showDialog();
	}
	
	public void setData( Notice notice )
	{
		m_showFromDate.setDate( notice.getShowFromDate() );
		// The checkbox means delete while the notice flag means keep, so the value is inverted
		// here; getShouldDeleteWhenExpired returns the tick as it is.
		m_chDelete.setSelected( !notice.shouldKeepWhenExpired() );
	}
	
	public NbDateTime getShowFromDate()
	{
		// Truncates the chosen date to the start of its day by zeroing the hour, minute and
		// second, so a pick of 14:35:20 comes back as 00:00:00 on the same day; milliseconds are
		// left as DateChooser returned them.
		NbDateTime dateTime = new NbDateTime( m_showFromDate.getDate() );
		dateTime.set( Calendar.HOUR_OF_DAY, 0 );
		dateTime.set( Calendar.MINUTE, 0 );
		dateTime.set( Calendar.SECOND, 0 );
		return dateTime;
	}
	
	public boolean getShouldDeleteWhenExpired()
	{
		return m_chDelete.isSelected();
	}

}
