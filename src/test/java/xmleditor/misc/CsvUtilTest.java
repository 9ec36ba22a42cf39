/*
 * Tests that CsvUtil.readFromCsv splits tab-separated lines into rows, pads short rows with nulls
 * to the width of the widest row, and keeps empty lines only when its flag is true.
 */
package xmleditor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import xmleditor.data.DataResult;
import xmleditor.data.DataRow;

public class CsvUtilTest
{
    @Test
    public void unevenRowsArePaddedWithNull()
    {
        DataResult result = CsvUtil.readFromCsv("a\tb\tc\nd\n", false);
        assertNull(result.getError());
        List<DataRow> rows = result.getValues();
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("a", "b", "c"), rows.get(0).getValues());
        // The single value "d" is padded to the three columns of the first row.
        assertEquals(Arrays.asList("d", null, null), rows.get(1).getValues());
    }

    @Test
    public void emptyLinesAreKeptOnlyWhenAsked()
    {
        String text = "a\tb\n\nc\td\n";
        assertEquals(2, CsvUtil.readFromCsv(text, false).getValues().size());
        List<DataRow> rows = CsvUtil.readFromCsv(text, true).getValues();
        assertEquals(3, rows.size());
        // A kept empty line becomes a row of nulls as wide as the other rows.
        assertEquals(Arrays.asList(null, null), rows.get(1).getValues());
        assertEquals(Arrays.asList("c", "d"), rows.get(2).getValues());
    }
}
