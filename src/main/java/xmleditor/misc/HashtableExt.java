package xmleditor.misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Counters by name; the keys come back in the order they were first set.
 */
public class HashtableExt
{
    private final LinkedHashMap<String, Integer> values = new LinkedHashMap<String, Integer>();

    /** -1 when the name was never set */
    public int getValue(String name)
    {
        Integer value = values.get(name);
        return value == null ? -1 : value;
    }

    public void setValue(String name, int value)
    {
        // Setting a name again changes its value but keeps its first position.
        values.put(name, value);
    }

    public ArrayList<String> getKeys()
    {
        // A copy, so changing it leaves the counters as they are.
        return new ArrayList<String>(values.keySet());
    }
}
