/*
 * Lenient number parsing: failures of any kind, including null input and overflow, yield a default
 * instead of an exception.
 */
package app.util;

public class NumberParser
{
    public static int parseIntOrDefault(String value, int def)
    {
        int result = def;
        try {
            result = Integer.parseInt(value);
        }
        catch (Exception e) {
        }
        return result;
    }

    public static long parseLongOrZero(String value)
    {
        long result = 0L;
        try {
            result = Long.parseLong(value);
        }
        catch (Exception e) {
        }
        return result;
    }

    public static int toIntSafe(Object value)
    {
        if (value == null) return 0;
        if ((value instanceof Integer)) return ((Integer)value).intValue();
        // Values other than Integer are parsed through toString, so Long 5 gives 5 but Double 3.0
        // gives 0.
        return parseIntOrDefault(value.toString(), 0);
    }
}
