/*
 * Stand-in for the browser Java Plug-in's netscape.javascript.JSObject:
 * the applet's handle on the page's window, whose functions it calls.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject
{
    /**
     * Calls a function of the page.
     *
     * @param strName the function's name.
     * @param args its arguments.
     * @return what the function returns.
     */
    public abstract Object call(String strName, Object[] args);

    /**
     * @return the window of the page that holds the applet: the browser stand-in
     * (stubs/java/browser) is both the applet's context and its page's window.
     */
    public static JSObject getWindow(Applet applet)
    {
        // Unlike the plug-in, this stub takes the window only from the applet context.
        if (applet.getAppletContext() instanceof JSObject)
        {
            return (JSObject)applet.getAppletContext();
        }
        throw new JSException("No browser window is there for the applet");
    }
}
