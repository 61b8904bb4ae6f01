/*
 * A modal dialog that collects PDF output options: heading only or heading with content, whether
 * to include sensitive content, and a screen-like or continuous page layout. showDialog resets
 * every choice from its two flags before showing, and the getters read the radio buttons and check
 * box afterwards. The sensitive-content check box and its label appear only when the caller
 * allowed sensitive content and content is to be printed. The check box counts as selected only
 * while it is visible, and the layout tool tips and screen-layout icon depend on the bCalBoard
 * flag.
 */
package com.belritia.nboard.applet;

import com.belritia.nboard.gui.AppletResource;
import com.belritia.nboard.gui.BaseDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * The radio buttons report to this class's actionPerformed, which handles them itself and passes
 * any other source to BaseDialog.
 */
public class PdfDialog extends BaseDialog {

   private JRadioButton m_rdHeaderOnly;
   private JRadioButton m_rdIncludeContent;

   private JCheckBox m_chIncludeSensContent;
   private JLabel m_lbIncludeSensContent;

   private JRadioButton m_rdScreenLayout;
   private JRadioButton m_rdContinuousLayout;

   private JLabel m_lbLikeScreenLayout;
   private JLabel m_lbContinuousLayout;
   private JLabel m_lbLikeScreenLayoutIcon;
   private JLabel m_lbContinuousLayoutIcon;

   /**
    * The bSens flag from the last showDialog call, kept so that switching between the content
    * radio buttons can decide whether the check box may appear.
    */
   private boolean m_bSens;

