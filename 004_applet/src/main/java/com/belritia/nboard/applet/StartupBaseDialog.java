package com.belritia.nboard.applet;

import com.belritia.nboard.common.Utils;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.HyperlinkLabel;

import java.awt.Color;
import java.awt.Font;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * <code>StartupBaseDialog</code> displays a welcome graphic plus instructions for iNoticeboard
 * demo users.
 * 
 * It presents the user with two options: a view of the full version or continuing with the Lite
 * version of iNoticeboard.
 */
public class StartupBaseDialog extends BaseDialog
{
	/**
	 * Result codes stored in m_iButton; the mouse listeners below set them before hiding the
	 * dialog.
	 */
	public static int		BTN_VIEW_FULL_VERSION	= 100;
	public static int		BTN_CONTINUE			= 101;

	protected JLabel		m_labHeader;
	protected JLabel		m_labMessage;
	protected JLabel		m_labFull;
	protected JLabel		m_labContinue;
	protected JLabel		m_lbWeb;
	protected JLabel		m_lbEmail;
	protected HyperlinkLabel				m_hlWebSite;
	protected HyperlinkLabel				m_hlEmail;
	protected Color			m_bgColor			= new Color(244, 242, 245);
	protected Color			m_headerColor		= new Color(117, 155, 217);
	protected LineBorder	m_buttonBorder		= new LineBorder(m_headerColor, 1);
	protected EmptyBorder	m_emptyBorder		= new EmptyBorder(1, 1, 1, 1);
	/**
	 * Resource folder for the images; each name is added after it, as in "/DemoImages/Header.png".
	 */
	protected String		m_strImgPath		= "/DemoImages/";

