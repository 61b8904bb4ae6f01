package com.belritia.nboard.applet;

import com.belritia.nboard.gui.BaseDialog;
import com.belritia.nboard.gui.HyperlinkLabel;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Shown at startup for the demo version, when current or expired.
 * 
 */
public class DemoStartupDialog extends BaseDialog 
{
    // private member data
    private JLabel m_labCur;            // shown when current
    private JLabel m_labExp;            // shown when expired
    private JTextField m_tfKey;         // copy of the current key
    private JButton m_bnCopy;           // copy key btn
    private JButton m_bnEmail;          // email key btn
    private JTabbedPane m_tabPane;      // tab pane
    private JLabel[] m_lbImage;         // array of images for tabs
    private boolean m_bImagesLoaded = false;// set when images loaded  
    private int TAB_COUNT = 5;          // number of tabs/images
    private HyperlinkLabel m_hlWebSite; // web site
    private HyperlinkLabel m_hlEmail;   // email 
    
    // tab names
    private String[] m_strTabName = { "Noticeboard", "Calendar", 
            "Planner", "Forum", "Messaging" };
    
    private String strAppExpiredMsg = "Warning: The iNoticeboard Lite licence has expired." +
                        "<br>iNoticeboard Lite will continue to work in 'read only' mode.";

    
    // access to the main applet
    private MainApplet m_mainApplet;
    
    
    /**
     * Construct dialog
     * 
     *@param parent parent frame
     *@param mainApplet main applet
     */
    public DemoStartupDialog(Frame parent, MainApplet mainApplet) 
    {
        super(parent, "", true);
        
        //=====================================
        // set up dialog's elements
        //=====================================
        
        // parent
        m_parent = parent;
        
        // reference to applet for doc base etc
        m_mainApplet = mainApplet;
        
        // set dialog size
        setSize(500, 460);
        
        // prevent resizing
        setResizable(false);
        
        // make initialy invisible
        setVisible(false);
        
        /*
         * NB: Content pane currently uses the default BorderLayout, but
         *     we will use null layout so that x/y positions can be set
         *     for each component.
         */
        getContentPane().setLayout(null);
      
        
        // Both message labels start empty. setData shows exactly one of them and hides the other.
        m_labCur = new JLabel("");
        getContentPane().add(m_labCur);
        m_labCur.setBounds(20, 15, 460, 80);
        
        m_labExp = new JLabel("");
        getContentPane().add(m_labExp);
        m_labExp.setBounds(20, 10, 460, 55);
        
        // The key field and the copy and email buttons are visible only for an expired licence, as
        // set in setData.
        m_tfKey = new JTextField();
        getContentPane().add(m_tfKey);
        m_tfKey.setBounds(20, 70, 180, 24);
        
        m_bnCopy = new JButton("Copy");
        getContentPane().add(m_bnCopy);
        m_bnCopy.setBounds(210, 70, 60, 24);
        
        m_bnEmail = new JButton("Email");
        getContentPane().add(m_bnEmail);
        m_bnEmail.setBounds(280, 70, 60, 24);
        
        // create a tab pane, with label components for images
        m_tabPane = new JTabbedPane();
        m_tabPane.setTabPlacement(JTabbedPane.BOTTOM);
        getContentPane().add(m_tabPane);
        m_tabPane.setBounds(15, 110, 465, 270);
        
        // create the image label components
        m_lbImage = new JLabel[TAB_COUNT];
        
        // add the tabs
        for (int i=0 ; i<TAB_COUNT ; i++) 
        {
            // There is one label per tab, indexed like m_strTabName. TAB_COUNT must not exceed
            // that array's length of 5, or this loop throws.
            m_lbImage[i] = new JLabel();
            m_tabPane.addTab(m_strTabName[i], m_lbImage[i]);
        }
        
        JLabel lab = new JLabel("web:");
        getContentPane().add(lab);
        lab.setBounds(20, 385, 30, 24);
        
        Font labFont = lab.getFont();
        
        // web site
        m_hlWebSite = new HyperlinkLabel("www.boardware.example", 
                                         "http://www.boardware.example", 
                                         labFont,
                                         this);
        // The hyperlinks get this dialog as their listener, so their clicks arrive in
        // actionPerformed.
        m_hlWebSite.setToolTipText("Visit the iNoticeboard web site");
        getContentPane().add(m_hlWebSite);
        m_hlWebSite.setBounds(50, 391, 200, 12);
        
        lab = new JLabel("email:");
        getContentPane().add(lab);
        lab.setBounds(20, 405, 30, 24);
        
        // email
        m_hlEmail = new HyperlinkLabel("support@boardware.example", 
                "mailto:support@boardware.example?subject" +
                "=New%20iNoticeboard%20Licence%20Key", 
                                       labFont,
                                       this);
        m_hlEmail.setToolTipText("Email iNoticeboard support");
        getContentPane().add(m_hlEmail);
        m_hlEmail.setBounds(50, 411, 200, 12);
        
        // create the close button
        JPanel buttonPanel = getOkButton(null);
        // change the OK to a Continue
        m_bnOne.setText("Continue");
        
        // add ok button to a panel
        getContentPane().add(buttonPanel);
        buttonPanel.setBounds(400, 400, 80, 24);
        
        //====================================
        // add local keypress event listeners
        //====================================
        
        // ** Enter key pressed
        ActionListener actionListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
                // Enter confirms unless m_bnTwo owns focus, in which case it cancels.
                if (!m_bnTwo.isFocusOwner()) 
                {
                    doOkEvent(); // ok btn or text field has focus so fire OK action
                }
                else 
                {
                    doCancelEvent(); // cancel btn has focus so fire cancel action
                }
            }
        };
        
        // hook up the enter key to the listener for the root pane
        getRootPane().registerKeyboardAction(
                              actionListener,
                              KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                              JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    
    /**
     * Show the dialog
     * 
     *@return dialogResult dialog's result
     */
    public int showDialog() 
    {
        // centre dialog
        centreDialog();
        
        // we must now call the base class's show method
        int dialogResult = super.showDialog();
        
        // return the dialog result
        return dialogResult;
    }
    
    
    /**
     * Set dialog data
     * 
     *@param instanceData dialog data parser
     *
     */
    public void setData(InstDataParser instanceData) 
    {
        // Only one branch appends to this buffer, so it holds either the expired text or the
        // welcome text, never both.
        StringBuffer buf = new StringBuffer(1000);
        
        // is licence current?
        if (!instanceData.m_bCur) 
        {
            // Expired licence: show the key with its copy and email buttons, and hide the welcome
            // label.
            setTitle("iNoticeboard Lite Licence Has Expired");
            
            // append message to the string buffer
            buf.append("<html><font color=\"#FF0000\">The iNoticeboard Lite licence has expired.</font>" +
                    "&nbsp;&nbsp;&nbsp;iNoticeboard Lite will now run as read only.<br><br>");
            buf.append("Please email the current key shown below to obtain a new one.<br>");
            buf.append("Press the <b>email</b> button to start an email that includes the key.\n");
            
            m_labExp.setText(buf.toString());
            m_labExp.setVisible(true);
            
            m_labCur.setVisible(false);
            
            // fill in the key
            m_tfKey.setText(instanceData.m_strKey);
            m_tfKey.setVisible(true);
            
            m_bnCopy.setVisible(true);
            m_bnEmail.setVisible(true);
        }
        else 
        {
            // Current licence: show the welcome text and hide every key-related control.
            setTitle("Welcome to iNoticeboard Lite");
            buf.append("<html>Welcome to <b>iNoticeboard Lite</b><br><br>");
            buf.append("This is the Lite version and runs as a demo for 30 days.<br>");
            buf.append("The full version of iNoticeboard has images, a term/week planner, ");
            buf.append("forums, as well as a side panel to show information at a glance:");
            buf.append("</html>");
            
            m_labCur.setText(buf.toString());
            m_labCur.setVisible(true);
            
            m_labExp.setVisible(false);
            
            m_tfKey.setVisible(false);
            
            m_bnCopy.setVisible(false);
            m_bnEmail.setVisible(false);
        }
        
        // load images only once
        if (!m_bImagesLoaded) 
        {
            // The flag is set before loading, so later calls to setData only swap texts and never
            // reload the images.
            m_bImagesLoaded = true;
            
            // Set up icon to contain image
            ImageIcon icon = null;
            
            int iNum = 1;
            
            for (int i=0 ; i<TAB_COUNT ; i++) 
            {
                // build the image name stem
                String imagePath = "Images/";
                
                // prefix with a zero if required
                if (iNum < 9) 
                {
                    // For the five tabs iNum runs 1 to 5, giving the names Images/01.png to
                    // Images/05.png.
                    imagePath += Integer.toString(0);
                }
                
                imagePath += iNum;
                imagePath += ".png";
                
                // create the icon and pass it the image
                icon = new ImageIcon(m_mainApplet.getImage(m_mainApplet.getDocumentBase(), 
                                                           imagePath));
                
                // set the icon
                m_lbImage[i].setIcon(icon);
                
                iNum += 1;
            }
        }
    }
    
    
    // ==============================
    // Event processing functions
    // ==============================
    
    /** Event handler ***/
    public void actionPerformed(ActionEvent event) 
    {
        // check which component fired the event
        Object obj = event.getSource();
        
        // Hyperlink clicks open their URL through the applet. Any other source, such as the
        // Continue button, goes to the base handler.
        if (obj.equals(m_hlWebSite)) 
        {
            m_mainApplet.showURL(m_hlWebSite.getURL(), false);
        }
        else if (obj.equals(m_hlEmail)) 
        {
            // open email launcher
            m_mainApplet.showURL(m_hlEmail.getURL(), false);
        }
        else 
        {
            // This falls through to BaseDialog for its own buttons.
            super.actionPerformed(event);
        }
    }    
}
