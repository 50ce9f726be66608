/*
 * Converts the free text of dopunskiTekst into a dopunskiTekst element of para children, each
 * holding line children. The text is first normalised so that no run of three newlines remains,
 * then split into paragraphs at double newlines, then each paragraph is split at single newlines.
 * Blank paragraphs and blank lines are dropped, trailing spaces are trimmed, and leading spaces
 * move into a spaces attribute. Text made only of spaces and newlines gives an empty element.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.common.Utilities;
import hr.fer.zpm.db.wrapper.CharField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_dopunskiTekst extends PrelazDataSource {
  private CharField dopunskiTekst;

  public DS_dopunskiTekst(String dataSourceName, CharField dopunskiTekst) throws CustomException {
    super(dataSourceName);
    this.dopunskiTekst = dopunskiTekst;
  }

  public Element getDataElement(Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError) throws SQLException, CustomException {
    Element dopunskiTekstElement = xmlData.createElement("dopunskiTekst");
    int i;
    // The StringBuffer is edited in place by the cleanup loop; the paragraph split below works on
    // a String copy of the result.
    StringBuffer sbTekst = new StringBuffer(dopunskiTekst.getString());
    int nlIndeks;
    boolean imaPravihZnakova;
    int tekstLength;
    int paraStart;
    // Each pass first returns the empty element if only spaces and newlines remain, then deletes
    // one newline from the first triple. For example, "a\n\n\n\nb" becomes "a\n\nb" after two
    // passes, so any gap becomes exactly one paragraph break.
    while (true) {
      imaPravihZnakova = false;
      for (i = 0; i < sbTekst.length(); i++)
        if (sbTekst.charAt(i) != '\n' && sbTekst.charAt(i) != ' ') {
          imaPravihZnakova = true;
          break;
        }
      if (!imaPravihZnakova)
        return dopunskiTekstElement;
      nlIndeks = sbTekst.indexOf("\n\n\n");
      if (nlIndeks == -1)
        break;
      sbTekst.deleteCharAt(nlIndeks);
    }
    int nextParaStart;

    // razbicemo tekst na paragrafe
    paraStart = 0;
    nextParaStart = 0;
    ArrayList paragraphs = new ArrayList(5);
    {
      String tekst = sbTekst.toString();
      tekstLength = tekst.length();
      String para;
      do {
        // For "a\n\nb" the first pass cuts "a" and moves nextParaStart to 3, and the second pass
        // finds no separator and takes "b". A separator at the very end sets nextParaStart to -1,
        // ending the loop with no empty trailing paragraph.
        nextParaStart = tekst.indexOf("\n\n", nextParaStart);
        int paraEnd;
        if (nextParaStart == -1)
          paraEnd = tekstLength;
        else {
          paraEnd = nextParaStart;
          if (nextParaStart + 2 == tekstLength)
            nextParaStart = -1;
          else
            nextParaStart += 2;
        }
        para = tekst.substring(paraStart, paraEnd);
        // A paragraph containing only spaces and single newlines is skipped, so it produces no
        // para element.
        imaPravihZnakova = false;
        for (i = 0; i < para.length(); i++)
          if (para.charAt(i) != '\n' && para.charAt(i) != ' ') {
            imaPravihZnakova = true;
            break;
          }
        if (imaPravihZnakova)
          paragraphs.add(para);
        paraStart = nextParaStart;
      } while (nextParaStart != -1);
    }


    for (int paraIndex = 0; paraIndex < paragraphs.size(); paraIndex++) {
      String para = (String) paragraphs.get(paraIndex);
      int paraLength = para.length();
      Element paraElement = xmlData.createElement("para");
      dopunskiTekstElement.appendChild(paraElement);

      int lineStart = 0;
      int nextLineStart = 0;

      // razbijemo paragraph u linije
      do {
        // Same scheme as the paragraph split, but with single newlines. A newline in the last
        // position ends the loop instead of producing an empty last line.
        nextLineStart = para.indexOf("\n", nextLineStart);
        int lineEnd;
        if (nextLineStart == -1)
          lineEnd = paraLength;
        else {
          lineEnd = nextLineStart;
          if (nextLineStart + 1 == paraLength)
            nextLineStart = -1;
          else
            ++nextLineStart;
        }
        // After rtrim, a line of only spaces has no non-space character and is skipped.
        String line = Utilities.rtrim(para.substring(lineStart, lineEnd));
        imaPravihZnakova = false;
        for (i = 0; i < line.length(); i++)
          if (line.charAt(i) != ' ') {
            imaPravihZnakova = true;
            break;
          }
        if (imaPravihZnakova) {
          Element lineElement = xmlData.createElement("line");
          paraElement.appendChild(lineElement);

          // izbrojit cemo koliko te linije pocinje s razmacima
          int spaces = 0;
          // For example, "   x" gives spaces="3" and the text node "x"; only leading spaces are
          // counted.
          for (i = 0; i < line.length() && line.charAt(i) == ' '; i++)
            ++spaces;

          lineElement.setAttribute("spaces", new Integer(spaces).toString());
          lineElement.appendChild(xmlData.createTextNode(line.substring(spaces, line.length())));
        }
        lineStart = nextLineStart;
      } while (nextLineStart != -1);
    }

    return dopunskiTekstElement;
  }
}
