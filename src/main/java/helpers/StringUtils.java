package helpers;

import java.text.Normalizer;

public class StringUtils {

	/** s without its diacritics: "Élodie Müller" gives "Elodie Muller". */
	public static String unaccent(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
