/*
 * Lays out a fixed-size popup message composer using absolute coordinates. It has a read-only
 * recipients box filled from a separate recipients dialog, a message body, two flag check boxes,
 * and Send and Cancel buttons. Two document listeners keep Send enabled only while both text areas
 * hold text, and showDialog re-checks this before the dialog appears. setData loads a Message into
 * the controls and the recipients dialog. getData writes the controls back into a given Message,
 * taking recipients from the recipients dialog's group panel. Send and the Enter key both run
 * doOK's checks before doOkEvent.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.Message;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog used for editing popup message.
 *
 */
public class EditPopupMsgDialog extends EditMsgDialog implements ActionListener, ComponentListener {
	private JCheckBox m_chBeep;
	/**
	 * Stored on the Message as its urgent flag by getData, and loaded from it by setData.
	 */
	private JCheckBox m_chUrgent;

	public EditPopupMsgDialog(Frame parent, NoticeDocument noticeDoc) {
		super(parent, "Compose Popup Message", true);
		m_parent = parent;
		m_noticeDoc = noticeDoc;
		// Created once per composer and reused by the recipients button, setData and getData.
		m_recipientsDlg = new RecipientsDialog(m_parent);
		
		setSize(400,350);
		setResizable(false);
		setVisible(false);
		// With a null layout, every component below is placed with setBounds. Positions must be
		// changed by hand and assume the fixed 400x350 size set above.
		getContentPane().setLayout(null);
		
		// used for access to default font
		JTextField tfFont = new JTextField();
		
		// Recipient panel
		
		JLabel lbRecipients = new JLabel("To:");
		getContentPane().add(lbRecipients);
		lbRecipients.setToolTipText("The message recipient(s)");
		lbRecipients.setBounds(15,10,25,24);
		
		m_bnRecipients = new JButton(AppletResource.contacts);
		m_bnRecipients.setToolTipText("Choose message recipient(s)");
		m_bnRecipients.addActionListener(this);
		getContentPane().add(m_bnRecipients);
		m_bnRecipients.setBounds(40,12,24,24);

		m_taRecipients = new JTextArea();
		m_taRecipients.setToolTipText("The message recipient(s)");
		// Not editable: its text changes only through populateRecipientsField, which shows the
		// recipients dialog's choices.
		m_taRecipients.setEditable(false);
		m_taRecipients.setLineWrap(true);
		m_taRecipients.setWrapStyleWord(true);
		m_taRecipients.setTabSize(0);
		// Borrows a text field's default font so the multi-line areas match single-line fields.
		m_taRecipients.setFont(tfFont.getFont());
		JScrollPane scrollRecipients = new JScrollPane(m_taRecipients);
		getContentPane().add(scrollRecipients);
		scrollRecipients.setBounds(70,10,310,34);
		scrollRecipients.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		// Separator
		JLabel lbSeparator = new JLabel(AppletResource.horizontalSeparatorIcon);
		getContentPane().add(lbSeparator);
		lbSeparator.setBounds(15,49,365,5);

		// Message body panel

		JLabel lbBody = new JLabel("Message:");
		getContentPane().add(lbBody);
		lbBody.setToolTipText("The message");
		lbBody.setBounds(15,60,55,24);

		m_taBody = new JTextArea();
		m_taBody.setToolTipText("The message");
		m_taBody.setLineWrap(true);
		m_taBody.setWrapStyleWord(true);
		m_taBody.setTabSize(0);
		m_taBody.setFont(tfFont.getFont());
		JScrollPane scrollBody = new JScrollPane(m_taBody);
		getContentPane().add(scrollBody);
		scrollBody.setBounds(70,60,310,150);
		scrollBody.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JPanel panUrgent = new JPanel();
		panUrgent.setLayout(null);
		panUrgent.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JLabel lbUrgentIcon = new JLabel(AppletResource.indicatorUrgent);
		lbUrgentIcon.setToolTipText("Mark as Urgent");
		panUrgent.add(lbUrgentIcon); 
		lbUrgentIcon.setBounds(8,6,10,10);

		m_chUrgent = new JCheckBox();
		m_chUrgent.setToolTipText("Mark as Urgent");
		panUrgent.add(m_chUrgent); 
		m_chUrgent.setBounds(20,10,22,24);

		JLabel lbUrgent = new JLabel("Urgent");
		lbUrgent.setToolTipText("Mark as Urgent");
		panUrgent.add(lbUrgent);
		lbUrgent.setBounds(45,10,40,24);
		
		getContentPane().add(panUrgent);
		panUrgent.setBounds(15,220,90,44);

		JPanel panBeep = new JPanel();
		panBeep.setLayout(null);
		panBeep.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JLabel lbBeepIcon = new JLabel(AppletResource.loudspeakerIcon);
		lbBeepIcon.setToolTipText("Play sound when message is received");
		panBeep.add(lbBeepIcon);
		lbBeepIcon.setBounds(8,4,20,20);

		m_chBeep = new JCheckBox();
		panBeep.add(m_chBeep);
		m_chBeep.setToolTipText("Play sound when message is received");
		m_chBeep.setBounds(30,10,24,24);

		JLabel lbBeep = new JLabel("Play sound when message is received");
		panBeep.add(lbBeep);
		lbBeep.setToolTipText("Play sound when message is received");
		lbBeep.setBounds(55,10,200,24);
		
		getContentPane().add(panBeep);
		panBeep.setBounds(110,220,270,44);

		// Send button
		m_bnSend = new JButton("Send", AppletResource.msgSend);
		m_bnSend.setMargin(AppletResource.bnInsets);
		m_bnSend.setHorizontalTextPosition(SwingConstants.LEFT);
		m_bnSend.setToolTipText("Send the message to all recipients");
		m_bnSend.addActionListener(this);
		getContentPane().add(m_bnSend);
		m_bnSend.setBounds(200,280,80,24);

		m_bnCancel = new JButton("Cancel");
		m_bnCancel.addActionListener(this);
		m_bnCancel.setActionCommand(strCancel);
		getContentPane().add(m_bnCancel);
		m_bnCancel.setBounds(300,280,80,24);
		
		// Insert and remove events cover every typed or setText change. changedUpdate reports only
		// attribute changes, which plain text areas do not use, so it is ignored.
		m_taBody.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) { }
			public void	insertUpdate(DocumentEvent e) { configOkButton(); }   
			public void removeUpdate(DocumentEvent e) {	configOkButton(); }
        });		
		
		m_taRecipients.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) { }
			public void	insertUpdate(DocumentEvent e) { configOkButton(); }   
			public void removeUpdate(DocumentEvent e) {	configOkButton(); }
        });
		
		// Listening to its own component events lets componentShown put focus in the body each
		// time the dialog appears.
		addComponentListener(this);
		// Enter anywhere in the window sends unless Cancel has focus, in which case it cancels. If
		// validation fails while another control has focus, only the warning appears and the
		// dialog stays open.
		ActionListener enterPressed=new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				if(!m_bnCancel.isFocusOwner() && doOK())
						doOkEvent();
				else if(m_bnCancel.isFocusOwner()) {
					doCancelEvent();
				}
			}
		};	
		getRootPane().registerKeyboardAction(enterPressed,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
															JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	public void configOkButton() {
		// Both lengths must be above zero. For example, body "Hi" with an empty recipients box
		// leaves Send disabled.
		m_bnSend.setEnabled(m_taBody.getText().length() > 0 && m_taRecipients.getText().length() > 0);
	}

	public void componentShown(ComponentEvent e) {
		m_taBody.requestFocus();
	}
	public void componentResized(ComponentEvent e) {
	}
	public void componentHidden(ComponentEvent e) {
	}
	public void componentMoved(ComponentEvent e) {
	}


	/**
	 * Centres the dialog and sets Send's state from the current text, then returns the base
	 * dialog's result code unchanged.
	 */
	public int showDialog() {
		centreDialog();
		configOkButton();
		int iRetCode = super.showDialog();
		return iRetCode;
	}
		
	public void setData(Message msg) {
		m_taBody.setText(msg.getBody());
		m_taBody.moveCaretPosition(0);
		
		m_chUrgent.setSelected(msg.isUrgent());
		m_chBeep.setSelected(msg.getBlockOutsideReplies());

		// The recipients dialog is loaded first so populateRecipientsField has selections to show.
		m_recipientsDlg.setData(m_noticeDoc, msg);
		populateRecipientsField();
		// Scrolls the recipients box back to its start when the list is long.
		m_taRecipients.setCaretPosition(0);
	}
	
	public Message getData(Message msg) {
		msg.setBody(m_taBody.getText());
		msg.setUrgent(m_chUrgent.isSelected());
		msg.setBlockOutsideReplies(m_chBeep.isSelected());
		
		GroupPanel gp = m_recipientsDlg.getGroupPanel();
		// Recipient IDs come from the selected leaves in the recipients dialog's group panel, not
		// from the text in the box.
		msg.replaceUserIDs(gp.getAllSelectedLeafIDs(false));
		return msg;
	}	

	public void actionPerformed(ActionEvent event) {
		Object obj=event.getSource();
		if(obj.equals(m_bnRecipients)) {
			// The box is refreshed only when the recipients dialog closes with OK.
			if(m_recipientsDlg.showDialog() == BaseDialog.BTN_OK)
				populateRecipientsField();
		}
		else if(obj.equals(m_bnSend)) {
			if(doOK()) {
				doOkEvent();
			}
		}
		else {
			super.actionPerformed(event);
		}
	}

	/**
	 * The body is checked before the recipients, so with both empty only the missing-text warning
	 * appears. It returns true only when both are non-empty.
	 */
	private boolean doOK() {
		if(m_taBody.getText().length() == 0) {
			JOptionPane.showMessageDialog(m_parent, "Please enter some text for the message",
					"Message Text Missing", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else if(m_taRecipients.getText().length() == 0) {
			JOptionPane.showMessageDialog(m_parent, "Please choose at least one recipient for the message",
					"Message Recipient Missing", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else {
			return true;
		}
	}	
}
