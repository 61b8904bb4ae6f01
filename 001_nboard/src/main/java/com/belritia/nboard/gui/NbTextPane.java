package com.belritia.nboard.gui;

import com.belritia.nboard.common.NbHyperlink;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The NbTextPane class extends the basic JTextPane to provide specialised
 * functionality for rich text display and editing.
 */
public class NbTextPane extends JTextPane implements ActionListener,
    MouseListener, MouseMotionListener {
  /**
   * The attribute key under which each hyperlink style stores its URL; the document is told to use
   * the same key, and every lookup in this class reads it.
   */
  public static String ATTRIBUTE_URL = "TheURL";
  public static String ATTRIBUTE_TOOLTIP = "TheToolTip";
  
  private Frame m_parent;
  
  private NbHyperlinkListener m_linkListener;
  
  private NbStyledDocument m_doc;
  
  private StyleContext m_styleContext;
  
  private Style m_mainStyle;
  
  private Style m_hyperlinkStyle;
  
  private JPopupMenu m_bodyPopup = null;
  
  private JMenuItem m_miCut = null;
  
  private JMenuItem m_miCopy = null;
  
  private JMenuItem m_miPaste = null;
  
  private JMenuItem m_miEditHyperlink = null;
  
  private JMenuItem m_miFollowHyperlink = null;
  
  private HyperlinkDialog m_hyperlinkDlg = null;
  
  private String m_strCurrentName;
  
  private String m_strCurrentLink;
  
  private String m_strCurrentToolTip;
  
  private int m_iLinkCounter = 1;
  
  private String m_strCopyText = null;
  
  private int m_iCopyStart;
  
  private Vector m_vecLinks = null;
  
  private boolean m_bCanEdit = false;
  
  private boolean m_bCanAddLink = true;

  /**
   * Creates a new NbTextPane object and sets the default functionality for a
   * rich text preview display (with hyperlinked text support).
   * 
   * @param doc The StyledDocument used for the text component.
   * @param styleContext The current StyleContext used for the text component.
   * @param parent The parent frame for the dialog (used for modality).
   * @param ln The hyperlink listener for this object.
   */
  public NbTextPane(NbStyledDocument doc, StyleContext styleContext, Frame parent,
                    NbHyperlinkListener ln) {
      // The document passed to the superclass is also kept in m_doc, so both refer to the same
      // model and styles applied through m_doc show in this pane.
      super(doc);
      m_doc = doc;
      m_styleContext = styleContext;
      m_parent = parent;
      m_linkListener = ln;
      
      // create default styles
      Font theFont = new Font("Arial", Font.PLAIN, 12);
      
      Style defaultStyle = m_styleContext.getStyle("default");
      m_mainStyle = m_styleContext.addStyle("MainStyle", defaultStyle);
      StyleConstants.setFontFamily(m_mainStyle, "Arial");
      StyleConstants.setFontSize(m_mainStyle, 12);
      StyleConstants.setLeftIndent(m_mainStyle, 0.0F);
      StyleConstants.setRightIndent(m_mainStyle, 0.0F);

      // The hyperlink style inherits from the main style, so link text keeps the main font and
      // only adds the blue colour and the underline.
      m_hyperlinkStyle = m_styleContext.addStyle("ConstantWidth", m_mainStyle);
      StyleConstants.setForeground(m_hyperlinkStyle, Color.blue);
      StyleConstants.setUnderline(m_hyperlinkStyle, true);
      
      m_doc.setDefaultSyle(m_mainStyle);
      m_doc.setHyperlinkAttributeName(ATTRIBUTE_URL);
      
      // Position 0 gets the main style as its logical style, so text typed into an empty document
      // starts out in that style.
      m_doc.setLogicalStyle(0, m_mainStyle);
      
      // initialise the text area
      setForeground(Color.black);

      setFont(theFont);
      addMouseListener(this);
      addMouseMotionListener(this);
      
      m_bodyPopup = new JPopupMenu("");
      
      m_miCut = new JMenuItem("Cut");
      m_miCut.addActionListener(this);
      m_miCut.setActionCommand("CUT");
      m_bodyPopup.add(m_miCut);
      
      m_miCopy = new JMenuItem("Copy");
      m_miCopy.addActionListener(this);
      m_miCopy.setActionCommand("COPY");
      m_bodyPopup.add(m_miCopy);
      
      m_miPaste = new JMenuItem("Paste");
      m_miPaste.addActionListener(this);
      m_miPaste.setActionCommand("PASTE");
      m_bodyPopup.add(m_miPaste);
      
      m_bodyPopup.add(new JSeparator());
      
      m_miEditHyperlink = new JMenuItem("Edit Hyperlink");
      m_miEditHyperlink.addActionListener(this);
      m_miEditHyperlink.setActionCommand("SET_LINK");
      m_bodyPopup.add(m_miEditHyperlink);
      
      m_miFollowHyperlink = new JMenuItem("Open Hyperlink");
      m_miFollowHyperlink.addActionListener(this);
      m_miFollowHyperlink.setActionCommand("FOLLOW_LINK");
      m_bodyPopup.add(m_miFollowHyperlink);
  }

  /**
   * Sets if the text can be edited.
   */
  public void setCanEdit(boolean bCanEdit) {
    m_bCanEdit = bCanEdit;
  }
  
  /**
   * Overrides the base setText method to reset the current selection.
   * 
   * @param text The text to be set.
   */
  public void setText(String text) {
    // After new text is set, the selection is reset to an empty range at offset 0, so an earlier
    // range can never point past the end of shorter text.
    super.setText(text);
    setSelectionStart(0);
    setSelectionEnd(0);
  }
  
  /**
   * Sets the hyperlinks in the document.
   */
  public void setHyperlinks(Vector links) {
    for (int i = 0; i < links.size(); i++) {
      NbHyperlink link = (NbHyperlink)links.elementAt(i);
      // Stored links hold an inclusive end index, while setHyperlinkStyle takes an exclusive end,
      // hence the +1. For example, a link over 5..9 styles 5 characters.
      setHyperlinkStyle(link.getURL(), link.getToolTipText(), link.getStartIndex(),
                        link.getEndIndex() + 1);
    }
  }
  
  /**
   * Returns a list of the hyperlink locations in this document.
   */
  public Vector getHyperlinks() {
    // On an empty document the range is 0..-1, so the loop never runs and an empty list is
    // returned.
    return(getHyperlinks(0, m_doc.getLength() - 1));
  }
  
  /**
   * Returns a list of the hyperlink locations in this document between the
   * given indexes.
   */
  public Vector getHyperlinks(int start, int end) {
    Vector links = new Vector(50, 10);
    String strCurrentLink = null;
    String strToolTip = null;
    boolean bFinished = false,
            bLastLink = false;
    
    // The loop reuses start as the start of the link in progress. A run ends when the URL
    // attribute disappears or changes. Adjacent links with different URLs split at the change, but
    // runs with the same URL merge into one link.
    for (int index = start; index <= end; index++) {
      Element el = m_doc.getCharacterElement(index);
      AttributeSet set = el.getAttributes();
      String strLink = (String)set.getAttribute(NbTextPane.ATTRIBUTE_URL);

      if (strLink != null) { // have hyperlink attribute
        if (strCurrentLink == null) { // no current link
          strCurrentLink = strLink;
          strToolTip = (String)set.getAttribute(NbTextPane.ATTRIBUTE_TOOLTIP);
          start = index;
        } else if (!strLink.equals(strCurrentLink))
          // link does not match so must be another link
          bFinished = true;
      } else if (strCurrentLink != null) // reached the end of the link
        bFinished = true;

      // A link that is still open at the last index is closed here, and that index is included in
      // it, so the recorded end stays inclusive.
      if ((index >= end) && (strCurrentLink != null) && (!bFinished)) { // reached end
        bFinished = true;
        bLastLink = true;
      }

      if (bFinished) {
        // reached the end of a link so add it into the list
        links.add(new NbHyperlink(strCurrentLink, (strToolTip != null ? strToolTip : ""),
                                  start, (bLastLink ? index : index - 1)));
        bFinished = false;
        // If a different link starts right at index, tracking moves to it, so back-to-back links
        // are both recorded.
        if (strLink != null) {
          strCurrentLink = strLink;
          start = index;
        } else
          strCurrentLink = null;
      }
    }
    
    return(links);
  }
  
  /**
   * Returns the hyperlink (if present) in the current selection.
   */
  public NbHyperlink getSelectedHyperlink() {
    int start = getSelectionStart();
    int end = getSelectionEnd();
    int index = start;
    String strFirstLink = null;
    
    // When the selection holds no link, the URL is read with length() below, so this depends on
    // NbHyperlink() starting with a non-null URL.
    NbHyperlink link = new NbHyperlink();
    
    // needs to get carefully through the current selection and if there is more
    // than 1 link present, there cannot be a common link attribute
    while (index < end) {
      Element el = m_doc.getCharacterElement(index);
      AttributeSet set = el.getAttributes();
      String strLink = (String)set.getAttribute(NbTextPane.ATTRIBUTE_URL);
      if (strLink != null) {
        if (strFirstLink == null) {
          strFirstLink = strLink;
          link.setURL(strFirstLink);
          String strToolTip = (String)set.getAttribute(NbTextPane.ATTRIBUTE_TOOLTIP);
          if (strToolTip != null)
            link.setToolTipText(strToolTip);
        } else if (!strLink.equals(strFirstLink)) { // not common so invalid
          // With two different URLs, an empty link is returned instead of null, so callers can
          // tell mixed links apart from no link. configPopupMenu disables link editing in that
          // case.
          link.setURL("");
          link.setToolTipText("");
          return(link);
        }
      }
      index++;
    }
    
    if (link.getURL().length() > 0)
      return(link);
    else
      return(null);
  }
  
  /**
   * Returns the hyperlink attribute (if present) in the given document position.
   */
  public String getURLByIndex(int index) {
    Element el = m_doc.getCharacterElement(index);
    AttributeSet set = el.getAttributes();
    return((String)set.getAttribute(NbTextPane.ATTRIBUTE_URL));
  }
  
  /**
   * Sets the current style to be the hyperlink attribute style.
   */
  public void setHyperlinkStyle(String strURL, String strToolTip, int start, int end) {
    // Create a new hyperlink style holding the URL and tooltip
    Style st = m_styleContext.addStyle(new StringBuffer("url").append(m_iLinkCounter)
                                                              .toString(),
                                       m_hyperlinkStyle);
    // Each call makes a new style named "url" plus a running counter, so every link carries its
    // own URL and tooltip attributes. Styles are never removed from the context.
    st.addAttribute(NbTextPane.ATTRIBUTE_URL, strURL);
    // A tooltip is stored only when it is non-empty, so readers must expect the tooltip attribute
    // to be missing.
    if ((strToolTip != null) && (strToolTip.length() > 0))
      st.addAttribute(NbTextPane.ATTRIBUTE_TOOLTIP, strToolTip);
    m_iLinkCounter++;
    
    // Apply the hyperlink style to the given chars
    m_doc.setCharacterAttributes(start, end - start, st, true);
  }
  
  /**
   * Clears the style of the characters from the given position to be the default.
   */
  public void clearHyperlinkStyle(int start, int end) {
    // The replace flag is true, so all character attributes in the range are replaced by the main
    // style, including any formatting besides the link.
    m_doc.setCharacterAttributes(start, end - start, m_mainStyle, true);
  }
  
  /**
   * Selects the complete hyperlink attributed text present at the given position.
   */
  public void selectHyperlink(int index) {
    Element el = m_doc.getCharacterElement(index);
    AttributeSet set = el.getAttributes();
    String strCurrentLink = null;
    String strLink = (String)set.getAttribute(NbTextPane.ATTRIBUTE_URL);
    if (strLink != null)
      strCurrentLink = strLink;
    else
      return;
    
    // work up from the selection index to find the start of the hyperlink text
    int start = index;
    boolean done = false;
    // This walks left while the characters carry the same URL, stopping at offset 0. It ends one
    // character before the link, or at 0 if the link starts there.
    while (!done) {
      strLink = (String)set.getAttribute(NbTextPane.ATTRIBUTE_URL);
      if ((start != 0) && (strLink != null) && (strLink.equals(strCurrentLink))) {
        start--;
        el = m_doc.getCharacterElement(start);
        set = el.getAttributes();
      } else
        done = true;
    }
    
    // if no more link, move forward one char position
    if ((strLink == null) || (!strLink.equals(strCurrentLink)))
      start++;
    
    // work down from the selection index to find the end of the hyperlink text
    int end = index;
    done = false;
    el = m_doc.getCharacterElement(end);
    set = el.getAttributes();
    while (!done) {
      strLink = (String)set.getAttribute(NbTextPane.ATTRIBUTE_URL);
      // This walks right until the URL changes or the document length is reached. end ends up
      // exclusive, which is what select() expects.
      if ((end < m_doc.getLength()) && (strLink != null) && (strLink.equals(strCurrentLink))) {
        end++;
        el = m_doc.getCharacterElement(end);
        set = el.getAttributes();
      } else
        done = true;
    }
    
    select(start, end);
  }
  
  /**
   *  Returns true if the given character position is within the current
   *  text selection.
   */
  public boolean withinCurrentSelection(int charPos) {
    // Both ends are inclusive, so a click just after the selected text still counts as inside it
    // and keeps the selection.
    if ((charPos >= getSelectionStart()) && (charPos <= getSelectionEnd()))
      return(true);
    else
      return(false);
  }
  
  /**
   * Convenience method to check if the current text selection is valid.
   */
  public boolean hasSelectedText() {
    if (getSelectionEnd() > getSelectionStart())
      return(true);
    else
      return(false);
  }
  
  public void actionPerformed(ActionEvent e) {
    // Cut, copy, paste and link editing run only in edit mode. Following a link works in both
    // modes.
    if ((e.getActionCommand().equals("CUT")) && (m_bCanEdit))
      cut();
    else if ((e.getActionCommand().equals("COPY")) && (m_bCanEdit))
      copy();
    else if ((e.getActionCommand().equals("PASTE")) && (m_bCanEdit))
      paste();
    else if ((e.getActionCommand().equals("SET_LINK")) && (m_bCanEdit)) {
      if (m_hyperlinkDlg == null)
        m_hyperlinkDlg = new HyperlinkDialog(m_parent, m_linkListener);
      
      m_hyperlinkDlg.setData(m_strCurrentName, m_strCurrentLink, m_strCurrentToolTip);
      int result = m_hyperlinkDlg.showDialog();
      if (result == HyperlinkDialog.BTN_OK) {
        int start = getSelectionStart();
        // The dialog text replaces the selection, and the link style is then applied over exactly
        // the inserted length, starting at the old selection start.
        int end = start + m_hyperlinkDlg.getName().length();
        replaceSelection(m_hyperlinkDlg.getName());
        setHyperlinkStyle(m_hyperlinkDlg.getURL(), m_hyperlinkDlg.getToolTipText(),
                          start, end);
      } else if (result == HyperlinkDialog.BTN_REMOVE) {
        // The link is cleared only when the popup found a single common link in the selection.
        if (m_strCurrentLink != null) {
          int start = getSelectionStart();
          int end = getSelectionEnd();
          clearHyperlinkStyle(start, end);
        }
      }
    } else if (e.getActionCommand().equals("FOLLOW_LINK")) {
      if (m_strCurrentLink != null)
        m_linkListener.openHyperlinkLocation(m_strCurrentLink);
    }
  }

  public void mouseReleased(MouseEvent e) {
    if ((e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) && (m_bCanEdit)) {
      // A right-click outside the selection moves the caret there and selects the whole link under
      // it, so the popup acts on that link.
      int iCharIndex = viewToModel(e.getPoint()); 
      if (!withinCurrentSelection(iCharIndex)) {
        setCaretPosition(iCharIndex);
        selectHyperlink(iCharIndex);
      }
      
      m_strCurrentName = getSelectedText();
      // A selection that spans a line break cannot become a hyperlink, so link editing is turned
      // off for it.
      if ((m_strCurrentName != null) && ((m_strCurrentName.indexOf("\n") != -1) || 
          (m_strCurrentName.indexOf("\r") != -1))) {
        m_bCanAddLink = false;
        m_strCurrentLink = null;
        m_strCurrentToolTip = null;
      } else {
        m_bCanAddLink = true;
        
        NbHyperlink link = getSelectedHyperlink();
        if (link != null) {
          m_strCurrentLink = link.getURL();
          m_strCurrentToolTip = link.getToolTipText();
        } else {
          m_strCurrentLink = null;
          m_strCurrentToolTip = null;
        }
      }
      configPopupMenu(m_strCurrentName, m_strCurrentLink);
      m_bodyPopup.show(this, e.getX(), e.getY());
    }
  }
  
  public void mouseClicked(MouseEvent e) {}
  
  public void mouseEntered(MouseEvent e) {}
  
  public void mouseExited(MouseEvent e) {}
  
  public void mousePressed(MouseEvent e) {
    if (!isFocusOwner())
      requestFocus();
  }
  
  public void mouseMoved(MouseEvent e) {
    String strURL = getURLByIndex(viewToModel(e.getPoint()));
    if (strURL != null)
      m_linkListener.showHyperlinkText(strURL);
    else
      m_linkListener.clearHyperlinkText();
  }
  
  public void mouseDragged(MouseEvent e) {}
  
  /**
   * Sets the enabled state of the popup menu items according to the current constraints. 
   */
  private void configPopupMenu(String strName, String strLink) {
    m_miCut.setEnabled(hasSelectedText() && (m_bCanEdit));
    m_miCopy.setEnabled(hasSelectedText() && (m_bCanEdit));
    m_miPaste.setEnabled(clipboardHasText() && (m_bCanEdit));
    
    // Link editing is off for a selection across lines, and for the empty URL that
    // getSelectedHyperlink returns when links are mixed.
    if ((!m_bCanAddLink) || ((strName != null) && (strLink != null) && (strLink.length() == 0))) {
      m_miEditHyperlink.setText("Edit Hyperlink");
      m_miEditHyperlink.setEnabled(false);
      m_miFollowHyperlink.setEnabled(false);
    } else {
      if (m_strCurrentLink != null) {
        m_miEditHyperlink.setText("Edit Hyperlink");
        m_miFollowHyperlink.setEnabled(true);
      } else {
        m_miEditHyperlink.setText("Add Hyperlink");
        m_miFollowHyperlink.setEnabled(false);
      }
      m_miEditHyperlink.setEnabled(m_bCanEdit);
    }
  }
  
  /**
   * Returns true if there is a clipboard flavor that is text format.
   */
  private boolean clipboardHasText() {
    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
    // The null argument is allowed by the AWT Clipboard API for the requestor.
    Transferable contents = clip.getContents(null);
    
    if ((contents != null) && (contents.isDataFlavorSupported(DataFlavor.stringFlavor)))
      return(true);
    else
      return(false);
  }
}
