// Stands in for the push SDK's ISO 8601 date helper (not served by any registry): parses the push API's dates
// (with or without milliseconds, Z or an offset) and writes them in UTC with milliseconds.
package re.notifica.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ISODateFormatter {
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX"};

    public static Date parse(String text) throws ParseException {
        if (text != null) {
            for (String pattern : PATTERNS) {
                ParsePosition position = new ParsePosition(0);
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(text, position);
                if (date != null && position.getIndex() == text.length()) {
                    return date;
                }
            }
        }
        throw new ParseException("not an ISO 8601 date: " + text, 0);
    }

    public static String format(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }
}
