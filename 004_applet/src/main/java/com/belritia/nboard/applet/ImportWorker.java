package com.belritia.nboard.applet;

import com.belritia.nboard.common.SwingWorker;

/**
*  A worker thread to do the actual import of users, in order to keep
*  the GUI alive.
*/
   final class ImportWorker extends SwingWorker  {

      ImportUsersWizard wizard;

      ImportWorker(ImportUsersWizard wizard)  {
         this.wizard = wizard;
      }


      /**
       * Runs off the event thread so the GUI stays responsive; the parsing flag is set before the
       * import starts.
       */
      public Object construct()  {
         wizard.m_bParsing = true;
         wizard.doImport();
         return null;
      }


      /**
       * Nothing needs to run on the event thread once the import ends.
       */
      public void finished() { }

   }