	protected MainApplet	m_mainApplet;
	
	
	/**
	 * Mouse listener that shows a border on the button under the mouse and removes it again when
	 * the mouse leaves.
	 */
	protected MouseAdapter	buttonFocusListener	= new MouseAdapter()
	{
		public void mouseEntered(MouseEvent event)
		{
			JLabel	lab		= (JLabel) event.getSource();
			lab.setBorder(m_buttonBorder);
		}

		public void mouseExited(MouseEvent event)
		{
			JLabel	lab		= (JLabel) event.getSource();
			lab.setBorder(m_emptyBorder);
		}
	};
	
	
	/**
	 * Adds a listener to use when the user specifies they want to view the full version of iNoticeboard.
	 */
	protected MouseAdapter	gotoFullVersionListener	= new MouseAdapter()
	{
		public void mouseReleased(MouseEvent event)
		{
			m_iButton			= BTN_VIEW_FULL_VERSION;
			// Hiding the modal dialog lets showDialog() return with the code just stored in
			// m_iButton.
			setVisible(false);
		}
	};
	
	
	/**
	 * Adds a listener to use when the user specifies they want to start using the lite version of iNoticeboard.
	 */
	protected MouseAdapter	gotoAppListener		= new MouseAdapter()
	{
		public void mouseReleased(MouseEvent event)
		{
			m_iButton			= BTN_CONTINUE;
			setVisible(false);
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param [parent]			The parent frame to display this dialog from.
	 * @param [mainApplet]		The main applet, needed in order to open URLs and send emails in the 
	 * 							browser.
	 */
	public StartupBaseDialog(Frame parent, MainApplet mainApplet)
	{
		// Modal, so showDialog() blocks until one of the image buttons hides the dialog.
		super(parent, "", true);		
		m_parent			= parent;
		m_mainApplet		= mainApplet;
		
		setSize(500, 460);
		setResizable(false);
		setVisible(false);
		
		// A null layout means every component needs the explicit bounds set below, all within the
		// fixed 500 x 460 size.
		getContentPane().setLayout(null);		
		getContentPane().setBackground(m_bgColor);		
		
		//
		// Create top header text:
		//
		ImageIcon	icon	= null;
		
		icon 				= Utils.loadImage(this, new StringBuffer(m_strImgPath).append("Header.png")
											  .toString());
		m_labHeader			= new JLabel(icon);
		getContentPane().add(m_labHeader);
		m_labHeader.setBounds(0, 0, 494, 60);

		//
		// Create welcome message:
		//
		icon 				= Utils.loadImage(this, new StringBuffer(m_strImgPath).append("WelcomeText.png")
											  .toString());
		m_labMessage		= new JLabel(icon);
		getContentPane().add(m_labMessage);
		m_labMessage.setBounds(20, 80, 460, 190);

		//
		// Create full version button:
		//
		icon 				= Utils.loadImage(this, new StringBuffer(m_strImgPath).append("ViewFullVersion.png")
											  .toString());
		m_labFull			= new JLabel(icon);

		m_labFull.setToolTipText("View a quick preview of the full version of iNoticeboard");
		getContentPane().add(m_labFull);
		// The image labels act as buttons; a release on either one closes the dialog with its own
		// code.
		m_labFull.setBounds(20, 383, 217, 36);
		m_labFull.addMouseListener(gotoFullVersionListener);
		m_labFull.addMouseListener(buttonFocusListener);
		
		//
		// Create continue button:
		//
		icon 				= Utils.loadImage(this, new StringBuffer(m_strImgPath).append("Continue.png")
											  .toString());
		m_labContinue		= new JLabel(icon);

		m_labContinue.setToolTipText("Start using the Lite version of iNoticeboard");
		getContentPane().add(m_labContinue);
		m_labContinue.setBounds(290, 380, 185, 42);
		m_labContinue.addMouseListener(gotoAppListener);
		m_labContinue.addMouseListener(buttonFocusListener);
		
		//
		// Create website URL and email:
		//
		m_lbWeb				= new JLabel("web:");
		getContentPane().add(m_lbWeb);
		m_lbWeb.setBounds(50, 300, 30, 24);
		
		// Both hyperlinks reuse the plain label's font so the text matches the "web:" and "email:"
		// captions.
		Font font			= m_lbWeb.getFont();
		m_hlWebSite			= new HyperlinkLabel("www.board-site.example", 
											   "http://www.board-site.example",
											   font,
											   this);
		m_hlWebSite.setToolTipText("Visit the iNoticeboard web site");
		m_hlWebSite.setBackground(m_bgColor);
		getContentPane().add(m_hlWebSite);
		m_hlWebSite.setBounds(80, 306, 200, 12);
		
		m_lbEmail			= new JLabel("email:");
		getContentPane().add(m_lbEmail);
		m_lbEmail.setBounds(50, 320, 30, 24);
		
		m_hlEmail			= new HyperlinkLabel("help@board-site.example", 
											   "mailto:help@board-site.example?subject=iNoticeboard", 
											   font,
											   this);
		m_hlEmail.setToolTipText("Email iNoticeboard support");
		m_hlEmail.setBackground(m_bgColor);
		getContentPane().add(m_hlEmail);
		m_hlEmail.setBounds(80, 326, 200, 12);
		
		// Key actions: Enter runs OK unless the second button has focus, in which case it cancels
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Enter runs the cancel action only when m_bnTwo has the focus; otherwise it runs
				// OK.
				if (! m_bnTwo.isFocusOwner())
					doOkEvent();
				else
					doCancelEvent();
			}
		};
		getRootPane().registerKeyboardAction(
			actionListener, 
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
			JComponent.WHEN_IN_FOCUSED_WINDOW);		
	}

	
	/**
	 * See {@link com.belritia.nboard.gui.BaseDialog#showDialog() BaseDialog.showDialog()}
	 */
	public int showDialog()
	{
		centreDialog();		
		return super.showDialog();
	}

	
	/**
	 * See {@link com.belritia.nboard.gui.BaseDialog#actionPerformed(ActionEvent) BaseDialog.actionPerformed(event)}
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object	obj		= event.getSource();

		// Clicks on the two hyperlinks open their URLs through the applet; any other source goes
		// to the base dialog's handling.
		if(obj.equals(m_hlWebSite))
			m_mainApplet.showURL(m_hlWebSite.getURL(), false);
		else if(obj.equals(m_hlEmail))
			m_mainApplet.showURL(m_hlEmail.getURL(), false);
		else
			super.actionPerformed(event);
	}
}
