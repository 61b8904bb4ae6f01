/*
 * Stand-in for the browser Java Plug-in's netscape.javascript.JSException:
 * thrown when a call into the page's JavaScript fails.
 */
package netscape.javascript;

public class JSException extends RuntimeException
{
    public JSException(String strMessage)
    {
        super(strMessage);
    }
}
