/*
 * Modal dialog for adding or editing a hyperlink's display text, address and optional screen tip.
 * The caller fills it with setData, shows it with showDialog, then reads the fields back through
 * the getters. Document listeners on the name and address fields keep m_bnOne enabled only while
 * both hold non-blank text. The Remove and Test buttons are handled here, and every other action
 * goes to BaseDialog.
 */
package com.belritia.nboard.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HyperlinkDialog extends BaseDialog
{
    /**
     * Stored in m_iButton when Remove Link is pressed, so the caller can tell removal apart from
     * the other button results.
     */
    public static int BTN_REMOVE = 400;
    private JTextField m_tfName;
	JTextField m_tfURL;
	private JTextField m_tfScreenTip;
	private JButton m_bnRemove;
	private JButton m_bnTest;

	private NbHyperlinkListener m_linkListener = null;


	public HyperlinkDialog(Frame parent, NbHyperlinkListener linkListener)
	{
		super(parent, "Edit Hyperlink", true);

		m_parent = parent;
		m_linkListener = linkListener;


	    setSize(600, 210);
	    setResizable(false);
	    setVisible(false);
		// With no layout manager, every component below is placed with fixed pixel bounds that fit
		// the 600 by 210 dialog size.
		getContentPane().setLayout(null);

		JLabel lab1 = new JLabel("Text to display:");
        lab1.setToolTipText("The text to show in the notice for this link");
    	getContentPane().add(lab1);
    	lab1.setBounds(15, 15, 85, 24);
    	m_tfName = new JTextField();
    	getContentPane().add(m_tfName);
    	m_tfName.setBounds(100, 15, 470, 24);

		JLabel lab2 = new JLabel("Address:");
        lab2.setToolTipText("The address for this link on the Internet");
    	getContentPane().add(lab2);
    	lab2.setBounds(15, 50, 80, 24);
    	m_tfURL = new JTextField();
    	getContentPane().add(m_tfURL);
    	m_tfURL.setBounds(100, 50, 470, 24);

		JLabel lab3 = new JLabel("Screen Tip:");
        lab3.setToolTipText("The text to show when the mouse is hovered over the link in the notice");
    	getContentPane().add(lab3);
    	lab3.setBounds(15, 85, 80, 24);
    	m_tfScreenTip = new JTextField();
    	getContentPane().add(m_tfScreenTip);
    	m_tfScreenTip.setBounds(100, 85, 400, 24);

		JLabel lab4 = new JLabel("(Optional)");
        lab4.setToolTipText("This field can be left empty");
    	getContentPane().add(lab4);
    	lab4.setBounds(510, 85, 80, 24);

    	m_bnTest = new JButton("Test Link");
    	m_bnTest.setMargin(AppletResource.bnInsets);
        m_bnTest.setToolTipText("Test the link works by opening it in a new browser window");
		m_bnTest.addActionListener(this); 
    	getContentPane().add(m_bnTest);
    	m_bnTest.setBounds(15, 140, 90, 24);

    	m_bnRemove = new JButton("Remove Link");
    	m_bnRemove.setMargin(AppletResource.bnInsets);
        m_bnRemove.setToolTipText("Remove this link from the notice");
		m_bnRemove.addActionListener(this); 
    	getContentPane().add(m_bnRemove);
    	m_bnRemove.setBounds(115, 140, 90, 24);

    	JPanel buttonPanel = getOkCancelButtons(null, null);
    	getContentPane().add(buttonPanel);
    	buttonPanel.setBounds(400, 140, 170, 24);

		// Focus goes to the address field each time the dialog is shown, rather than to the name
		// field.
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
					m_tfURL.requestFocus();
			}
		});


		// Enter acts on the whole window. It runs doCancelEvent only when m_bnTwo has focus, and
		// doOkEvent otherwise, even while a text field has focus.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) 
			{
				if (!m_bnTwo.isFocusOwner())
					doOkEvent();
				else
					doCancelEvent();
			}
		};
		getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The screen tip field has no listener because it is optional. Attribute-only changes are
		// ignored since they cannot change emptiness.
		m_tfName.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e) 
			{
				configButtons();
			}
			public void removeUpdate(DocumentEvent e) 
			{
				configButtons();
			}
		});

		m_tfURL.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e) 
			{
				configButtons();
			}
			public void removeUpdate(DocumentEvent e) 
			{
				configButtons();
			}
		});

	}


	public int showDialog()
	{
	    centreDialog();
	    return super.showDialog();
	}


    public void setData(String strName, String strURL, String strToolTip)
    {
    	if (strName == null)
    		strName = "";
    	if (strURL == null)
    		strURL = "";
        if (strToolTip == null)
            strToolTip = "";
        
    	if (strURL.length() == 0)
    	{
    		m_tfURL.setText("http://");
    		m_bnRemove.setVisible(false);
    		m_bnOne.setEnabled(false);
    	}
    	else
    	{
    		m_tfURL.setText(strURL);
    		m_bnRemove.setVisible(true);
	    	m_bnOne.setEnabled(true);
    	}

    	if (strName.length() == 0)
    	{
        	m_tfName.setText("Click here");
        	setTitle("Add Hyperlink");
    	}
    	else
    	{
        	m_tfName.setText(strName);
        	setTitle("Edit Hyperlink");
    	}

        m_tfScreenTip.setText(strToolTip);
    }
    
    
	public String getName()
	{
		return m_tfName.getText();
	}

    
	public String getURL()
	{
		return m_tfURL.getText();
	}


	public String getToolTipText()
	{
		return m_tfScreenTip.getText();
	}


   	/**
   	 * Enabled state depends on trimmed text, so a field holding only spaces counts as empty. For
   	 * example, name "  " with any URL leaves m_bnOne disabled.
   	 */
   	public void configButtons()
   	{
   		m_bnOne.setEnabled( (m_tfName.getText().trim().length() > 0) &&
					   	    (m_tfURL.getText().trim().length() > 0) );
   	}

   	
    /**
     * Sources are compared with equals against the two buttons this class adds. Any other source,
     * including the BaseDialog buttons, falls through to the superclass.
     */
    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();

        if (obj.equals(m_bnRemove))
        {
        	m_iButton = BTN_REMOVE;
        	setVisible(false);
        }
        else if (obj.equals(m_bnTest))
        {
        	// Passes the address text exactly as typed to the listener. It is not trimmed or
        	// validated, and the dialog stays open.
        	m_linkListener.openHyperlinkLocation(m_tfURL.getText());
        }
        else
        	super.actionPerformed(event);
    }    
}
