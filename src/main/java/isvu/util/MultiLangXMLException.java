package isvu.util;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.xml.XMLServices;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/** Class which holds {@link Exception} thrown when some messages
 * which are supposed to be translated to specific language
 * can not be found.
 */
public class MultiLangXMLException extends Exception {

    private static final String message =
            "Prilikom dohvata podataka na zadanom jeziku " +
            "nisu pronađeni svi potrebni tekstovi.";

    /**
     * Transient because a DOM Document is not serializable; writeObject and readObject carry it as
     * an XML string instead.
     */
    private transient Document unknownNames;

    /** Creates new <code>MultiLangXMLException</code> which holds reference
     * on <code>Document</code> that holds missing texts.
     */
    public MultiLangXMLException(Document xmlDocumentWithUnknownNames) {
        super(message);

        unknownNames = xmlDocumentWithUnknownNames;
    }

    /**
     * Returns {@link Document} that holds missing texts
     * @return
     */
    public Document getUnknownNames() {
        return unknownNames;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();

        String xmlString;
        if (unknownNames == null) {
            // The empty string marks a null document, and readObject maps it back to null.
            xmlString = "";
        } else {
            try {
                xmlString = XMLServices.getStringXMLDocument(unknownNames, "UTF-8");
            } catch (TransformerException e) {
                // A fixed text is written in place of the document, so serialization still
                // completes; reading it back goes through the XML parse in readObject.
                xmlString = "Transformer Exception in MultiLangXMLException serialization.";
            }
        }

        s.writeObject(xmlString);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        String xmlString = (String)s.readObject();

        if (xmlString.equals("")) {
            unknownNames = null;
        } else {
            try {
                unknownNames = XMLServices.loadXMLDocument(xmlString, "UTF-8");
            } catch (CustomException ce) {
                // Wrapped because readObject may only throw IOException or ClassNotFoundException.
                throw new IOException("Unable to deserialize xml document: " + ce.getMessage());
            }
        }
    }
}