   public PdfDialog(Frame parent) {
      super(parent, "View as PDF", true);
      m_parent = parent;

      setSize(270, 400);
      setResizable(false);
      setVisible(false);

      // clear the layout manager
      getContentPane().setLayout(null);

      // Content and layout use separate button groups, so one choice from each can be selected at
      // the same time.
      ButtonGroup bnGroup = new ButtonGroup();
      
      JLabel lab;

      // content
      lab = new JLabel("<html><b>Content</b></html>");
      getContentPane().add(lab);
      lab.setBounds(20, 10, 180, 24);

      // radio button - heading only
      m_rdHeaderOnly = new JRadioButton();
      m_rdHeaderOnly.addActionListener(this);
      getContentPane().add(m_rdHeaderOnly);
      m_rdHeaderOnly.setBounds(30, 30, 24, 24);
      bnGroup.add(m_rdHeaderOnly);
      
      // label - heading only
      lab = new JLabel("Print notice heading only");
      getContentPane().add(lab);
      lab.setBounds(55, 30, 180, 24);
      
      // radio button - heading and content
      m_rdIncludeContent = new JRadioButton();
      m_rdIncludeContent.addActionListener(this);
      getContentPane().add(m_rdIncludeContent);
      m_rdIncludeContent.setBounds(30, 50, 24, 24);
      bnGroup.add(m_rdIncludeContent);
      
      // label - heading and content
      lab = new JLabel("Print notice heading and content");
      getContentPane().add(lab);
      lab.setBounds(55, 50, 180, 24);
      
      // check box - include sensitive content
      m_chIncludeSensContent = new JCheckBox();
      getContentPane().add(m_chIncludeSensContent);
      m_chIncludeSensContent.setBounds(50, 75, 24, 24);
      // This initial tick is overwritten by each showDialog call.
      m_chIncludeSensContent.setSelected(true);

      // label - include sensitive content
      m_lbIncludeSensContent = new JLabel("Include Sensitive Content");
      getContentPane().add(m_lbIncludeSensContent);
      m_lbIncludeSensContent.setBounds(75, 75, 180, 24);
      
      // divider
      lab = new JLabel("<html><body><hr width=460></body></html>");
      getContentPane().add(lab);
      lab.setBounds(20, 100, 220, 15);

      ButtonGroup bnLayoutGroup = new ButtonGroup();
      
      // layout
      lab = new JLabel("<html><b>Layout</b></html>");
      getContentPane().add(lab);
      lab.setBounds(20, 120, 180, 24);

      // radio button - screen layout
      m_rdScreenLayout = new JRadioButton();
      m_rdScreenLayout.addActionListener(this);
      getContentPane().add(m_rdScreenLayout);
      m_rdScreenLayout.setBounds(30, 140, 24, 24);
      bnLayoutGroup.add(m_rdScreenLayout);
      
      // label - screen layout
      m_lbLikeScreenLayout = new JLabel("Like screen");
      getContentPane().add(m_lbLikeScreenLayout);
      m_lbLikeScreenLayout.setBounds(55, 140, 90, 24);

      // label - screen layout icon
      m_lbLikeScreenLayoutIcon = new JLabel(AppletResource.pdfLayout01);
      getContentPane().add(m_lbLikeScreenLayoutIcon);
      m_lbLikeScreenLayoutIcon.setBounds(140, 140, 100, 64);
      
      // radio button - continuous layout
      m_rdContinuousLayout = new JRadioButton();
      m_rdContinuousLayout.addActionListener(this);
      getContentPane().add(m_rdContinuousLayout);
      m_rdContinuousLayout.setBounds(30, 210, 24, 24);
      bnLayoutGroup.add(m_rdContinuousLayout);
      
      // label - continuous layout
      m_lbContinuousLayout = new JLabel("Continuous");
      getContentPane().add(m_lbContinuousLayout);
      m_lbContinuousLayout.setBounds(55, 210, 125, 24);

      // label - continuous layout icon
      m_lbContinuousLayoutIcon = new JLabel(AppletResource.pdfLayout02);
      getContentPane().add(m_lbContinuousLayoutIcon);
      m_lbContinuousLayoutIcon.setBounds(155, 210, 64, 100);
      
      // ok and cancel buttons
      JPanel p = getOkCancelButtons(null, null);
      getContentPane().add(p);
      p.setBounds(72, 330, 170, 24);
      
      // Relabels m_bnOne as Print.
      m_bnOne.setText("Print");
      
      // Enter
      ActionListener actionListener = new ActionListener(){
         // Enter runs doCancelEvent when m_bnTwo has focus and doOkEvent otherwise.
         public void actionPerformed(ActionEvent actionEvent){
            if (!m_bnTwo.isFocusOwner()){
               doOkEvent();
            }else{
               doCancelEvent();
            }
         }
      };
      
      this.getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);   

   }
   
   public int showDialog(boolean bCalBoard, boolean bSens){

      m_bSens = bSens;
      
      // Initial visibility uses !bCalBoard, which agrees with the later rule in actionPerformed
      // because the content radio is set to !bCalBoard just below. For example, with bSens true
      // and bCalBoard false, content is selected and the check box shows.
      m_lbIncludeSensContent.setVisible(bSens && !bCalBoard);
      m_chIncludeSensContent.setVisible(bSens && !bCalBoard);

      m_rdHeaderOnly.setSelected(bCalBoard);
      m_rdIncludeContent.setSelected(!bCalBoard);
      // The check box starts ticked only when content is printed. If bCalBoard is true and the
      // user then switches to content, the box appears unticked.
      m_chIncludeSensContent.setSelected(!bCalBoard);
      
      // Continuous layout is selected on every show, whatever was chosen before.
      m_rdScreenLayout.setSelected(false);
      m_rdContinuousLayout.setSelected(true);
      
      // When bCalBoard is true, the screen layout uses pdfLayout01 with tool tips about splitting
      // a day or hour across pages. Otherwise it uses pdfLayout01b with tool tips contrasting the
      // screen layout with a single column.
      if (bCalBoard){
         m_lbLikeScreenLayoutIcon.setIcon(AppletResource.pdfLayout01);
         m_lbLikeScreenLayout.setToolTipText("Notices for one day or hour could be split over different pages if there are a lot");
         m_lbLikeScreenLayoutIcon.setToolTipText("Notices for one day or hour could be split over different pages if there are a lot");
         m_lbContinuousLayout.setToolTipText("Notices for one day or hour will be kept together");
         m_lbContinuousLayoutIcon.setToolTipText("Notices for one day or hour will be kept together");
      }else{
         m_lbLikeScreenLayoutIcon.setIcon(AppletResource.pdfLayout01b);
         m_lbLikeScreenLayout.setToolTipText("Notices will be printed as they appear on the screen");
         m_lbLikeScreenLayoutIcon.setToolTipText("Notices will be printed as they appear on the screen");
         m_lbContinuousLayout.setToolTipText("Notices will be printed in a single column, one after the other");
         m_lbContinuousLayoutIcon.setToolTipText("Notices will be printed in a single column, one after the other");
      }
      this.centreDialog();

      return super.showDialog();
   }
   
   public boolean isIncludeSelected() {
      return m_rdIncludeContent.isSelected();
   }

   /**
    * Returns false for a hidden box even if it is still ticked, so it is true only when the box is
    * both visible and selected.
    */
   public boolean isIncludeSensSelected() {

      if (!m_chIncludeSensContent.isVisible() || !m_chIncludeSensContent.isSelected()){
         return false;
      }

      return true;
   }
   
   /**
    * Anything other than the screen radio, including neither being selected, maps to continuous.
    */
   public int getPageLayout() {
      if (m_rdScreenLayout.isSelected()){
         return PdfCreator.LAYOUT_SCREEN;
      }else{
         return PdfCreator.LAYOUT_CONTINUOUS;
      }
   }

   public void actionPerformed(ActionEvent e) {
      
      // Either content radio re-evaluates the check box: with m_bSens true, heading only hides it,
      // and content shows it again with its last tick state.
      if (e.getSource().equals(m_rdHeaderOnly) || e.getSource().equals(m_rdIncludeContent)){
         m_lbIncludeSensContent.setVisible(m_bSens && m_rdIncludeContent.isSelected());
         m_chIncludeSensContent.setVisible(m_bSens && m_rdIncludeContent.isSelected());
      }else if (e.getSource().equals(m_rdScreenLayout) || e.getSource().equals(m_rdContinuousLayout)){
         // do nothing
      }else{
         // The layout radios are caught above, so only other sources reach BaseDialog's handler.
         super.actionPerformed(e);
      }
      
   }

}
