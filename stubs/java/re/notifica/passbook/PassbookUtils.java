// Stands in for the push SDK's pass helpers (not served by any registry): pass colours ("rgb(r, g, b)" or
// "#rrggbb"), dates (ISO 8601), the square barcode and expiry checks, and the date, currency and number
// styles of field values.
package re.notifica.passbook;

import android.graphics.Color;
import android.icu.text.RuleBasedNumberFormat;
import android.view.View;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import re.notifica.util.ISODateFormatter;

public class PassbookUtils {
    private static final Pattern RGB = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");

    /**
     * An empty colour (absent from the pass) is black.
     */
    public static int getPassbookColor(String color) {
        if (color.isEmpty()) {
            return Color.BLACK;
        }
        Matcher rgb = RGB.matcher(color);
        if (rgb.matches()) {
            return Color.rgb(Integer.parseInt(rgb.group(1)), Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)));
        }
        return Color.parseColor(color);
    }

    public static void handleBackgroundColor(Passbook pass, View passView) {
        if (pass.getBackgroundColor() != null && !pass.getBackgroundColor().isEmpty()) {
            passView.setBackgroundColor(getPassbookColor(pass.getBackgroundColor()));
        }
    }

    public static Date parseDate(String date) throws ParseException {
        return ISODateFormatter.parse(date);
    }

    /**
     * QR and Aztec codes are square; PDF417 and Code 128 are wide.
     */
    public static boolean isSquareBarcode(Passbook pass) {
        if (pass.getBarcodes() == null || pass.getBarcodes().isEmpty()) {
            return false;
        }
        PassbookBarcode.Format format = pass.getBarcodes().get(0).getFormat();
        return format == PassbookBarcode.Format.PKBarcodeFormatQR || format == PassbookBarcode.Format.PKBarcodeFormatAztec;
    }

    public static boolean isExpiredPass(Passbook pass) throws ParseException {
        return pass.getExpirationDate() != null && !pass.getExpirationDate().isEmpty()
                && parseDate(pass.getExpirationDate()).before(new Date());
    }

    public static boolean isDateField(PassbookField field) {
        return field.getDateStyle() != null || field.getTimeStyle() != null;
    }

    public static String formatDate(PassbookField field) throws ParseException {
        Date date = parseDate(field.getValue());
        int dateStyle = dateFormatStyle(field.getDateStyle());
        int timeStyle = dateFormatStyle(field.getTimeStyle());
        if (dateStyle >= 0 && timeStyle >= 0) {
            return DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(date);
        } else if (dateStyle >= 0) {
            return DateFormat.getDateInstance(dateStyle).format(date);
        } else if (timeStyle >= 0) {
            return DateFormat.getTimeInstance(timeStyle).format(date);
        }
        return field.getValue();
    }

    /**
     * PKDateStyleShort/Medium/Long/Full as DateFormat styles; none (absent or PKDateStyleNone) is -1.
     */
    private static int dateFormatStyle(String style) {
        if (style == null) {
            return -1;
        }
        switch (style) {
            case "PKDateStyleShort":
                return DateFormat.SHORT;
            case "PKDateStyleMedium":
                return DateFormat.MEDIUM;
            case "PKDateStyleLong":
                return DateFormat.LONG;
            case "PKDateStyleFull":
                return DateFormat.FULL;
            default:
                return -1;
        }
    }

    public static boolean isCurrencyField(PassbookField field) {
        return field.getCurrencyCode() != null;
    }

    public static String formatCurrency(PassbookField field) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(field.getCurrencyCode()));
        return format.format(Double.parseDouble(field.getValue()));
    }

    public static boolean isNumberField(PassbookField field) {
        return field.getNumberStyle() != null;
    }

    public static String formatNumber(PassbookField field) {
        double value = Double.parseDouble(field.getValue());
        switch (field.getNumberStyle()) {
            case "PKNumberStylePercent":
                return NumberFormat.getPercentInstance().format(value);
            case "PKNumberStyleScientific":
                return new DecimalFormat("0.###E0").format(value);
            case "PKNumberStyleSpellOut":
                return new RuleBasedNumberFormat(Locale.getDefault(), RuleBasedNumberFormat.SPELLOUT).format(value);
            default:
                return NumberFormat.getNumberInstance().format(value);
        }
    }
}
