package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.common.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_dopunskiTekst extends StudomatDataSource
{
	public DS_dopunskiTekst (Element dataSourceElement) throws CustomException
	{
		super (dataSourceElement);	
	}
	
	protected void setMembersFromAttributeValues() throws CustomException 
	{
	}
	
	public String getKey()
	{
		return datasourceName;
	}

	/**
	 * Splits the free text into para elements holding line elements. Each line carries a spaces
	 * attribute with its indentation.
	 */
	public Element getDataElement (Element reportTemplateElement,
									Document xmlData,
									Map notDescribedValuesHashMap,
									Map unknownValuesHashMap,
									Map tablesHashMap,
									Map columnsHashMap,
									Map padezHashMap,
									Document xmlError,
									Potvrda potvrda)
	throws SQLException, CustomException
	{
		Element dopunskiTekst = xmlData.createElement("dopunskiTekst");
		
		// dopunski tekst u editbaleTextFieldu - prepoznati pretrazivanjem \n znakove
		
		StringBuffer sbTekst = new StringBuffer(potvrda.dopunskiTekst.getString());
		
		// prvo provjeri ima li u tekstu ista osim \n i SPACE
		boolean imaPravihZnakova = false;
		// Only '\n' and ' ' count as blank. Tabs or '\r' count as real text.
		for (int i = 0; i < sbTekst.length(); i++)
		{
			if (sbTekst.charAt(i) != '\n' && sbTekst.charAt(i) != ' ')
			{
				imaPravihZnakova = true;
				break;
			}
		}
		
		// All blank: the element is returned with no para children.
		if (! imaPravihZnakova) 
		{
			// svi znakovi u sbTekst su \n ili SPACE - nista nema
			return dopunskiTekst; // prekini metodu
		}
		
		
		// svaki niz od vise od dva \n svedi na \n\n
		while (true)
		{
			// One newline is removed per pass, so "a\n\n\n\nb" becomes "a\n\nb" after two passes.
			// Afterwards every paragraph break is exactly "\n\n".
			int nlIndeks = sbTekst.indexOf("\n\n\n");
			if (nlIndeks == -1) break;
			sbTekst.deleteCharAt(nlIndeks);
		}
		
		// raspodjeli tekst u paragrafe
		
		int paraStart = 0, nextParaStart = 0;
		ArrayList paragraphs = new ArrayList(5);   // svi u nizu
		String tekst = sbTekst.toString();  // da bih mogao ostatku koda da se obracam preko indeksa
		int tekstLength = tekst.length();
		// Worked example: "a\n\nb" finds a break at index 1. "a" ends there, and the next
		// paragraph starts at 3, giving "b".
		while (nextParaStart != -1)  // petlja za paragrafe
		{
			nextParaStart = tekst.indexOf("\n\n", nextParaStart); // potrazi sljedeci new paragraph
			
			int paraEnd;
			
			if (nextParaStart == -1)
				paraEnd = tekstLength; // to je to - prosli je bio zadnji
			else
			{
				paraEnd = nextParaStart;
				// Stops here so no empty paragraph is built after a trailing "\n\n".
				if (nextParaStart + 2 == tekstLength)
				{
					// tekst zavrsava s \n\n - ovo je zadnji paragraf
					nextParaStart = -1;
				}
				else
					nextParaStart += 2;
			}
			
			String para = tekst.substring(paraStart, paraEnd);
			
			// provjeri da nisu u paragrafu sve samo SPACE i \n
			imaPravihZnakova = false;
			for (int i = 0; i < para.length(); i++)
			{
				if (para.charAt(i) != '\n' && para.charAt(i) != ' ')
				{
					imaPravihZnakova = true;
					break;
				}
			}
			
			// Paragraphs of only spaces and newlines are dropped, e.g. the empty one before a
			// leading "\n\n".
			if (imaPravihZnakova)
				paragraphs.add(para);
			
			paraStart = nextParaStart;
		}
		
		// paragraphs sadrze cijele paragrafe koji nisu prazni
		
		for (int i = 0; i < paragraphs.size(); i++)
		{
			String para = (String)paragraphs.get(i);
			int paraLength = para.length();
			
			Element paraElement = xmlData.createElement("para");
			dopunskiTekst.appendChild (paraElement);
			
			int lineStart = 0, nextLineStart = 0;
			// Within a paragraph, lines are split on a single '\n'. A trailing '\n' ends the loop.
			while (nextLineStart != -1)  // petlja za linije
			{
				nextLineStart = para.indexOf("\n", nextLineStart); // potrazi sljedecu liniju
				
				int lineEnd;
				if (nextLineStart == -1)
					lineEnd = paraLength; // to je to - prosla je bila zadnja
				else
				{
					lineEnd = nextLineStart;
					if (nextLineStart + 1 == paraLength)
					{
						// paragraf zavrsava s \n - ovo je zadnja linija
						nextLineStart = -1;
					}
					else
						nextLineStart++; // preskoci new-line
				}
				
				// uzmi liniju s rtrim i provjeri da nije sve SPACE
				String line = Utilities.rtrim (para.substring(lineStart, lineEnd));
				imaPravihZnakova = false;
				for (int j = 0; j < line.length(); j++)
				{
					if (line.charAt(j) != ' ')
					{
						// linija nije prazna !!!
						imaPravihZnakova = true;
						break;
					}
				}
				
				// Blank lines inside a paragraph produce no line element.
				if (imaPravihZnakova)
				{
					// ovo je linija koja nije u potpunosti prazna
					
					Element lineElement = xmlData.createElement("line");
					paraElement.appendChild(lineElement);
					
					// one liniji daj atribut spaces
					// broj spaceova na pocetku linije
					int spaces = 0;
					
					// Only leading spaces are counted. For example, "   abc" gives spaces="3" and
					// text "abc".
					for (int k = 0;
					      k < line.length() && line.charAt(k) == ' ';
					      k++)
						spaces++;
						
					lineElement.setAttribute("spaces", new Integer(spaces).toString());	
					
					// napravi text node SAMO sa tekstom linije (bez spaceova s pocetka)
					
					lineElement.appendChild
						(xmlData.createTextNode(line.substring(spaces, line.length())));
				}
				
				lineStart = nextLineStart;
			}
		}
		
		return dopunskiTekst;
	}
}
