package com.belritia.nboard.applet;

import com.belritia.nboard.common.Board;
import com.belritia.nboard.common.BoardGroup;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog for adding or editing one Board; setData must run before showDialog, and getData
 * copies the fields back into the same Board object after OK.
 */
public class EditBoardDialog extends BaseDialog implements ActionListener
{
    //box for entering name of noticeboard
    private JLabel m_lbHeading;
    /**
     * Package-visible, so other classes in this package can read or change the name field
     * directly.
     */
    JTextField m_tfName;

    //box for choosing group that noticeboard belongs to
    private JComboBox m_cbBoardGroup;

    //text field for specifying the background image to use for the noticeboard
    private JTextField m_tfnBgImageName;

    //buttons for changing the background image
    private JButton m_bnChangeBG;
    private JButton m_bnDefaultBG;

    //buttons for stating how image is displayed (tiled or fit)
    private JRadioButton m_rbTileImage;
    private JRadioButton m_rbBestFitImage;

    //keep a reference to the noticeboard we are editing
    private Board m_currentBoard;

    //list of all the groups the user can put the noticeboard into
    private BoardGroup[] m_boardGroups;

    //keep a reference to the main document
    private NoticeDocument m_noticeDoc;

    //reference to main controller, used for getting file chooser dialog
    private NoticeController m_noticeController;

    //used for opening standard open file dialog
    private JFileChooser m_openFileChooser = null;

    //set to true when the user has requested the default image
    private boolean m_bDefaultBgImage = true;

    //remember the path where the changed image came from so that the calling object can
    //fetch it
    private String  m_strFilePath = null;

