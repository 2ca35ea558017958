/*
 * Converts the text to UTF-8 bytes and writes each byte either as itself or as a percent sign plus
 * two uppercase hex digits, so a space becomes %20.
 */
import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes a text for a URL query (UTF-8; letters, digits and "-_.~" stay as they are).
 */
final class UrlEncoder {
    private static final String HEX = "0123456789ABCDEF";

    static String encode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns negative bytes into 128..255, keeping b >> 4 within HEX; for example é
            // is C3 A9, giving %C3%A9.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return sb.toString();
    }
}
