package app.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for strings used across the app.
 */
public class StringUtils
  {
  private static final Pattern DIGITS = Pattern.compile("\\d+");

  /** True for null or "". */
  public static boolean isEmpty(String value)
    {
    return value == null || value.length() == 0;
    }

  public static boolean isNotEmpty(String value)
    {
    return !isEmpty(value);
    }

  /** True for null, "" or whitespace only. */
  public static boolean isBlank(String value)
    {
    return value == null || value.trim().length() == 0;
    }

  /** True when the value holds something other than whitespace. */
  public static boolean hasText(String value)
    {
    return !isBlank(value);
    }

  /** The constant named by the value, dashes read as underscores, case ignored; else the fallback. */
  public static <E extends Enum<E>> E toEnum(Class<E> type, String value, E fallback)
    {
    for (E constant : type.getEnumConstants())
      {
      // The value must not be null; "sense-index" matches SENSE_INDEX.
      if (constant.name().equalsIgnoreCase(value.trim().replace('-', '_')))
        return constant;
      }
    return fallback;
    }

  /** True for one or more digits and nothing else. */
  public static boolean isNumber(String value)
    {
    // No sign or spaces: "-1" and " 1" are false.
    return value != null && value.matches("\\d+");
    }

  /** True for digits with an optional leading sign, in the int range. */
  public static boolean isInteger(String value)
    {
    // The pattern rejects "1.0" or " 12" without an exception; parseInt then rejects numbers
    // outside int range, as "2147483648".
    if (value == null || !value.matches("[-+]?\\d+"))
      return false;
    try
      {
      Integer.parseInt(value);
      return true;
      }
    catch (NumberFormatException e)
      {
      return false;
      }
    }

  /** The number made by the first run of digits in the text, or -1 when there is none. */
  public static int toInt(CharSequence value)
    {
    if (value == null)
      return -1;
    Matcher m = DIGITS.matcher(value);
    // "ab12cd34" gives 12; a run too large for an int throws NumberFormatException.
    return m.find() ? Integer.parseInt(m.group()) : -1;
    }

  /** The number made by all the digits of the text taken together, or -1 when there is none. */
  public static int extractInt(String value)
    {
    String digits = value == null ? "" : value.replaceAll("\\D", "");
    // "ab12cd34" gives 1234; too many digits for an int throws NumberFormatException.
    return digits.length() > 0 ? Integer.parseInt(digits) : -1;
    }

  /** Drops markup tags, turns each run of whitespace into one space and trims. */
  public static String clean(String value)
    {
    if (value == null)
      return "";
    // Tags go before whitespace is collapsed, so "a<br>b" gives "ab" with no space.
    return value.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

  /** Splits at each separator; empty parts are kept. */
  public static List<String> split(String value, char separator)
    {
    List<String> parts = new ArrayList<String>();
    int start = 0;
    int pos;
    while ((pos = value.indexOf(separator, start)) >= 0)
      {
      parts.add(value.substring(start, pos));
      start = pos + 1;
      }
    // The part after the last separator is always added: "a,,b," gives "a", "", "b", "", and ""
    // gives one empty part.
    parts.add(value.substring(start));
    return parts;
    }

  /** The first count characters (all of them when the text is shorter). */
  public static String left(String value, int count)
    {
    return value.substring(0, Math.max(0, Math.min(count, value.length())));
    }

  /** The last count characters (all of them when the text is shorter). */
  public static String right(String value, int count)
    {
    return value.substring(value.length() - Math.max(0, Math.min(count, value.length())));
    }

  /** The text quoted so that a regex matches it literally. */
  public static String quoteRegex(String value)
    {
    return Pattern.quote(value);
    }

  /** The lines of a text; empty lines are kept. */
  public static String[] splitLines(String value)
    {
    // Limit -1 keeps trailing empty lines: "a\n\n" gives "a", "", "".
    return value.split("\\r?\\n", -1);
    }

  /** The code in groups of groupSize characters, separated by spaces ("123456", 2 gives "12 34 56"). */
  public static String formatCode(String code, int groupSize)
    {
    StringBuilder buffer = new StringBuilder();
    // groupSize must be above 0, or the loop never ends; the last group may be shorter: "12345", 2
    // gives "12 34 5".
    for (int i = 0; i < code.length(); i += groupSize)
      {
      if (i > 0)
        buffer.append(' ');
      buffer.append(code, i, Math.min(code.length(), i + groupSize));
      }
    return buffer.toString();
    }

  /** The text repeated until it is at least the given length; an empty text stays empty. */
  public static String expand(String value, int length)
    {
    StringBuilder buffer = new StringBuilder(value);
    // The result may overshoot: "abc", 5 gives "abcabc".
    while (value.length() > 0 && buffer.length() < length)
      buffer.append(value);
    return buffer.toString();
    }

  /** The file name at the end of a path or URL. */
  public static String getFilename(String path)
    {
    int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(pos + 1);
    }

  /** The file name without its extension ("a/b.mp3" gives "a/b"). */
  public static String stripExtension(String name)
    {
    int dot = name.lastIndexOf('.');
    // Only a dot after the last separator counts: "a.b/c" is kept whole.
    return dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) ? name.substring(0, dot) : name;
    }

  /** The text encoded for a URL, spaces as %20. */
  public static String urlEncode(String value)
    {
    try
      {
      // URLEncoder writes spaces as "+"; a literal "+" is already "%2B" by then, so only spaces
      // become "%20".
      return java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20");
      }
    catch (java.io.UnsupportedEncodingException e)
      {
      throw new IllegalStateException(e);
      }
    }

  /** A file name in composed Unicode form with forward slashes, as files are named. */
  public static String normalizeFileName(String name)
    {
    // Composed form lets a name typed in decomposed form match the file name.
    return java.text.Normalizer.normalize(name.replace('\\', '/'), java.text.Normalizer.Form.NFC);
    }

  }