    /************************************************************************/
    /* ----- public constructor ----------------------------------------- */
    /************************************************************************/
    public EditBoardDialog( Frame parent, NoticeDocument noticeDoc, NoticeController noticeController )
    {
        // An empty title is passed here because setData sets the real title once the dialog knows
        // whether it is adding or editing.
        super( parent, "", true );

        m_parent = parent;
        m_noticeDoc = noticeDoc;
        m_noticeController = noticeController;

        setSize( 400, 250 );
        setResizable( false );
        setVisible( false );

        JPanel jp;

        // A null layout means every child needs explicit setBounds, and the dialog stays a fixed
        // 400 by 250 since resizing is turned off.
        getContentPane().setLayout( null );

        m_lbHeading = new JLabel( "Name:" );
        m_lbHeading.setToolTipText("The name of the noticeboard");
        getContentPane().add( m_lbHeading );
        m_lbHeading.setBounds( 15, 10, 240, 24 );

        JLabel lab = new JLabel( "Noticeboard group:" );
        lab.setToolTipText("Choose the group the noticeboard belongs to");
        getContentPane().add( lab );
        lab.setBounds( 245, 10, 100, 24 );

        m_tfName = new JTextField();
        getContentPane().add( m_tfName );
        m_tfName.setBounds( 15, 35, 215, 24 );

        m_cbBoardGroup = new JComboBox();
        m_cbBoardGroup.setToolTipText("Choose the group the noticeboard belongs to");
        getContentPane().add( m_cbBoardGroup );
        m_cbBoardGroup.setBounds( 245, 35, 130, 24 );

        JLabel lab1 = new JLabel( "Background image:" );
        lab1.setToolTipText("The image that will be used as the noticeboards background");
        getContentPane().add( lab1 );
        lab1.setBounds( 15, 70, 100, 24 );

        m_tfnBgImageName = new JTextField( "" );
        getContentPane().add( m_tfnBgImageName );
        m_tfnBgImageName.setBounds( 15, 95, 215, 24 );
        // This field is display only; the image name can change only through the Change and
        // Default buttons, which keep m_bDefaultBgImage in step.
        m_tfnBgImageName.setEnabled( false );

        m_bnChangeBG = new JButton( "Change..." );
        m_bnChangeBG.setToolTipText("Choose a custom background image (JPG or GIF)");
        m_bnChangeBG.setMargin( AppletResource.bnInsets );
        m_bnChangeBG.addActionListener( this );
        getContentPane().add( m_bnChangeBG );
        m_bnChangeBG.setBounds( 245, 95, 70, 24 );

        m_bnDefaultBG = new JButton( "Default" );
        m_bnDefaultBG.setToolTipText("Revert back to the default background image");
        m_bnDefaultBG.setMargin( AppletResource.bnInsets );
        m_bnDefaultBG.addActionListener( this );
        getContentPane().add( m_bnDefaultBG );
        m_bnDefaultBG.setBounds( 325, 95, 50, 24 );

        JLabel lab2 = new JLabel( "Placement:" );
        lab2.setToolTipText("Select how the background image will be drawn");
        getContentPane().add( lab2 );
        lab2.setBounds( 15, 125, 75, 24 );

        m_rbTileImage = new JRadioButton();
        m_rbTileImage.setToolTipText("The background image will be drawn as many times as neccessary to fill the noticeboard");
        m_rbTileImage.addActionListener( this );
        getContentPane().add( m_rbTileImage );
        m_rbTileImage.setBounds( 80, 125, 24, 24 );

        JLabel lab3 = new JLabel( "Tile" );
        lab3.setToolTipText("The background image will be drawn as many times as neccessary to fill the noticeboard");
        getContentPane().add( lab3 );
        lab3.setBounds( 105, 125, 20, 24 );

        m_rbBestFitImage = new JRadioButton();
        m_rbBestFitImage.setToolTipText("The background image will be resized (bigger or smaller) to fit the noticeboards width");
        m_rbBestFitImage.addActionListener( this );
        getContentPane().add( m_rbBestFitImage );
        m_rbBestFitImage.setBounds( 140, 125, 24, 24 );

        JLabel lab4 = new JLabel( "Fit to width" );
        lab4.setToolTipText("The background image will be resized (bigger or smaller) to fit the noticeboards width");
        getContentPane().add( lab4 );
        lab4.setBounds( 165, 125, 60, 24 );

        ButtonGroup bg = new ButtonGroup();
        bg.add( m_rbTileImage );
        bg.add( m_rbBestFitImage );
        // Tile is selected only as the starting state; setData resets the placement from the board
        // every time it runs.
        m_rbTileImage.setSelected( true );

        jp = getOkCancelButtons( null, null );
        getContentPane().add( jp );
        jp.setBounds( 206, 180, 170, 24 );


        //add listener to name text field to check when text is typed in it.
        m_tfName.getDocument().addDocumentListener( new DocumentListener()
        {
            // Attribute changes do not change the text length, so only inserts and removes need to
            // recheck the OK button.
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

        /** make sure the name field has focus when the dialog is displayed      */
        addComponentListener( new ComponentAdapter()
        {
            public void componentShown( ComponentEvent e )
            {
                m_tfName.requestFocus();
            }
        } );


        /** Choose which button gets selected when the enter key is pressed. */
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Enter activates Cancel only when Cancel has focus; otherwise it validates, and a
                // failed doOK leaves the dialog open without cancelling.
                if( m_bnTwo.isFocusOwner() == false && doOK() )
                    doOkEvent();
                else
                    if( m_bnTwo.isFocusOwner() )
                        doCancelEvent();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW catches Enter even while the text field has focus, so Enter works
        // as OK while typing a name.
        getRootPane().registerKeyboardAction( actionListener,
                                              KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ),
                                              JComponent.WHEN_IN_FOCUSED_WINDOW );


    }


    /**********************************************************************
     * make sure that there is some text in the field else disable button
     *********************************************************************/
    public void configOkButton()
    {
        // Only an empty string disables OK; a name made only of spaces still enables it.
        m_bnOne.setEnabled(m_tfName.getText().length() > 0);
    }


    /**********************************************************************
     * display this dialog box - see comments for method in basedialog
     *********************************************************************/
    public int showDialog()
    {
        // configOkButton runs again here because setData may have filled the name field before the
        // dialog was shown.
        centreDialog();
        configOkButton();
        return super.showDialog();
    }


    /*************************************************************************
     * set the data on the dialog - the dialog box will be initialised and
     * then displayed using this data
     ************************************************************************/
    public void setData( Board board, BoardGroup[] boardGroups, int iType )
    {
        // m_strFilePath is cleared so a path chosen in an earlier use of this reused dialog does
        // not reach the caller; null means the image was not changed.
        m_currentBoard = board;
        m_boardGroups = boardGroups;
        m_strFilePath = null;

        if( iType == BaseDialog.ADD )
            setTitle( "Add New Noticeboard" );
        else
            setTitle( "Edit Noticeboard" );

        //name field
        m_tfName.setText( m_currentBoard.getName() );
        // Moving the caret back to 0 shows the start of a long name rather than its end.
        m_tfName.setCaretPosition( 0 );

        //board group box
        m_cbBoardGroup.removeAllItems();

        // Groups are added in array order, so a combo index matches the same index in
        // m_boardGroups, which getData relies on. If the board is in no listed group, the combo
        // keeps its default selection.
        for( int i=0; i<boardGroups.length; i++ )
        {
            m_cbBoardGroup.addItem( boardGroups[i].getName() );

            // If the board is in several groups, the last matching one stays selected.
            if( board.isInGroup( boardGroups[i].getID() ) )
                m_cbBoardGroup.setSelectedIndex( i );
        }


        //image details
        setBgImageDetails( board.getBgImageName() );

        // Any placement value other than BG_TILE_IMAGE is shown as fit to width.
        if( board.getBgImagePlacement() == Board.BG_TILE_IMAGE )
            m_rbTileImage.setSelected( true );
        else
            m_rbBestFitImage.setSelected( true );

    }


    /*************************************************************************
     * populate the board with the data from the dialog
     ************************************************************************/
    public void getData()
    {

        // A creator ID of -1 marks a board that has no creator yet, so the current user becomes
        // its creator. An existing creator is never overwritten.
        if( m_currentBoard.getCreatorID() == -1 )
            m_currentBoard.setCreatorID( m_noticeDoc.getCurrentUser().getID() );


        //get the group
        int index;

        m_currentBoard.setName( m_tfName.getText() );

        // An index of -1 means nothing is selected, for example when the group list is empty, and
        // the board keeps its current group ID.
        index = m_cbBoardGroup.getSelectedIndex();
        if( index != -1 )
            m_currentBoard.setGroupID( m_boardGroups[index].getID() );

        //get the image details
        if( m_bDefaultBgImage == true )
            m_currentBoard.setBgImageName( "" );
        else
            m_currentBoard.setBgImageName( m_tfnBgImageName.getText() );

        if( m_rbTileImage.isSelected() )
            m_currentBoard.setBgImagePlacement( Board.BG_TILE_IMAGE );
        else
            m_currentBoard.setBgImagePlacement( Board.BG_BEST_FIT_IMAGE );

    }

    /** return the full path of the background image file that the user has
     * chosen (but not saved yet obviously)     *
     * @return String - canonical path of the chosen background image
     */
    public String getBgFilePath()
    {
        // Null means the image was not changed, an empty string means Default was pressed, and any
        // other value is the canonical path of the chosen file.
        return m_strFilePath;
    }

    /** return the name shown in the background image field (the chosen
     * file's name, without its path)     *
     * @return the filename
     */
    public String getBgFilename()
    {
        // When the default image is chosen, this returns the display text "DEFAULT IMAGE" rather
        // than an empty string.
        return m_tfnBgImageName.getText();
    }


    /** set the appropriate labels based on the given image name ...     *
     * @param strImageName String - the name of the image to use
     */
    private void setBgImageDetails( String strImageName )
    {
        // An empty name means the default image; the flag, not the shown text, is what getData
        // checks.
        if( strImageName.length() == 0 )
        {
            m_bDefaultBgImage = true;
            m_tfnBgImageName.setText( "DEFAULT IMAGE" );
        }
        else
        {
            m_bDefaultBgImage = false;
            m_tfnBgImageName.setText( strImageName );
        }
    }

    /**********************************************************************
     * handle the buttons being pressed  - see comments for method in basedialog
     *********************************************************************/
    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();
        int result;

        if( obj.equals( m_bnChangeBG ) )
        {
            // The chooser is fetched only once and then reused, so it starts in the folder the
            // user last browsed.
            if( m_openFileChooser == null )
                m_openFileChooser = m_noticeController.getBoardBGChooser();

            result = m_openFileChooser.showOpenDialog( m_parent );

            if( result == JFileChooser.APPROVE_OPTION )
            {
                try
                {
                    //remember the filename and full path so that caller can fetch them
                    String strFilename = m_openFileChooser.getSelectedFile().getName();

                    // If getCanonicalPath throws, the exception is ignored and neither the path
                    // nor the name field changes.
                    m_strFilePath = m_openFileChooser.getSelectedFile().getCanonicalPath();

                    // Only the file name is shown and later stored; the caller fetches the full
                    // path separately through getBgFilePath.
                    setBgImageDetails( strFilename );
                }
                catch( IOException e )
                {
                }
            }
        }
        else if( obj.equals( m_bnDefaultBG ) )
        {
            // An empty string, unlike null, tells the caller that the default image was requested.
            m_strFilePath = "";
            setBgImageDetails( "" );
        }
        else if( obj.equals( m_bnOne ) )
        {
            // OK is handled here so validation runs first; all other sources go to BaseDialog.
            if( doOK() )
                doOkEvent();
        }
        else if( obj.equals( m_rbTileImage ) || obj.equals( m_rbBestFitImage) )
        {
            //don't do anything right now
        }
        else
            super.actionPerformed( event );
    }

    //make sure that the data entered is okay
    private boolean doOK()
    {
        // This check backs up the disabled OK button, since Enter can reach doOkEvent even while
        // OK is disabled.
        if( m_tfName.getText().length() == 0 )
        {
            JOptionPane.showMessageDialog( m_parent, "Please enter a name for the new noticeboard",
                                           "Cannot Add New Noticeboard", JOptionPane.WARNING_MESSAGE );

            return false;
        }

        return true;
    }


}
