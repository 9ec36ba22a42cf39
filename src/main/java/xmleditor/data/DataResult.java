/*
 * Carries the outcome of a read: the rows obtained and an error message, which is null when the
 * read finished. Objects are only made through the factories. create(error) pairs the error with a
 * new empty row list, and create(rows) sets no error. Row lists are stored as passed, not copied.
 */
package xmleditor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows read, and the error that stopped the reading (null when none).
 */
public class DataResult
{
    private final String error;
    private final List<DataRow> values;

    private DataResult(String error, List<DataRow> values)
    {
        this.error = error;
        this.values = values;
    }

    public static DataResult create(String error)
    {
        return new DataResult(error, new ArrayList<DataRow>());
    }

    public static DataResult create(String error, List<DataRow> rows)
    {
        return new DataResult(error, rows);
    }

    public static DataResult create(List<DataRow> rows)
    {
        return new DataResult(null, rows);
    }

    public List<DataRow> getValues()
    {
        return values;
    }

    public String getError()
    {
        return error;
    }
}
