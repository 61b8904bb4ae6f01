/*
 * Builds the About tab of the configuration window: logo and version labels, third-party notices
 * with clickable links, and a licence key box whose edit field and Update button are shown only to
 * administrators. setData reads the install record from the document, splits it on the record
 * delimiter, and fills the key field and a summary label. actionPerformed routes clicks from the
 * logo, the links and the Update button; a link click opens m_strHttpBit plus the matching
 * m_strHyperText entry through the applet. The Update button either submits a new key to the
 * document or, when the field holds the word update, asks for a password and passes the result of
 * calcMD5 on it.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.common.ErrorHandler;
import com.belritia.nboard.common.NbConstants;
import com.belritia.nboard.common.NoticeDocument;
import com.belritia.nboard.gui.AppExpiredDialog;
import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.HyperlinkLabel;
import com.belritia.nboard.gui.PwdLoginDialog;
import com.belritia.nboard.gui.SystemInfoDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ConfigAboutPanel extends TabPanel implements ActionListener 
{
	private Frame m_parent;
	private NoticeDocument m_noticeDoc;
	private NoticeController m_noticeController;
	private JButton m_bnLogoImage;
	private JTextField m_tfLicence;
	private JLabel m_lbLicDetails;
	private JButton m_bnUpdateLic = null;

	private HyperlinkLabel m_hlCompanyLink;
	private HyperlinkLabel m_hlApacheLink;
	private HyperlinkLabel m_hlITextLink;
	private HyperlinkLabel m_hlCalendarLink;
	
	/**
	 * Notice lines placed in order in the third-party panel; the constructor reads indexes 0 to 4.
	 */
	private String[] m_strOtherText = { "This product includes software developed by the Apache",
										"Software Foundation.",
										"iText Library - Copyright \u00a9 1999-2005 by Alex Carter",
										"and Sam Rivers. All Rights Reserved.",
										"JCalendar - Copyright \u00a9 2002 Jordan Hale."};
	
	/**
	 * Link targets without a scheme: index 0 serves the company label and 1 to 3 serve the three
	 * third-party labels, and actionPerformed prefixes each with m_strHttpBit.
	 */
	private String[] m_strHyperText = { "www.vendor-site.example/",
										"www.apache.org/",
										"www.pdf-author.example/",
										"www.calendar-author.example/",
										};
	
	private String m_strHttpBit = "http://";
	/**
	 * Key shown by the last setData, used to skip resending an unchanged key and to restore the
	 * field after a failed update; null until setData runs.
	 */
	private String m_strCurrentKey = null;
	private Font m_size12Font = new Font("sansserif", Font.PLAIN, 12);
	private Font m_size10Font = new Font("sansserif", Font.PLAIN, 10);
	
	/**
	 * Both dialogs are created on first use and reused afterwards.
	 */
	private AppExpiredDialog m_appExpiredDlg = null;
	private SystemInfoDialog m_systemInfoDlg = null;
		
	/**
	 * Every panel uses a null layout with absolute bounds, so positions and sizes inside the 380
	 * by 400 area must be adjusted by hand whenever a component moves.
	 */
	public ConfigAboutPanel( Frame parent, NoticeController noticeController, NoticeDocument noticeDoc)
	{
		m_parent = parent;
		m_noticeDoc = noticeDoc;
		m_noticeController = noticeController;
		
		setSize( 380, 400);
		setLayout( null);
		
		JPanel aboutPanel = new JPanel();
		aboutPanel.setLayout( null);
		aboutPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED));
		
		m_bnLogoImage = new JButton( AppletResource.companyLogoImage);
		aboutPanel.add( m_bnLogoImage);
		m_bnLogoImage.setToolTipText( "Click to show system info");
		m_bnLogoImage.addActionListener( this);
		m_bnLogoImage.setBorder( new EmptyBorder( 0, 0, 0, 0));
		m_bnLogoImage.setBounds( 10, 24, 150, 60);
		
		JLabel lab = new JLabel( AppletResource.appLogoImage);
		aboutPanel.add( lab);
		lab.setBounds( 170, 8, 140, 24);

		lab = new JLabel( "<html>" + NbConstants.getAppVersionName() + "</html>");
		lab.setHorizontalAlignment( SwingConstants.CENTER);
		lab.setFont( m_size12Font);
		aboutPanel.add( lab);
		lab.setBounds( 170, 29, 140, 24);

		lab = new JLabel( "<html>version " + noticeDoc.getAppVersion() + "</font></html>");
		lab.setHorizontalAlignment( SwingConstants.CENTER);
		lab.setFont( m_size12Font);
		aboutPanel.add( lab);
		lab.setBounds( 170, 44, 140, 24);

		lab = new JLabel( "<html>Copyright \u00a9 2004-2006</html>");
		lab.setHorizontalAlignment( SwingConstants.CENTER);
		lab.setFont( m_size12Font);
		aboutPanel.add( lab);
		lab.setBounds( 170, 64, 140, 24);
		
		m_hlCompanyLink = new HyperlinkLabel(  "www.vendor-site.example", m_size12Font, this);
		m_hlCompanyLink.setToolTipText( "Visit the iNoticeboard web site");
		aboutPanel.add( m_hlCompanyLink);
		m_hlCompanyLink.setBounds( 171, 89, 140, 12);
		
		// 3rd party component details
		JPanel thirdPartyPanel = new JPanel();
		thirdPartyPanel.setLayout( null);
		thirdPartyPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED));
		lab = new JLabel( m_strOtherText[0]);
		lab.setFont( m_size10Font);
		thirdPartyPanel.add( lab);
		lab.setBounds( 15, 10, 290, 12);

		lab = new JLabel( m_strOtherText[1]);
		lab.setFont( m_size10Font);
		thirdPartyPanel.add( lab);
		lab.setBounds( 15, 23, 105, 12);

		m_hlApacheLink = new HyperlinkLabel(  m_strHyperText[1], m_size10Font, this);
		thirdPartyPanel.add( m_hlApacheLink);
		m_hlApacheLink.setBounds( 120, 23, 90, 12);

		lab = new JLabel( m_strOtherText[2]);
		lab.setFont( m_size10Font);
		thirdPartyPanel.add( lab);
		lab.setBounds( 15, 45, 290, 12);

		lab = new JLabel( m_strOtherText[3]);
		lab.setFont( m_size10Font);
		thirdPartyPanel.add( lab);
		lab.setBounds( 15, 58, 190, 12);

		m_hlITextLink = new HyperlinkLabel(  m_strHyperText[2], m_size10Font, this);
		thirdPartyPanel.add( m_hlITextLink);
		m_hlITextLink.setBounds( 200, 58, 97, 12);
		
		lab = new JLabel( m_strOtherText[4]);
		lab.setFont( m_size10Font);
		thirdPartyPanel.add( lab);
		lab.setBounds( 15, 80, 203, 12);

		m_hlCalendarLink = new HyperlinkLabel(  m_strHyperText[3], m_size10Font, this);
		thirdPartyPanel.add( m_hlCalendarLink);
		m_hlCalendarLink.setBounds( 218, 80, 93, 12);
		
		// Box for setting the licence key
		JPanel licPanel = new JPanel();
		licPanel.setLayout( null);
		licPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED));
		lab = new JLabel( "Licence Key:");
		licPanel.add( lab);
		lab.setBounds( 15, 5, 90, 24);
		
		m_lbLicDetails = new JLabel( "", SwingConstants.RIGHT);
		licPanel.add( m_lbLicDetails);
		m_lbLicDetails.setBounds( 75, 5, 230, 24);
		
		m_tfLicence = new JTextField();
		licPanel.add( m_tfLicence);
		m_tfLicence.setBounds( 15, 30, 205, 24);

		// For non-admins m_bnUpdateLic stays null and the key field is hidden, while the details
		// label is still shown.
		if( noticeDoc.getCurrentUser().isAdmin())
		{
			m_bnUpdateLic = new JButton( "Update...");
			m_bnUpdateLic.setToolTipText( "Enter a new licence key and press 'Update' to start using it");
			m_bnUpdateLic.setMargin( AppletResource.bnInsets);
			licPanel.add( m_bnUpdateLic);
			m_bnUpdateLic.setBounds( 235, 30, 70, 24);
			m_bnUpdateLic.addActionListener( this);
			m_tfLicence.setVisible( true);
		}
		else
		{
			m_tfLicence.setVisible( false);
		}

		add( aboutPanel);
		aboutPanel.setBounds( 10, 15, 320, 110);

		add( thirdPartyPanel);
		thirdPartyPanel.setBounds( 10, 132, 320, 106);
		
		add( licPanel);
		licPanel.setBounds( 10, 245, 320, 65);
	}

	/**
	 * Reads fields by position: 0 is the key, 1 is the licence kind (0 gives demo, anything else
	 * full), 2 is the user count, 3 is a flag whose value "0" replaces the label with an expired
	 * message, and 4 is the days left, appended only when field 3 was not "0". For example, the
	 * fields key, 1, 25, 1, 30 give (Full Licence, 25 Users, 30 days to go).
	 */
	public void setData()
	{
		String response = m_noticeDoc.getInstallData();
		StringTokenizer tok = new StringTokenizer( response, NbConstants.RECORD_DELIMITER);
		int i = 0;
		String strLab = null;
		boolean bValid=false;
		
		while( tok.hasMoreElements())
		{
			String str = (String) tok.nextElement();
			
			if( i == 0)
			{
				m_strCurrentKey = str;
				m_tfLicence.setText( str);
			}
			else if( i == 1)
			{
				// Integer.valueOf throws NumberFormatException if field 1 is not a whole number.
				int val = Integer.valueOf( str).intValue();
				if( val == 0) strLab = "(Demo Licence, ";
				else strLab = "(Full Licence, ";
			}
			else if( i == 2)
			{
				// Builds on the prefix set by field 1.
				strLab += (str + " Users, ");
			}
			else if( i == 3)
			{
				if( str.equals( "0"))
				{
					bValid = false;
					// Replaces the partial label, and because bValid is now false, field 4 is
					// skipped below.
					strLab = "(Licence has expired)";
				}
				else
				{
					bValid = true;
				}
			}
			else if( i == 4 && bValid)
			{
				strLab += (str + " days to go)");
			}
			i++;
		}
		
		// With fewer than two fields, strLab is still null and the label is cleared.
		m_lbLicDetails.setText( strLab);
	}
	
	/**
	 * The event source is compared with each component in turn; for non-admins m_bnUpdateLic is
	 * null, so the update branch never matches.
	 */
	public void actionPerformed( ActionEvent event)
	{
		boolean bWrite;
		Object obj = event.getSource();
		if( obj.equals(m_hlCompanyLink))
		{
			((MainFrame) m_parent).getApplet().showURL( m_strHttpBit + m_strHyperText[0], false);
		}
		else if( obj.equals( m_bnLogoImage))
		{
			showSystemInfo();
		}
		else if( obj.equals(m_hlApacheLink))
		{
			((MainFrame) m_parent).getApplet().showURL( m_strHttpBit + m_strHyperText[1], false);
		}
		else if( obj.equals(m_hlITextLink))
		{
			((MainFrame) m_parent).getApplet().showURL( m_strHttpBit + m_strHyperText[2], false);
		}
		else if( obj.equals(m_hlCalendarLink))
		{
			((MainFrame) m_parent).getApplet().showURL( m_strHttpBit + m_strHyperText[3], false);
		}
		else if( obj.equals( m_bnUpdateLic))
		{
			// Read before the key changes; when isCurrent returns false, a successful update is
			// followed by a message asking the user to log in again.
			bWrite = m_noticeDoc.isCurrent();

			// Typing the literal word update instead of a key opens a password dialog; the hashed
			// password goes to startInstallData, and any nonzero result shows an input warning.
			if( m_tfLicence.getText().equals( "update"))
			{
				PwdLoginDialog dlg = new PwdLoginDialog( m_parent);
				dlg.setTitle( "Input");
				if( dlg.showDialog() == BaseDialog.BTN_OK)
				{
					int ret = m_noticeDoc.startInstallData( NoticeController.calcMD5( dlg.getPassword()));
					// On success the method returns without reloading the labels.
					if( ret == 0) return;
					JOptionPane.showMessageDialog( m_parent, "Invalid input", "Input Error", JOptionPane.WARNING_MESSAGE);
				}
			}
			else
			{
				// An unchanged key is not resent.
				if( m_tfLicence.getText().equals( m_strCurrentKey)) return;
				
				// A return of zero means success, and the shown details are then reloaded from the
				// document through setData.
				int ret = m_noticeDoc.setInstallData( m_tfLicence.getText());
				if( ret == 0)
				{
					setData();
					if( !bWrite)
					{
					JOptionPane.showMessageDialog( m_parent,
							"The new licence key has been updated.\n" +
							"Please exit from iNoticeboard and log\n" +
							"back in again for it to take effect.", "Licence Key Updated", JOptionPane.WARNING_MESSAGE);
					}
				}
				else if( ret == -602 ||
					ret == -604 ||
					ret == -603 ||
					ret == -605)
				{
					// For these four return codes the expiry dialog is shown, built once with the
					// applet and reused, and the field then reverts to the previous key.
					if( m_appExpiredDlg == null)
					{
						m_appExpiredDlg = new AppExpiredDialog( m_parent, ((MainFrame) m_parent).getApplet());
					}
					m_appExpiredDlg.setData( ret);
					m_appExpiredDlg.showDialog();
					m_tfLicence.setText( m_strCurrentKey);
				}
				else
				{
					// For any other failure, the code first checks whether the server answers, to
					// choose between a connection warning and the error text for the code; in both
					// cases the field reverts to the previous key.
					if( !m_noticeDoc.isServerAlive())
					{
						JOptionPane.showMessageDialog( m_parent,
								"Unable to contact the iNoticeboard server.\n" +
								"Please check the server is running or try\n" +
								"again later.", "Server Error", JOptionPane.WARNING_MESSAGE);
					}
					else
					{
						ErrorHandler.showErrorMsg( m_parent, ret);
					}
					m_tfLicence.setText( m_strCurrentKey);
				}
			}
		}
	}
	
	/**
	 * The dialog is created once, then retitled and refilled from the document and controller on
	 * each call, so it always shows the current values.
	 */
	private void showSystemInfo()
	{
		if( m_systemInfoDlg == null)
		{
			m_systemInfoDlg = new SystemInfoDialog( m_parent);
		}
		m_systemInfoDlg.setTitle( "iNoticeboard Lite System Info");
		m_systemInfoDlg.showSystemInfo( m_noticeDoc, m_noticeController);
		m_systemInfoDlg.showDialog();
	}
}
