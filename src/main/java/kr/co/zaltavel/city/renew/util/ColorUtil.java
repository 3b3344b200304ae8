/*
 * Builds the colour strings the circle overlays hand to Color.parseColor, joining an alpha given
 * as text with a colour given as text.
 */
package kr.co.zaltavel.city.renew.util;

/**
 * Colour text helpers for the map's circle overlays.
 */
public class ColorUtil {

    /**
     * Puts an alpha in front of a colour, giving "#AARRGGBB" for Color.parseColor. The colour may
     * be "#RRGGBB", "RRGGBB" or "#AARRGGBB" (its own alpha is replaced). The alpha is an opacity
     * from 0 to 1 ("0.5" gives 80) or, above 1, a value from 0 to 255. A missing or unreadable
     * alpha leaves the colour as it is, with a leading '#'.
     */
    public static String parseAlpha(String alpha, String color) {
        if (color == null) {
            return null;
        }
        String plain = color.trim();
        if (plain.startsWith("#")) {
            plain = plain.substring(1);
        }
        // An eight-digit colour already carries an alpha in its first two digits, so they are cut
        // off: "80FF0000" leaves "FF0000".
        String rgb = plain.length() == 8 ? plain.substring(2) : plain;
        if (alpha == null) {
            return "#" + plain;
        }
        double value;
        try {
            value = Double.parseDouble(alpha.trim());
        } catch (NumberFormatException e) {
            return "#" + plain;
        }
        // Values up to 1 are opacities and are scaled, so "0.25" gives 63.75, rounded to 64, which
        // prints as "40". "1" gives 255, not 1 of 255. A negative value is clamped to 0 on the
        // next line, and "300" is clamped to 255.
        int a = (int) Math.round(value <= 1 ? value * 255 : value);
        a = Math.max(0, Math.min(255, a));
        // %02X pads to two upper-case hex digits, so 5 prints as "05".
        return String.format("#%02X%s", a, rgb);
    }
}
