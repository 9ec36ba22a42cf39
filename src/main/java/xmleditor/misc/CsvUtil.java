/*
 * Turns tab-separated text into a DataResult of DataRows. readFromCsv parses with the TDF format
 * and, if asked, collects the indices of empty lines. readRecords then rebuilds those empty lines
 * as empty rows between the parsed records, and fillUpLines pads each row with nulls up to the
 * widest row. A parse failure gives a result that holds only the message. A failure while
 * iterating gives the rows read so far together with the message.
 */
package xmleditor.misc;

import com.rwu.misc.Pair;
import com.rwu.misc.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import xml.LogHandler;

import xmleditor.data.DataResult;
import xmleditor.data.DataRow;

public class CsvUtil
{
    public static DataResult readFromCsv(String value, boolean retainEmptyLines)
    {
        Iterator<CSVRecord> iterator;
        try
        {
            // TDF skips blank lines, which is why they are restored later from emptyLineIndices.
            Iterable<CSVRecord> records = CSVFormat.TDF.parse(new StringReader(value));
            iterator = records.iterator();
        }
        catch (IOException e)
        {
            LogHandler.error("Error reading csv data", e);
            return DataResult.create(e.getMessage());
        }

        List<Integer> emptyLineIndices = new ArrayList<Integer>();
        if (retainEmptyLines)
            emptyLineIndices = StringUtils.getEmptyLinesIndices(value);

        DataResult result = readRecords(iterator, emptyLineIndices);
        fillUpLines(result);

        return result;
    }

    private static DataResult readRecords(Iterator<CSVRecord> iterator, List<Integer> emptyLineIndices)
    {
        List<DataRow> recordsCreated = new ArrayList<DataRow>();
        // i is the output row index, starting at 0 after the first increment. For example, with
        // indices [1] and records A and B, the rows are A, empty, B.
        for (int i = -1; true;)
        {
            i++;
            DataRow newRecord = new DataRow();
            // An index in the list adds an empty row without consuming a record.
            if (emptyLineIndices.contains(i))
            {
                recordsCreated.add(newRecord);
                continue;
            }

            Pair<Boolean, String> hasNext = hasNext(iterator);
            // A non-null message means hasNext threw, so the rows collected up to that point are
            // returned with the error.
            if (hasNext.getSecond() != null)
                return DataResult.create(hasNext.getSecond(), recordsCreated);

            if (!hasNext.getFirst())
                break;

            CSVRecord record;
            try
            {
                record = iterator.next();
            }
            catch (Exception e)
            {
                LogHandler.warn("Cannot read record of CSV", e);
                // A record that cannot be read adds no row, but i still advances.
                continue;
            }

            for (Iterator<String> it = record.iterator(); it.hasNext();)
            {
                String s = it.next();
                // Empty fields become null so that they match the padding added by fillUpLines.
                if (s.isEmpty())
                    s = null;
                newRecord.addValue(s);
            }

            recordsCreated.add(newRecord);
        }

        return DataResult.create(recordsCreated);
    }

    private static void fillUpLines(DataResult result)
    {
        List<DataRow> dataRows = result.getValues();

        // Width is the largest column count. For example, rows of sizes 3, 1 and 0 all end up with
        // 3 values.
        int width = 0;
        for (DataRow row : dataRows)
        {
            width = Math.max(row.getValues().size(), width);
        }

        for (DataRow row : dataRows)
        {
            List<String> rowValues = row.getValues();
            while (rowValues.size() < width)
            {
                // Adds to the row's own list, so the padding is made in place.
                rowValues.add(null);
            }
        }
    }

    /**
     * Exactly one half of the pair is set: the flag on success, or the message with a null flag on
     * failure. Callers must check the message first, because unboxing the null flag would throw.
     */
    private static Pair<Boolean, String> hasNext(Iterator<CSVRecord> iterator)
    {
        boolean hasNext;
        try
        {
            hasNext = iterator.hasNext();
        }
        catch (Exception e)
        {
            LogHandler.warn("Cannot read record of CSV");
            return new Pair<Boolean, String>(null, e.getMessage());
        }
        return new Pair<Boolean, String>(hasNext, null);
    }
}
