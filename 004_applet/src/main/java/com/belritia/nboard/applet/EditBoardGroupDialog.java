/*
 * Shows a modal dialog for editing a board group's name and, only when NbConstants.isFull() is
 * true, whether users who can see the group see all of its noticeboards. setData loads a group
 * into the fields and getData writes the fields back into that same object, so setData must run
 * before getData or m_currentBoardGroup is still null. A document listener keeps the OK button
 * enabled only while the name is non-empty. Both the OK button and the Enter key pass through doOK
 * before doOkEvent runs.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditBoardGroupDialog extends BaseDialog implements ActionListener
{
    /**
     * Used only in getData, to find the current user's ID when the group has no creator yet.
     */
    private NoticeDocument   m_noticeDoc;

    private JLabel         m_lbHeading;
    /**
     * The document listener on this field decides whether the OK button is enabled.
     */
    JTextField       m_tfName;

    //options for choosing which boards the group has access to
    private JRadioButton    m_rdSeeAllBoards;
    /**
     * Both radio buttons are created only in full mode and stay null otherwise, so every use of
     * them is guarded by NbConstants.isFull().
     */
    private JRadioButton    m_rdNotSeeAllBoards;

    /**
     * Set by setData; getData edits this same object in place rather than a copy.
     */
    private BoardGroup     m_currentBoardGroup = null;


    /************************************************************************/
    /* ----- public constructor ----------------------------------------- */
    /************************************************************************/
    public EditBoardGroupDialog( Frame parent, NoticeDocument noticeDoc )
    {
        // Starts with an empty title because setData sets it according to add or edit mode.
        super( parent, "", true );

        m_parent = parent;
        m_noticeDoc = noticeDoc;

        // The dialog is shorter when the access options are not built.
        if( NbConstants.isFull() )
            setSize( 350, 220 );
        else
            setSize( 350, 135 );

        setResizable( false );
        setVisible( false );

        JPanel jp;

        // With a null layout, every component needs explicit setBounds coordinates.
        getContentPane().setLayout( null );

        m_lbHeading = new JLabel( "Name:" );
        m_lbHeading.setToolTipText("The name of the group");
        getContentPane().add( m_lbHeading );
        m_lbHeading.setBounds( 15, 10, 40, 24 );

        m_tfName = new JTextField();
        getContentPane().add( m_tfName );
        m_tfName.setBounds( 60, 10, 215, 24 );

        //access options (full version only)
        if( NbConstants.isFull() )
        {
            m_rdSeeAllBoards = new JRadioButton();
            getContentPane().add( m_rdSeeAllBoards );
            m_rdSeeAllBoards.setBounds( 25, 45, 24, 24 );

            JLabel lab1 = new JLabel( "<html>Allow users who can see this group to automatically see <b>all Noticeboards</b> in the group." +
                                      "</html>" );
            getContentPane().add( lab1 );
            lab1.setBounds( 50, 45, 280, 40 );

            m_rdNotSeeAllBoards = new JRadioButton();
            getContentPane().add( m_rdNotSeeAllBoards );
            m_rdNotSeeAllBoards.setBounds( 25, 75, 24, 24 );

            JLabel lab2 = new JLabel( "<html>Users who can see this group must have individual Noticeboards added to their user account.</html>" );
            getContentPane().add( lab2 );
            lab2.setBounds( 50, 75, 280, 40 );

            ButtonGroup bnGroup = new ButtonGroup();
            bnGroup.add( m_rdSeeAllBoards );
            bnGroup.add( m_rdNotSeeAllBoards );
            // Default choice until setData selects the group's actual setting.
            m_rdSeeAllBoards.setSelected( true );
        }


        // The OK/Cancel panel sits at y=65 directly under the name field, or at y=150 below the
        // two radio options in full mode.
        int y=65;

        if( NbConstants.isFull() )
          y=150;
        jp = getOkCancelButtons( null, null );
        getContentPane().add( jp );
        jp.setBounds( 156, y, 170, 24 );

        //add listener to name text field to check when text is typed in it.
        m_tfName.getDocument().addDocumentListener( new DocumentListener()
        {
            // Attribute changes do not alter the text length, so the OK state cannot change here.
            public void changedUpdate( DocumentEvent e )
            {
            }

            public void insertUpdate(DocumentEvent e)
            {
                configOkButton();
            }

            public void removeUpdate(DocumentEvent e)
            {
                configOkButton();
            }
        });


        /** make sure the name field has focus when the dialog is displayed */
        addComponentListener( new ComponentAdapter()
        {
            public void componentShown( ComponentEvent e )
            {
                // componentShown fires each time the dialog is made visible, so the cursor always
                // starts in the name field.
                m_tfName.requestFocus();
            }
        } );


        /** Choose which button gets selected when the enter key is pressed. */
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // If m_bnTwo does not hold focus, Enter validates and then accepts; an empty name
                // only shows the warning from doOK. If m_bnTwo holds focus, Enter cancels instead.
                if( m_bnTwo.isFocusOwner() == false && doOK() )
                    doOkEvent();
                else
                    if( m_bnTwo.isFocusOwner() )
                      doCancelEvent();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Enter work wherever focus is inside the dialog, including
        // while typing in the name field.
        getRootPane().registerKeyboardAction( actionListener,
                                              KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
                                              JComponent.WHEN_IN_FOCUSED_WINDOW );


    }


    /*********************************************************************
     * make sure that the OK button is enabled when there is some text
     * in the name field
     ********************************************************************/
    public void configOkButton()
    {
        // For example, a name of "" disables OK, and "a" enables it.
        m_bnOne.setEnabled( m_tfName.getText().length() > 0 );
    }

    /*********************************************************************
     * display this dialog box
     *********************************************************************/
    public int showDialog()
    {
        centreDialog();
        // Recomputes the state before showing, because setting an empty name on an already empty
        // field fires no document event.
        configOkButton();
        return super.showDialog();
    }


    /************************************************************************
     * set the data on the dialog - the dialog box will be initialised and
     * then displayed using this data
     ************************************************************************/
    public void setData( BoardGroup boardGroup, Board[] boards, int iType )
    {

        if( iType == BaseDialog.ADD )
            setTitle( "Add New Noticeboard Group" );
        else
            setTitle( "Edit Noticeboard Group" );

        // getData later writes the edited values back into this reference.
        m_currentBoardGroup = boardGroup;

        m_tfName.setText( m_currentBoardGroup.getName() );
        m_tfName.setCaretPosition( 0 );

        //if full version then set the permissions stuff
        if( NbConstants.isFull() )
        {
            // The radio buttons exist only in full mode, so this check has to stay inside the
            // isFull() guard.
            if( m_currentBoardGroup.canSeeAllBoards() )
                m_rdSeeAllBoards.setSelected( true );
            else
                m_rdNotSeeAllBoards.setSelected( true );
        }
    }

    /*************************************************************************
     * populate the board group with the data from the dialog
     ************************************************************************/
    public void getData()
    {
        //if no creator has been set yet, use the current user
        if( m_currentBoardGroup.getCreatorID() == -1 )
            m_currentBoardGroup.setCreatorID( m_noticeDoc.getCurrentUser().getID() );

        // The name is copied without a check here; the empty case is stopped by doOK on the OK and
        // Enter paths.
        m_currentBoardGroup.setName( m_tfName.getText() );

        // Outside full mode, the group's see-all flag is left as it was.
        if( NbConstants.isFull() )
            m_currentBoardGroup.setCanSeeAllBoards( m_rdSeeAllBoards.isSelected() );
    }


    /***********************************************************************
     * handle the buttons being pressed
     **********************************************************************/
    public void actionPerformed(ActionEvent event)
    {

        Object obj = event.getSource();

        // A click on m_bnOne gets the same validation as Enter; every other source goes to
        // BaseDialog.
        if( obj.equals( m_bnOne ) )
        {
            if( doOK() )
                doOkEvent();
        }
        else
            super.actionPerformed( event );
    }



    //make sure that the data entered is okay
    private boolean doOK()
    {
        // Only an empty name is rejected; a name of one space has length 1 and passes.
        if( m_tfName.getText().length() == 0 )
        {
            JOptionPane.showMessageDialog( m_parent, "Please enter a name for the new noticeboard",
                                           "Cannot Add New Noticeboard", JOptionPane.WARNING_MESSAGE );

            return false;
        }

        return true;
    }


}
