/*
 * Starts the web application server in a temporary folder, loads the start page in the browser,
 * and drives the applet's Swing controls in the frame that comes up. It sets the decimal fields
 * and checks that the ping server closes a connect request it can't parse, then runs a search and
 * reads the answer from the message dialog. A second, longer run is stopped, and the results text
 * is checked against the clipboard.
 */
package com.belritia.nboard.netanalyser;

import static org.junit.Assert.*;

import browser.Browser;

import com.belritia.nboard.gui.DecimalField;
import com.belritia.nboard.servlet.WebAppServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The network analyser applet, run by the browser stand-in from the page that
 * NetAnalyserServlet?request=start sends, finds a timeout against the servlet's ping server.
 */
public class NetAnalyserTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Walks the tree depth first, adding matches in the order met, and recurses into every
     * container, matched ones included. It returns the same list it was given.
     */
    private static <T> List<T> find(Container parent, Class<T> type, List<T> found)
    {
        for (Component c : parent.getComponents())
        {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                find((Container)c, type, found);
        }
        return found;
    }

    private static void click(Container applet, String strText) throws Exception
    {
        // Clicks every button with this text, not just the first, and does nothing if none match;
        // each click runs on the event thread and is waited for.
        for (AbstractButton button : find(applet, AbstractButton.class, new ArrayList<AbstractButton>()))
            if (button.getText().equals(strText))
                SwingUtilities.invokeAndWait(button::doClick);
    }

    /** @return the text of the message box that comes up within the time given, after closing it. */
    private static String awaitMessage(int iSeconds) throws Exception
    {
        // Polls ten times a second, so 30 seconds gives up to 300 checks before null is returned.
        for (int i = 0; i < iSeconds * 10; i++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                {
                    // Takes the first option pane in the first showing dialog; get(0) throws if
                    // that dialog holds none.
                    JOptionPane pane = find(w, JOptionPane.class, new ArrayList<JOptionPane>()).get(0);
                    // Disposing here keeps a later poll from finding the same dialog again.
                    SwingUtilities.invokeAndWait(w::dispose);
                    return String.valueOf(pane.getMessage());
                }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void findsTheTimeoutThenStopsAndCopies() throws Exception
    {
        WebAppServer server = new WebAppServer(m_tmp.getRoot().toPath());
        try
        {
            new Browser(null).load(new URL(server.url("/NetAnalyserServlet?request=start")), null);
            Container applet = null;
            // If more than one frame is showing, the last one listed is used.
            for (Frame f : Frame.getFrames())
                if (f.isShowing())
                    applet = f;
            List<DecimalField> fields = find(applet, DecimalField.class, new ArrayList<DecimalField>());
            // Indexes follow the fields' order in the component tree; field 2 keeps its value.
            fields.get(0).setValue(3);  // max
            fields.get(1).setValue(1);  // min
            fields.get(3).setValue(1);  // tries
            // a connect request with other than numbers is turned away, and the ping server goes on
            new URL(server.url("/NetAnalyserServlet?request=bootserver")).openStream().close();
            Thread.sleep(1000);
            String strIni = new String(Files.readAllBytes(m_tmp.getRoot().toPath().resolve("NetAnalyser.ini")), "ISO-8859-1");
            // The greedy match keeps the digits after the last "Port=", and (?s) lets it span
            // lines, so "Port=5000" yields 5000.
            try (Socket sock = new Socket("localhost", Integer.parseInt(strIni.replaceAll("(?s).*Port=(\\d+).*", "$1"))))
            {
                // Without this timeout, a server that neither answered nor closed would block the
                // read forever.
                sock.setSoTimeout(5000);
                sock.getOutputStream().write("C,x,1\n\n".getBytes("ISO-8859-1"));
                // -1 is end of stream, meaning the server closed the connection without replying.
                assertEquals(-1, sock.getInputStream().read());
            }
            click(applet, "Start");
            // loopback never drops an idle connection, so the highest time tried survives
            assertTrue(awaitMessage(30).contains("The optimum timeout using the supplied values is 3"));

            // A maximum of 60 keeps the run going when Stop comes one second later.
            fields.get(0).setValue(60);
            click(applet, "Start");
            Thread.sleep(1000);
            click(applet, "Stop");
            JTextArea results = find(applet, JTextArea.class, new ArrayList<JTextArea>()).get(0);
            assertTrue(results.getText().contains("STOPPED"));

            click(applet, "Copy To Clipboard");
            assertEquals(results.getText(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        }
        finally
        {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
