/*
 * Builds a startup dialog with five clickable image tabs down the left. Clicking a tab swaps the
 * tab images so that only it shows its highlighted version, and shows a matching feature picture
 * and short description on the right. The four string arrays are parallel by tab index, so entry i
 * of each belongs to tab i. The header, message, continue, web and email controls come from the
 * base dialog and are only placed here. setData chooses the continue image from the parser's
 * m_bCur flag and then selects the first tab, so a picture is already showing before any click.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Utils;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

//--------------------------------------------------------------------------
public class StartupFullDialog extends StartupBaseDialog

{
    /**
     * Filled in the constructor with one label per tab. The click listener and selectTab both rely
     * on its indexes matching those of the image and description arrays.
     */
    JLabel m_lbTabs []; // array of notice tabs
    private JLabel m_lbDesc;

    private String m_strTabNamePics [] =
        {
        "TabNoticeboard.png",
        "TabCalendar.png",
        "TabPlanner.png",
        "TabForum.png",
        "TabMessaging.png"
        };

    private String m_strTabSelectedNamePics [] =
        {
        "TabNoticeboard02.png",
        "TabCalendar02.png",
        "TabPlanner02.png",
        "TabForum02.png",
        "TabMessaging02.png"
        };

    private String m_strTabFullPics [] =
        {
        "PicNoticeboard.png",
        "PicCalendar.png",
        "PicPlanner.png",
        "PicForum.png",
        "PicMessaging.png"
        };

    /**
     * Each entry is wrapped in html tags when shown, so the label breaks the text over several
     * lines within its 100-pixel width.
     */
    private String m_strDesc [] =
        {
        "Add pictures; attach documents and website links to notices.",
        "Schedule reminders; blend public and private diaries.",
        "View, print and email weekly, half term and full term plans.",
        "Cascade subject knowledge, find answers to common questions.",
        "Communicate directly with an individual or a group."
        };


    //-----------------------------------------------------
    public StartupFullDialog ( Frame parent,
                               MainApplet mainApplet )
    {
        super ( parent , mainApplet );

        setSize ( 534+6, 430+30 );
        setTitle ( "iNoticeboard" );

        ImageIcon icon = null;

        MouseAdapter tabClickListener = new MouseAdapter()
            {
            public void mouseReleased ( MouseEvent event )
                {
                // The clicked label is matched by equals against each tab label to find its index.
                // The listener is added only to the tabs, so the source is always one of them.
                JLabel lab = ( JLabel ) event.getSource();
                for ( int i = 0; i < m_lbTabs.length; i++ )
                    {
                    if ( lab.equals ( m_lbTabs [ i ] ) )
                        {
                        selectTab ( i );
                        return;
                        }
                    }
                }
            };

        // header graphic
        icon = Utils.loadImage ( this, m_strImgPath + "Header02.png" );
        m_labHeader.setIcon ( icon );
        m_labHeader.setBounds ( 0, 0, 534, 60 );

        // ----- controls on left -----

        // tabs
        int y = 80;
        // The length is fixed at five, the length of each array. Adding a tab means growing all
        // four arrays and this count together, or the lookups run past an array's end.
        m_lbTabs = new JLabel [ 5 ];
        for ( int i = 0; i < m_lbTabs.length; i++ )
            {
            icon = Utils.loadImage ( this, m_strImgPath + m_strTabNamePics [ i ] );
            m_lbTabs [ i ] = new JLabel ( icon );
            getContentPane().add ( m_lbTabs [ i ] );
                // Tabs are stacked 28 pixels apart from y = 80, so the fifth starts at 192 and the
                // loop leaves y at 220.
                m_lbTabs [ i ].setBounds ( 10, y, 118, 28 );
            m_lbTabs [ i ].addMouseListener ( tabClickListener );
            // buttonFocusListener is inherited from the base dialog and added next to the tab
            // listener, so each tab also gets the focus handling the base dialog gives its
            // buttons.
            m_lbTabs [ i ].addMouseListener ( buttonFocusListener );
            y = y + 28;
            }

        // feature description
        y = y + 20;
        m_lbDesc = new JLabel ();
        m_lbDesc.setForeground ( new Color ( 33, 33, 33 ) );
        getContentPane().add ( m_lbDesc );
        m_lbDesc.setBounds ( 20, y, 100, 80 );

        // ----- controls on right -----
        m_labMessage.setBounds ( 140, 80, 370, 272 );

        // ----- controls at bottom -----

        m_labFull.setVisible ( false );

        // the "CONTINUE" button
        m_labContinue.setBounds ( 330, 380, 185, 42 );

        // iNoticeboard web site link
        m_lbWeb.setBounds ( 20, 380, 30, 24 );
        m_hlWebSite.setBounds ( 50, 386, 200, 12 );

        // email link
        m_lbEmail.setBounds ( 20, 400, 30, 24 );
        m_hlEmail.setBounds ( 50, 406, 200, 12 );

        // the ENTER key runs the default button
        ActionListener actionListener = new ActionListener()
            {
            public void actionPerformed ( ActionEvent actionEvent )
                {
                // Enter runs the OK action unless the second button has focus, in which case it
                // runs cancel. Registering on the root pane with WHEN_IN_FOCUSED_WINDOW lets it
                // fire whichever child holds focus.
                if ( !m_bnTwo.isFocusOwner() )
                    {
                    doOkEvent();
                    }
                else
                    {
                    doCancelEvent();
                    }
                }
            };
        getRootPane().registerKeyboardAction (
            actionListener,
            KeyStroke.getKeyStroke ( KeyEvent.VK_ENTER, 0 ),
            JComponent.WHEN_IN_FOCUSED_WINDOW );
    } // ctor

    //-----------------------------------------------------
    final void selectTab ( int index )
        {
        // Every tab's icon is reloaded on each call: the chosen index gets its highlighted image
        // and its picture, and all others get the plain image, which clears a previous selection.
        // An index outside 0 to 4 leaves all tabs plain and changes no picture.
        ImageIcon icon = null;

        for ( int i = 0; i < m_lbTabs.length; i++ )
            {
            if ( index == i )
                {
                icon = Utils.loadImage ( this, m_strImgPath + m_strTabSelectedNamePics [ i ] );
                m_lbTabs [ i ].setIcon ( icon );
                showPicture ( i );
                }
            else
                {
                icon = Utils.loadImage ( this, m_strImgPath + m_strTabNamePics [ i ] );
                m_lbTabs [ i ].setIcon ( icon );
                }
            }
        } // selectTab

    //-----------------------------------------------------
    private void showPicture ( int index )
        {
        // Guards the array lookups against an index outside the tab range.
        if ( index >= 0 && index < m_lbTabs.length )
            {
            ImageIcon icon = Utils.loadImage ( this, m_strImgPath + m_strTabFullPics [ index ] );
            m_labMessage.setIcon ( icon );
            m_lbDesc.setText ( "<html>" + m_strDesc [ index ] + "</html>" );
            }
        }

    //-----------------------------------------------------
    public void setData ( InstDataParser instDataParser )
        {
        // When m_bCur is false, the read-only continue image is used and placed 4 pixels higher (y
        // 376) than the normal one (y 380).
        if ( !instDataParser.m_bCur )
            {
            ImageIcon icon = Utils.loadImage ( this, m_strImgPath + "ContinueReadOnly.png" );
            m_labContinue.setIcon ( icon );
            m_labContinue.setBounds ( 330, 376, 185, 42 );
            }
        else
            {
            ImageIcon icon = Utils.loadImage ( this, m_strImgPath + "Continue.png" );
            m_labContinue.setIcon ( icon );
            m_labContinue.setBounds ( 330, 380, 185, 42 );
            }

        // pre-select the first tab
        selectTab ( 0 );
        } // setData
    } // class StartupFullDialog
