package isvu.util.xml.anketa;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import java.sql.SQLException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base class that turns each fetched row into an element under a parent element. It can index the
 * elements by key so that a child loader can find its parents.
 */
public abstract class AnketaXmlLoader {
	
	/* upisujemo u hash mapu samo ako je bildaming flag setan */
	public HashMap<String,Element> keyToElementMap=new HashMap<String,Element>();
	
	public DbCursor dbc;
	
	public WrapperField[] keyFields;
	public WrapperField[] parentKeyFields;
	
	private boolean buildHashMapOfElements=false;
	
	protected String wherePart;
	
	/**
	 * Must assign dbc, and fetch into the same field objects that keyFields and parentKeyFields
	 * hold, so that the keys reflect the current row.
	 */
	protected abstract void open() throws SQLException;
	
	protected void close() throws SQLException {
	}

	protected boolean fetchNext() throws SQLException {
		return dbc.fetchNext();
	}
	
	protected abstract void addSubElements(Document xml,Element e)
	throws CustomException,SQLException;
	
	protected Element addElement(Document xml, Element parent,
			String elementName, String listElementName)
			throws CustomException, SQLException {
		Element e;
		
		// With a null elementName the row's values are written into the parent itself.
		if (elementName != null)
			e=xml.createElement(elementName); /* element koji se loada */
		else
			e=parent; /* ponavljanje parenta - postavljanje neke vrijednosti u postojecu strukturu */
		
		if (listElementName != null) { /* ovaj element je lista */
			// getElementsByTagName searches all descendants, so the first matching element
			// anywhere below parent is reused as the list.
			NodeList nodelist = parent.getElementsByTagName(listElementName);
			// ako taj list element ne postoji onda ga stvorimo
			Element listElement = (Element) nodelist.item(0);
			if (listElement == null) {
				listElement = xml.createElement(listElementName);
				parent.appendChild(listElement);
			}

			listElement.appendChild(e);
		} else
			parent.appendChild(e);
		
		addSubElements(xml, e);
		
		return e;
	}
	

	/**
	 * The parent loader must already be loaded with its map enabled; a parent key that is not in
	 * that map gives a null parent.
	 */
	public void loadIntoXML(Document xml, AnketaXmlLoader parentXmlLoader,
			String elementName, String listElementName) throws SQLException,
			CustomException {

		open();
		while (fetchNext()) {
			Element parent = parentXmlLoader
					.getElementFromValues(parentKeyFields);

			Element element = addElement(xml, parent, elementName,
					listElementName);

			// A duplicate key replaces the earlier map entry, but both elements stay in the
			// document.
			if (buildHashMapOfElements) { // ako je bildaming flag setan ubaci
											// u hash mapu
				String key = getHashKeyFromCurrent();
				keyToElementMap.put(key, element);
			}
		}
		close();
	}

	public void loadIntoXML(Document xml, Element parentElement,
			String elementName, String listElementName) throws SQLException,
			CustomException {

		open();
		while (fetchNext()) {
			Element element = addElement(xml, parentElement, elementName,
					listElementName);

			if (buildHashMapOfElements) { // ako je bildaming flag setan ubaci
											// u hash mapu
				String key = getHashKeyFromCurrent();
				keyToElementMap.put(key, element);
			}
		}
		close();
	}
	
	public Element getElementFromValues(WrapperField[] keyFields){
		return keyToElementMap.get(getHashKeyFromValues(keyFields));
	}
	
	public final String getHashKeyFromCurrent(){
		return getHashKeyFromValues(keyFields);
	}
	
	/**
	 * Trimmed values joined with "#". For example, 12 and "3  " give "12#3"; an empty array gives
	 * "".
	 */
	public final String getHashKeyFromValues(WrapperField[] keyFields){
		String key="";
		for(int i=0;i<keyFields.length;i++){
			if(i>0)key=key+"#";
			key=key+keyFields[i].getString().trim();
		}
		return key;
	}

	public void setBuildHashMapOfElements(boolean buildHashMapOfElements) {
		this.buildHashMapOfElements = buildHashMapOfElements;
	}

	public void setWherePart(String wherePart) {
		this.wherePart = wherePart;
	}
	
}
