/*
 * Builds the introductory startup dialog, whose contents depend on whether the installation data
 * reports a current licence. setData must run before use: it stores the parser and document for
 * later email requests. It also switches between two layouts, one showing the key with copy and
 * email buttons, the other a welcome image and the remaining-days count. The copy button puts the
 * trimmed key text on the system clipboard, and the email button opens a mailto link built by
 * sendEmail. The links, message and continue controls come from the base dialog and are only moved
 * and given icons here.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.common.Utils;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

//--------------------------------------------------------------------------
public class StartupIntroDialog extends StartupBaseDialog

{
    /**
     * Shown only in the expired layout, where setData fills it from the parser's key. It stays
     * editable, and both buttons read its current text.
     */
    private  JTextField m_tfKey;
    private  JButton  m_bnCopy, m_bnEmail;
    private  JLabel m_lbDays;

    /**
     * Both are kept from setData only for sendEmail, which reads the application version and the
     * parser's key from them.
     */
    private NoticeDocument m_noticeDoc;
    private InstDataParser m_instDataParser;

    //-----------------------------------------------------
    public StartupIntroDialog ( Frame parent,
                                MainApplet mainApplet )
    {
        super ( parent , mainApplet );

        setSize ( 500, 460 );

        // ----- controls in middle -----

        // the licence key field
        m_tfKey = new JTextField();
        getContentPane().add ( m_tfKey );
        m_tfKey.setBounds ( 60, 270, 180, 24 );

        // the "COPY LICENCE KEY" button
        m_bnCopy = new JButton ( "Copy Key" );
        m_bnCopy.setToolTipText( "Copy the current licence key to the clipboard" );
        getContentPane().add ( m_bnCopy );
        m_bnCopy.setBounds ( 255, 270, 80, 24 );
        m_bnCopy.addActionListener (
            new ActionListener()
                {
                public void actionPerformed ( ActionEvent event )
                    {
                    // The text is trimmed before the emptiness test, so a field holding only
                    // spaces copies nothing.
                    String str = m_tfKey.getText().trim();
                    if ( str != null && str.length() > 0 )
                        {
                        // The clipboard needs an owner to notify when other content replaces this
                        // text. Nothing needs doing then, so the callback is empty.
                        ClipboardOwner co = new ClipboardOwner()
                            {
                            public void lostOwnership ( Clipboard clipboard, Transferable contents )
                                {}
                            };

                        StringSelection stringSelection = new StringSelection ( str );
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        clipboard.setContents ( stringSelection, co );
                        }
                    }
                }
            );

        // the "EMAIL LICENCE KEY" button
            m_bnEmail = new JButton ( "Email Key" );
        m_bnEmail.setToolTipText( "Send an email to request a new licence key" );
        getContentPane().add ( m_bnEmail );
        m_bnEmail.setBounds ( 345, 270, 80, 24 );
        m_bnEmail.addActionListener (
            new ActionListener ()
                {
                public void actionPerformed ( ActionEvent event )
                    {
                    // The test uses the field text, but sendEmail sends the parser's stored key,
                    // not what is typed in the field.
                    String str = m_tfKey.getText().trim();
                    if ( str != null && str.length() > 0 )
                        {
                        sendEmail();
                        }
                    }
                }
            );

        // ----- controls at bottom -----

        // the Remaining Demo Days indicator
        m_lbDays = new JLabel();
        getContentPane().add ( m_lbDays );
        m_lbDays.setBounds ( 380, 320, 120, 24 );
    } // ctor


    //-----------------------------------------------------
    public void setData ( InstDataParser instDataParser, NoticeDocument noticeDoc )
        {
        m_instDataParser = instDataParser;
        m_noticeDoc = noticeDoc;
        ImageIcon icon = null;

        // m_bCur false selects the expired layout and true selects the welcome layout. Each branch
        // sets the visibility and position of every control it switches, so calling setData again
        // changes the layout fully.
        if ( !instDataParser.m_bCur )
            {
            setTitle ( "iNoticeboard Lite Licence Has Expired" );
            icon = Utils.loadImage ( this, m_strImgPath + "LicExpired.png" );
            m_labMessage.setIcon ( icon );

            m_tfKey.setText ( instDataParser.m_strKey );
            m_tfKey.setVisible ( true );
            m_bnCopy.setVisible ( true );
            m_bnEmail.setVisible ( true );

            // web site and email links
            m_lbWeb.setBounds ( 50, 320, 30, 24 );
            // The link rows sit 20 pixels lower than in the welcome layout to leave room for the
            // key row at y = 270.
            m_hlWebSite.setBounds ( 80, 326, 200, 12 );
            m_lbEmail.setBounds ( 50, 340, 30, 24 );
            m_hlEmail.setBounds ( 80, 346, 200, 12 );

            m_lbDays.setVisible ( false );

            icon = Utils.loadImage ( this, m_strImgPath + "ContinueReadOnly.png" );
            m_labContinue.setIcon ( icon );
            // The read-only continue image is placed 4 pixels higher than the normal one.
            m_labContinue.setBounds ( 290, 376, 185, 42 );
            }
        else
            {
            setTitle ( "Welcome to iNoticeboard Lite" );
            icon = Utils.loadImage ( this, m_strImgPath + "WelcomeText.png" );
            m_labMessage.setIcon ( icon );

            m_tfKey.setVisible ( false );
            m_bnCopy.setVisible ( false );
            m_bnEmail.setVisible ( false );

            // web site and email links
            m_lbWeb.setBounds ( 50, 300, 30, 24 );
            m_hlWebSite.setBounds ( 80, 306, 200, 12 );
            m_lbEmail.setBounds ( 50, 320, 30, 24 );
            m_hlEmail.setBounds ( 80, 326, 200, 12 );

            // remaining eval days
            if ( instDataParser.m_iRealDNum > 10 )
                {
                // The count turns red at 10 days or fewer: 11 shows black, 10 shows red.
                m_lbDays.setForeground ( Color.BLACK );
                }
            else
                {
                m_lbDays.setForeground ( Color.RED );
                }
            // The number is shown as held, for example "7 days remaining".
            m_lbDays.setText ( instDataParser.m_iRealDNum + " days remaining"  );
            m_lbDays.setVisible ( true );

            icon = Utils.loadImage ( this, m_strImgPath + "Continue.png" );
            m_labContinue.setIcon ( icon );
            m_labContinue.setBounds ( 290, 380, 185, 42 );
            }
        } // setData

    //-----------------------------------------------------
    // format email message to request new licence
    protected void sendEmail ()
        {
        // The capacity is only a starting size; the buffer grows as needed.
        StringBuffer buf = new StringBuffer ( 1000 ); // prealloc

        // The subject and body are percent-encoded by hand: %20 is a space and %0A a line break,
        // so the body comes out as two lines, version then key. The version and key are appended
        // as they are, without encoding.
        buf.append ( "mailto:support@helpdesk.example?subject=New%20iNoticeboard%20Licence%20Key" );
        buf.append ( "&body=" );
        buf.append ( "iNoticeboard%20version%20=%20" );
        buf.append ( m_noticeDoc.getAppVersion() );
        buf.append ( "%0A" );
        buf.append ( "Current%20key%20=%20" );
        buf.append ( m_instDataParser.m_strKey );
        buf.append ( "%0A" );
        // The finished mailto URL is handed to the applet's showURL to be opened.
        m_mainApplet.showURL ( buf.toString (), false );
        } // sendEmail
    } // class StartupIntroDialog
