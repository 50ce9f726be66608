/*
 * Loads one organisational unit by the given code and returns its contact details as XML. The
 * result is a root element with adresa, tel, faks, email and url children. The address text is put
 * together from the street, the postal code and the place name of the nested mjesto row.
 */
package isvu.util.xml.katalog;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.OrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class OrgJedOPXmlReport {

    private static Logger logger = Logger.getLogger(OrgJedOPXmlReport.class);

    public OrgJedOPXmlReport() {
    }

    public static Document getOrgJedOPXml(IntegerField sifVU, DatabaseToolkit toolkit, Connection connection) throws SQLException, CustomException {

        Document xmlData = XMLServices.getEmptyDocument();

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        // The attach pattern names the mjesto relation, which is where the place name used in the
        // address comes from.
        rwec.setAttachPattern("/orgJed/mjesto");
        OrgJedWrapper rw = new OrgJedWrapper(toolkit, connection, rwec);

        // The key is set both as the field value and as its QBE string before fetchRest loads the
        // remaining columns of that row.
        rw.sifOrgJed.setValue(sifVU.getIntValue());
        rw.sifOrgJed.setQbeString(sifVU.toString());
        rw.fetchRest();

        // The children are created first and attached to root in a fixed order: adresa, tel, faks,
        // email, url. The root goes into the document last.
        Element root = xmlData.createElement("root");

        Element adresa = xmlData.createElement("adresa");
        Element tel = xmlData.createElement("tel");
        Element faks = xmlData.createElement("faks");
        Element email = xmlData.createElement("email");
        Element url = xmlData.createElement("url");

        // The format is "street, postcode place", for example "Ulica 1, 10000 Grad". A null part
        // would be joined in through whatever getString returns for it.
        Text adresaV = xmlData.createTextNode(rw.ulicaBr.getString() + ", " + rw.postOzn.getString() + " " + rw.mjesto.nazMjesto.getString());
        adresa.appendChild(adresaV);

        DataSourceServices.appendTextFromWrapperField(tel, rw.telOrgJed, xmlData);
        DataSourceServices.appendTextFromWrapperField(faks, rw.faksOrgJed, xmlData);
        DataSourceServices.appendTextFromWrapperField(email, rw.emailOrgJed, xmlData);
        DataSourceServices.appendTextFromWrapperField(url, rw.urlOrgJed, xmlData);

        root.appendChild(adresa);
        root.appendChild(tel);
        root.appendChild(faks);
        root.appendChild(email);
        root.appendChild(url);

        xmlData.appendChild(root);

        return xmlData;
    }
}
