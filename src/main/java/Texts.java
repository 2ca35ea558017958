/*
 * Loads 149 strings from a resource of two UTF strings: all texts joined, then a table whose i-th
 * char is string i's length. Lengths 3 then 5 make strings[0] chars 0-2 and strings[1] chars 3-7.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Texts {
	public static String[] strings = new String[149];

	private static final Texts loader = new Texts();

	public static void load(String resPath) throws IOException {
		InputStream is;
		if ((is = loader.getClass().getResourceAsStream(resPath)) == null) {
			throw new IOException(resPath + ": File not found");
		}
		DataInputStream in = new DataInputStream(is);
		String allStrings;
		String stringLengthTable;
		try {
			allStrings = in.readUTF();
			stringLengthTable = in.readUTF();
		} finally {
			in.close();
		}
		int nStrings;
		if ((nStrings = stringLengthTable.length()) != 149) {
			throw new IOException("Wrong string count: " + nStrings);
		}
		int p = 0;
		for (int i = 0; i < 149; i++) {
			int len = stringLengthTable.charAt(i);
			strings[i] = allStrings.substring(p, p + len);
			p += len;
		}
	}
}
