package de.veldafen.tools;

/**
 * Stellt bitorientierte Methoden zur Verfuegung.
 * 
 */
public class BITOperations {

    /**
     * Konvertiert ein Byte (-128 bis 127) in einen entsprechenden Int (0 bis
     * 255)
     * 
     * @param b das zu konvertierende Byte
     * @return den entsprechenden Int
     */
    public static int byteToInt(byte b) {
        // Low seven bits plus 128 when the sign bit is set, which equals b & 0xFF. For example
        // (byte) 0xF8 = -8 gives 0x78 + 128 = 248.
        return ((b & 0x7F) + (((b < 0) ? 128 : 0)));
    }

    /**
     * setzen des Bits
     * 
     * @param n der Bytewert welcher gesetzt werden soll.
     * @param pos die Position an welches das Bit gesetzt werden soll.
     * @return den gesetzten Bytewert.
     */
    public static int setBit(int n, int pos) {
        // Java uses only the low five bits of pos, so pos 32 acts like 0 and pos 31 sets the sign
        // bit.
        return n | (1 << pos);
    }

    /**
     * Loeschen des Bits
     * 
     * @param n der Bytewert welcher einzelnen Bits geloescht werden soll.
     * @param pos die Position an welchem das Bit geloescht werden soll.
     * @return den Bytewert mit den geloeschten Bits.
     */
    public static int clearBit(int n, int pos) {
        return n & ~(1 << pos);
    }

    /**
     * Invertieren des Bits
     * 
     * @param n der Bytewert welcher einzelnens Bits invertiert werden soll.
     * @param pos die Position an welchem das Bit invertiert werden soll.
     * @return den Bytewert mit invertierten Bits.
     */
    public static int flipBit(int n, int pos) {
        return n ^ (1 << pos);
    }

    /**
     * Test des Bits
     * 
     * @param n der Bytewert welcher auf ein bestimmtes Bit ueberprueft werden soll.
     * @param pos die Position an welchem das Bit ueberprueft werden soll.
     */
    public static boolean testBit(int n, int pos) {
        int chechkMaske = 1 << pos;
        // Comparing against the mask is true only if that single bit is set.
        return ((n & chechkMaske) == chechkMaske);
    }

    /**
     * Gibt einen String Hex-Werten eines gesamten Bytes zurueck. Je 16 Werte in
     * einer Zeile.
     * 
     * @param bytes das Byte welches als String in Hex zurueckgegeben werden
     *            soll.
     * @return den String mit Hex Werten
     */
    public static String getHexString(byte[] bytes) {
        String data = "";
        // j counts from 1 so that a line break follows every 16th byte. An empty array yields just
        // "\n".
        for (int j = 1; j <= bytes.length; j++) {
            data += getHexValue(bytes[j - 1]) + " ";
            if (j % 16 == 0)
                data += "\n";
        }
        return data + "\n";
    }

    /**
     * Gibt einen Integert als Hex-Wert zurueck.
     * 
     * @param val der zu konvertierende Wert.
     * @return den String mit Hex Werten
     */
    public static String getHexValue(int val) {
        // Masking to 0xFF gives two digits for negative values, e.g. -1 becomes "FF" and not
        // "FFFFFFFF". A single digit gets a leading 0, e.g. 10 becomes "0A".
        String s = Integer.toHexString(val & 0xFF).toUpperCase();
        if (s.length() == 1)
            s = 0 + s;
        return s;
    }

}
