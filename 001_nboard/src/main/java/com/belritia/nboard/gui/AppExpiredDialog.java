/*
 * Shows a modal dialog that explains a licence problem and how to get a new licence. The caller
 * builds it with a parent frame and the applet, calls setData with a numeric status code to pick
 * the title and message, then calls showDialog. Each message is wrapped in HTML with a contact
 * line added at the end. The two hyperlink labels send their clicks back to this dialog, which
 * passes their URLs to the applet's showURL.
 */
package com.belritia.nboard.gui;

import com.belritia.nboard.applet.MainApplet;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class AppExpiredDialog extends BaseDialog {

    private JLabel m_lab;
    private HyperlinkLabel m_hlWebSite;
    private HyperlinkLabel m_hlEmail;

    private String strAppExpiredMsg = "Warning: The iNoticeboard licence has expired.<br>iNoticeboard will " +
            "continue to work in 'read only' mode.";
    private String strNewLicExpiredMsg = "The new licence has expired.";
    private String strWrongInstallMsg = "The new licence does not match this installation<br>" +
            "of iNoticeboard and cannot be used.";
    private String strWrongAppMsg = "The new licence is for a different application<br>" +
            "or version and cannot be applied here.";
    private String strBadLicMsg = "Unable to apply the new key.<br>It does not appear to be valid.";
    /**
     * Closes the html tag that setMessageText opens, so every message ends with this contact
     * prompt.
     */
    private String strContact = "<br><br>Please contact iNoticeboard to obtain a new licence:</html>";

    private MainApplet m_mainApplet;

    public AppExpiredDialog(Frame parent, MainApplet mainApplet) {
        super(parent, "", true);

        m_parent = parent;
        m_mainApplet = mainApplet;

        setSize(400, 210);
        setResizable(false);
        setVisible(false);
        // With no layout manager, each control is placed by its own setBounds call, and those
        // positions assume the fixed 400x210 size set above.
        getContentPane().setLayout(null);

        JLabel lab;
        JPanel p;

        //create controls
        lab = new JLabel(AppletResource.bigWarningIcon);
        getContentPane().add(lab);
        lab.setBounds(15, 15, 32, 32);

        // Starts empty and is filled only by setData, so setData must be called before showDialog
        // or the dialog shows no message.
        m_lab = new JLabel("");
        getContentPane().add(m_lab);
        m_lab.setBounds(60, 15, 320, 50);

        lab = new JLabel("web:");
        getContentPane().add(lab);
        lab.setBounds(60, 80, 50, 24);
        // Uses the plain label's font for the hyperlinks so they match the text beside them.
        Font f = lab.getFont();

        m_hlWebSite = new HyperlinkLabel("www.bulletinapp.example",
                "http://www.bulletinapp.example", f, this);
        m_hlWebSite.setToolTipText("Visit the iNoticeboard web site");
        getContentPane().add(m_hlWebSite);
        m_hlWebSite.setBounds(90, 86, 200, 12);

        lab = new JLabel("email:");
        getContentPane().add(lab);
        lab.setBounds(60, 100, 50, 24);

        m_hlEmail = new HyperlinkLabel("support@bulletinapp.example",
                "mailto:support@bulletinapp.example?subject=New%20iNoticeboard%20Licence%20Key", f, this);
        m_hlEmail.setToolTipText("Email iNoticeboard support");
        getContentPane().add(m_hlEmail);
        m_hlEmail.setBounds(90, 106, 200, 12);

        p = getOkButton(null);
        getContentPane().add(p);
        p.setBounds(290, 145, 80, 24);

        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Enter is bound for the whole window; it cancels only when m_bnTwo has focus and
                // confirms in every other case.
                if (!AppExpiredDialog.this.m_bnTwo.isFocusOwner()) {
                    AppExpiredDialog.this.doOkEvent();
                } else {
                    AppExpiredDialog.this.doCancelEvent();
                }
            }
        };
        getRootPane().registerKeyboardAction(al,
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    public int showDialog() {
        // The dialog is centred before the base class shows it, and the base result is returned
        // unchanged.
        centreDialog();
        return super.showDialog();
    }

    /**
     * Example: -607 gives the expired title and the read-only warning, while any code not listed,
     * such as -600, gives the generic error title and "An unknown error occurred".
     */
    public void setData(int code) {

        if (code == -607) {
            setTitle("iNoticeboard Licence Has Expired");
            setMessageText(strAppExpiredMsg);
        } else if (code == -604) {
            setTitle("iNoticeboard Licence Error");
            setMessageText(strNewLicExpiredMsg);
        } else if (code == -603) {
            setTitle("iNoticeboard Licence Error");
            setMessageText(strWrongInstallMsg);
        } else if (code == -605) {
            setTitle("iNoticeboard Licence Error");
            setMessageText(strWrongAppMsg);
        } else if (code == -602) {
            setTitle("iNoticeboard Licence Error");
            setMessageText(strBadLicMsg);
        } else {
            setTitle("iNoticeboard Licence Error");
            setMessageText("An unknown error occurred");
        }

    }

    private void setMessageText(String sText) {
        // Example: -604 gives "<html>The new licence has expired.<br><br>Please contact
        // iNoticeboard to obtain a new licence:</html>", which JLabel draws as HTML, so each <br>
        // starts a new line.
        m_lab.setText(new StringBuffer("<html>").append(sText).append(strContact).toString());
    }

    /**
     * Both hyperlink labels were built with this dialog as their listener. Their clicks open the
     * link through the applet, and any other source goes to the base class handling.
     */
    public void actionPerformed(ActionEvent ae) {

        Object oSrc = ae.getSource();

        if (oSrc.equals(m_hlWebSite)) {
            m_mainApplet.showURL(m_hlWebSite.getURL(), false);
        } else if (oSrc.equals(m_hlEmail)) {
            m_mainApplet.showURL(m_hlEmail.getURL(), false);
        } else {
            super.actionPerformed(ae);
        }

    }

}
