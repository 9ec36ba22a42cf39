// Stand-in for the maker's library class xml.LogHandler (no registry serves it).
package xml;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogHandler
{
    private static final Logger LOG = Logger.getLogger("xmleditor");

    public static void error(Throwable t)
    {
        LOG.log(Level.SEVERE, t.getMessage(), t);
    }

    public static void error(String message, Throwable t)
    {
        LOG.log(Level.SEVERE, message, t);
    }

    public static void warn(String message)
    {
        LOG.warning(message);
    }

    public static void warn(String message, Throwable t)
    {
        LOG.log(Level.WARNING, message, t);
    }
}
