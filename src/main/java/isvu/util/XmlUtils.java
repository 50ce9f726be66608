package isvu.util;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.WrapperField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pomocne metode za izradu XML cvorova iz polja wrappera.
 */
public class XmlUtils {

	/* Imena grckih slova u LaTeX-u, redom alfabeta */
	private static final String[] GREEK_LETTERS = { "alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta",
			"theta", "iota", "kappa", "lambda", "mu", "nu", "xi", "omicron", "pi", "rho", "sigma", "tau", "upsilon",
			"phi", "chi", "psi", "omega" };
	private static final int RHO = 16;
	private static final int ALPHA_LOWER = 945;
	private static final int ALPHA_UPPER = 913;

	private XmlUtils() {
	}

	/**
	 * Element imena tag s formatiranom vrijednoscu polja (bez vodecih i pratecih praznina).
	 */
	public static Element getDefaultWrapperFieldNode(Document document, WrapperField wf, String tag) {
		Element wfieldNode = document.createElement(tag);
		wfieldNode.appendChild(document.createTextNode(wf.getFormatted().trim()));
		return wfieldNode;
	}

	/**
	 * Element nazvan po polju s formatiranom vrijednoscu polja.
	 */
	public static Element getDefaultWrapperFieldNode(Document document, WrapperField wf) {
		return getDefaultWrapperFieldNode(document, wf, wf.getName());
	}

	/**
	 * Kao getDefaultWrapperFieldNode, ali se prelasci u novi red teksta pretvaraju u HTML elemente br.
	 */
	public static Element getDefaultWrapperFieldNodeAndConvertToHTML(Document document, WrapperField wf, String tag) {
		Element wfieldNode = document.createElement(tag);
		String[] lines = wf.getFormatted().trim().split("\r\n|\r|\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				wfieldNode.appendChild(document.createElement("br"));
			if (lines[i].length() > 0)
				wfieldNode.appendChild(document.createTextNode(lines[i]));
		}
		return wfieldNode;
	}

	/**
	 * Vraca dekadsku referencu znaka (npr. "&#945;") za LaTeX ime grckog slova bez kose crte
	 * (npr. "alpha"); ime s velikim pocetnim slovom (npr. "Omega") daje veliko slovo.
	 *
	 * @throws CustomException ako ime nije ime grckog slova
	 */
	public static String getDecGreekLetterFromLatex(String latexName) throws CustomException {
		for (int i = 0; i < GREEK_LETTERS.length; i++) {
			// iza rho Unicode ima zavrsnu sigmu (malo) odnosno prazno mjesto (veliko)
			int offset = i > RHO ? i + 1 : i;
			String name = GREEK_LETTERS[i];
			if (name.equals(latexName))
				return "&#" + (ALPHA_LOWER + offset) + ";";
			if ((Character.toUpperCase(name.charAt(0)) + name.substring(1)).equals(latexName))
				return "&#" + (ALPHA_UPPER + offset) + ";";
		}
		throw new CustomException("getDecGreekLetterFromLatex: nepoznato grcko slovo \\" + latexName);
	}
}
