package com.belritia.nboard.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
*  Responds to a button click event for the results page,
*  used in the import users operation. This class listens to an action event
*  generally corresponding to a button press.
*<br>
*  Copy all content from the results text area on the page into the clipboard.
*/
   final class CopyResultsListener implements ActionListener {

      ImportUsersWizard.ResultsPage page;

      /**
       * Keeps the results page so its text area can be reached when the button is pressed.
       */
      CopyResultsListener(ImportUsersWizard.ResultsPage page)  {
         this.page = page;
      }

/**
* Handle the action corresponding to the button press. Copy
* all content from the text area into the clipboard.
*
*@param   evt   The event object
*/
      public void actionPerformed(ActionEvent evt)  {
         // The whole text must be selected first, because copy only transfers the current
         // selection to the clipboard.
         page.m_taResults.selectAll();
         page.m_taResults.copy();
         // reset the scroll position
         page.m_taResults.setCaretPosition(0);
      }

   }
