/*
 * Stand-in for a web browser with the Java Plug-in, which ran the program's applets from the
 * pages the server sends. It loads a page, fills in and posts the login form where the page has
 * one, and runs the applet that the page's applet tag names in a window of its own. Its window
 * object answers the page functions that the applets call through JSObject.
 *
 * Usage: java --limit-modules java.se -cp ... browser.Browser <page URL> [<user> <password> <group>]
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class Browser extends JSObject implements AppletStub, AppletContext
{
    /**
     * The browser's cookies, which URLConnection also uses.
     */
    private static CookieManager m_cookieManager;

    /**
     * The page shown.
     */
    private URL m_pageURL;

    /**
     * The user, password and group for the login form; used once.
     */
    private String[] m_strLogin;

    /**
     * The applet of the page, its code base and its parameters.
     */
    private Applet m_applet;
    private URL m_codeBase;
    private Hashtable m_params = new Hashtable();

    /**
     * The window that holds the applet.
     */
    private JFrame m_frame;

    /**
     * The URL that openWin or openNormalWin was last given.
     */
    private URL m_openedURL;

    /**
     * Set when run from main: a page with no applet ends the stand-in.
     */
    private static boolean m_bExitAtEnd;

    //-------------------------------------------------------------------------
    public static void main(String[] args) throws Exception
    {
        if (args.length != 1 && args.length != 4)
        {
            System.err.println("Usage: browser.Browser <page URL> [<user> <password> <group>]");
            System.exit(2);
        }
        m_bExitAtEnd = true;
        String[] strLogin = null;
        if (args.length == 4)
        {
            strLogin = new String[] {args[1], args[2], args[3]};
        }
        new Browser(strLogin).load(new URL(args[0]), null);
    }

    //-------------------------------------------------------------------------
    public Browser(String[] strLogin)
    {
        m_strLogin = strLogin;
        if (m_cookieManager == null)
        {
            m_cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(m_cookieManager);
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Loads a page, by GET or, with a form body, by POST, and shows it.
     */
    public void load(URL url, String strFormBody) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        if (strFormBody != null)
        {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(strFormBody.getBytes("ISO-8859-1"));
            out.close();
        }
        InputStream in = con.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int iRead;
        while ((iRead = in.read(buf)) > 0)
        {
            bytes.write(buf, 0, iRead);
        }
        in.close();
        m_pageURL = con.getURL();
        show(bytes.toString("ISO-8859-1"));
    }

    //-------------------------------------------------------------------------
    /**
     * Shows a page: posts its login form, runs its applet, or prints it.
     */
    private void show(String strPage) throws Exception
    {
        Matcher form = Pattern.compile("(?is)<form\\b([^>]*)>(.*?)</form>").matcher(strPage);
        if (form.find() && attr(form.group(1), "action") != null && m_strLogin != null)
        {
            String[] strLogin = m_strLogin;
            m_strLogin = null;
            StringBuffer strBody = new StringBuffer();
            Matcher input = Pattern.compile("(?is)<(?:input|select)\\b([^>]*)>").matcher(form.group(2));
            while (input.find())
            {
                String strName = attr(input.group(1), "name");
                String strValue = attr(input.group(1), "value");
                if (strName == null)
                {
                    continue;
                }
                if (strName.equals("uid"))
                {
                    strValue = strLogin[0];
                }
                else if (strName.equals("pwd"))
                {
                    strValue = calcMD5(strLogin[1]);
                }
                else if (strName.equals("group"))
                {
                    strValue = strLogin[2];
                }
                strBody.append(strBody.length() > 0 ? "&" : "").append(URLEncoder.encode(strName, "ISO-8859-1"))
                       .append('=').append(URLEncoder.encode(strValue == null ? "" : strValue, "ISO-8859-1"));
            }
            System.out.println("Posting the login form of " + m_pageURL);
            load(new URL(m_pageURL, attr(form.group(1), "action")), strBody.toString());
            return;
        }

        Matcher applet = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(strPage);
        if (!applet.find())
        {
            System.out.println("Page " + m_pageURL + ":\n" + strPage.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            if (m_bExitAtEnd)
            {
                System.exit(0);
            }
            return;
        }
        String strCodeBase = attr(applet.group(1), "codebase");
        m_codeBase = new URL(m_pageURL, strCodeBase == null ? "." : strCodeBase);
        if (!m_codeBase.toString().endsWith("/"))
        {
            m_codeBase = new URL(m_codeBase + "/");
        }
        Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(applet.group(2));
        while (param.find())
        {
            m_params.put(attr(param.group(1), "name").toLowerCase(), attr(param.group(1), "value"));
        }
        String strCode = attr(applet.group(1), "code").replaceAll("\\.class$", "");
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        runApplet(strCode, size(attr(applet.group(1), "width"), screen.width), size(attr(applet.group(1), "height"), screen.height));
    }

    //-------------------------------------------------------------------------
    /**
     * Creates the applet, puts it in a window, then initialises, starts and shows it,
     * as the plug-in did.
     */
    private void runApplet(String strCode, int iWidth, int iHeight) throws Exception
    {
        m_applet = (Applet)Class.forName(strCode).getDeclaredConstructor().newInstance();
        m_applet.setStub(this);
        m_applet.setVisible(false);
        m_frame = new JFrame(m_pageURL.toString());
        m_frame.getContentPane().add(m_applet);
        m_frame.setSize(iWidth + 20, iHeight + 40);
        m_frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        m_frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                leavePage();
                System.exit(0);
            }
        });
        m_frame.setVisible(true);
        m_applet.init();
        m_applet.start();
        m_applet.setVisible(true);
        m_frame.validate();
    }

    //-------------------------------------------------------------------------
    /**
     * Stops and destroys the applet of the page shown.
     */
    private void leavePage()
    {
        if (m_applet != null)
        {
            Applet applet = m_applet;
            m_applet = null;
            applet.stop();
            applet.destroy();
            m_frame.dispose();
        }
    }

    //-------------------------------------------------------------------------
    /**
     * @return the value of an attribute of a tag, or null.
     */
    private static String attr(String strTag, String strName)
    {
        Matcher m = Pattern.compile("(?is)\\b" + strName + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(strTag);
        if (!m.find())
        {
            return null;
        }
        return m.group(2) != null ? m.group(2) : (m.group(3) != null ? m.group(3) : m.group(4));
    }

    //-------------------------------------------------------------------------
    /**
     * @return a size in pixels from the tag's value: pixels, or a percentage of the whole.
     */
    private static int size(String strSize, int iWhole)
    {
        if (strSize.endsWith("%"))
        {
            return iWhole * Integer.parseInt(strSize.substring(0, strSize.length() - 1)) / 100;
        }
        return Integer.parseInt(strSize);
    }

    //-------------------------------------------------------------------------
    /**
     * @return the MD5 of the string in lower case hex, as the pages' calcMD5 computes it
     * (of its UTF-8 bytes).
     */
    public static String calcMD5(String str) throws Exception
    {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuffer strHex = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
        {
            strHex.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
        }
        return strHex.toString();
    }

    //-------------------------------------------------------------------------
    // The page's window, as JSObject.getWindow gives it to the applet
    //-------------------------------------------------------------------------
    public Object call(String strName, Object[] args)
    {
        try
        {
            if (strName.equals("GetCookie"))
            {
                Iterator it = m_cookieManager.getCookieStore().get(m_pageURL.toURI()).iterator();
                while (it.hasNext())
                {
                    HttpCookie cookie = (HttpCookie)it.next();
                    if (cookie.getName().equals(args[0]))
                    {
                        return cookie.getValue();
                    }
                }
                return null;
            }
            if (strName.equals("openWin") || strName.equals("openNormalWin"))
            {
                URL url = new URL(m_pageURL, (String)args[1]);
                m_openedURL = url;
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                {
                    Desktop.getDesktop().browse(url.toURI());
                }
                else
                {
                    System.out.println(strName + " " + args[0] + ": " + url);
                }
                return null;
            }
            if (strName.equals("calcMD5"))
            {
                return calcMD5((String)args[0]);
            }
        }
        catch (Exception e)
        {
            throw new JSException(strName + ": " + e);
        }
        // Names other than GetCookie, openWin, openNormalWin and calcMD5 throw here, where a
        // browser's JSObject.call runs the page's script function of that name.
        throw new JSException("No function " + strName + " in the page");
    }

    //-------------------------------------------------------------------------
    /**
     * @return the URL that openWin or openNormalWin was last given, or null.
     */
    public URL getOpenedURL()
    {
        return m_openedURL;
    }

    //-------------------------------------------------------------------------
    // AppletStub
    //-------------------------------------------------------------------------
    public boolean isActive()
    {
        return m_applet != null;
    }

    public URL getDocumentBase()
    {
        return m_pageURL;
    }

    public URL getCodeBase()
    {
        return m_codeBase;
    }

    public String getParameter(String strName)
    {
        return (String)m_params.get(strName.toLowerCase());
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int iWidth, int iHeight)
    {
    }

    //-------------------------------------------------------------------------
    // AppletContext
    //-------------------------------------------------------------------------
    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    /**
     * Always null here, where a browser gives the applet on the page whose name attribute matches.
     */
    public Applet getApplet(String strName)
    {
        return null;
    }

    public Enumeration getApplets()
    {
        Vector vec = new Vector();
        vec.add(m_applet);
        return vec.elements();
    }

    /**
     * Shows a document; "_self" replaces the page and its applet, as a browser's navigation did.
     */
    public void showDocument(URL url)
    {
        showDocument(url, "_self");
    }

    public void showDocument(final URL url, String strTarget)
    {
        if (!"_self".equals(strTarget))
        {
            call("openNormalWin", new Object[] {strTarget, url.toString(), ""});
            return;
        }
        new Thread()
        {
            public void run()
            {
                try
                {
                    leavePage();
                    load(url, null);
                }
                catch (Exception e)
                {
                    System.err.println("Can't load " + url + ": " + e);
                }
            }
        }.start();
    }

    /**
     * Printed to standard output rather than shown in a status bar.
     */
    public void showStatus(String strStatus)
    {
        System.out.println(strStatus);
    }

    /**
     * The stream is dropped, so getStream always gives null here, unlike AppletContext, which
     * keeps streams by key.
     */
    public void setStream(String strKey, InputStream stream)
    {
    }

    public InputStream getStream(String strKey)
    {
        return null;
    }

    /**
     * Null here, where AppletContext gives an Iterator over the stream keys.
     */
    public Iterator getStreamKeys()
    {
        return null;
    }
}
