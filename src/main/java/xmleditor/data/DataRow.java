/*
 * One row of string values, kept in the order added; getValues returns the live list.
 */
package xmleditor.data;

import java.util.ArrayList;
import java.util.List;

public class DataRow
{
    private final List<String> values = new ArrayList<String>();

    public void addValue(String value)
    {
        values.add(value);
    }

    public List<String> getValues()
    {
        return values;
    }
}
