/*
 * Assembles one kalendar document in three parts. A meta section holds the database server's
 * current date and time plus the current user's data. A dozvoljeneVrsteDana list holds every vrDan
 * row. An orgJed tree of mjesec, dan and vrDan elements is built from the tmpDan table. The tmpDan
 * rows are read only after the crTmpDan procedure is called with sifVU, datumOd and datumDo, so
 * that call must come first. One DbCursor serves both the vrDan and tmpDan queries. Each query
 * fills its wrapper's fields, and the loops copy those fields into elements through
 * DataSourceServices. The two private helpers shape the values that go into the crTmpDan call
 * text.
 */
package isvu.util.xml.nasplan;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.VrDanWrapper;
import isvu.db.wrapper.common.DateWrapper;
import isvu.db.wrapper.common.UserWrapper;
import isvu.db.wrapper.nasplan.TmpDanWrapper;
import isvu.util.DataSourceServices;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KalendarXmlReport {

    /**
     * Builds the calendar XML for the given institution and date range:
     * creation meta data, the allowed day types and the days grouped by
     * month and day.
     */
    public static Document getKalendarXml(String sifVU, String datumOd,
        String datumDo, DatabaseToolkit toolkit,
        Connection connection)
        throws SQLException, CustomException {

        Document xmlData = XMLServices.getEmptyDocument();

        // root element + meta
        Element kalendar = xmlData.createElement("kalendar");
        xmlData.appendChild(kalendar);

        Element meta = xmlData.createElement("meta");
        kalendar.appendChild(meta);

        // creator information
        DateWrapper dateWrapper = new DateWrapper("date", null,
        		toolkit, connection, null);
        // Formats are set before the select, so the appended values come out as day.month.year
        // with four-digit year and as hours:minutes:seconds on a 24-hour clock.
        dateWrapper.datum.setFormat("dd.MM.yyyy");
        dateWrapper.vrijeme.setFormat("HH:mm:ss");
        WrapperField[] wfields = new WrapperField[] {dateWrapper.datum,
        		dateWrapper.vrijeme};
        // The single-row systables query reads TODAY and the current time from the database
        // server, not the JVM clock, into the two fields in array order.
        DbStatement.executeSelectIntoAndRelease("SELECT TODAY, CURRENT "
        		+"HOUR TO SECOND FROM systables WHERE tabid = 1", wfields,
        		toolkit, connection);

        Element date = xmlData.createElement("date");
        meta.appendChild(date);
        DataSourceServices.appendChildFromWrapperField(date, 
        		dateWrapper.datum, xmlData);
        DataSourceServices.appendChildFromWrapperField(date, 
        		dateWrapper.vrijeme, xmlData);

        UserWrapper userWrapper = new UserWrapper("login_name",
        		null, toolkit, connection, null);
        // The array order must match the columns returned by getOsobaSysUserData. The children
        // below are appended in a different order, with description last.
        wfields = new WrapperField[] {userWrapper.login_name,
        		userWrapper.description, userWrapper.oznOsoba, 
        		userWrapper.imeOsoba, userWrapper.prezOsoba};
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE "
        		+"getOsobaSysUserData()", wfields,
        		toolkit, connection);

        Element user = xmlData.createElement("user");
        meta.appendChild(user);
        DataSourceServices.appendChildFromWrapperField(user, 
        		userWrapper.login_name, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, 
        		userWrapper.oznOsoba, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, 
        		userWrapper.imeOsoba, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, 
        		userWrapper.prezOsoba, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, 
        		userWrapper.description, xmlData);        

        // vrDan
        VrDanWrapper vrDanWrapper = new VrDanWrapper(toolkit, connection);
        // Holds the tmpDan columns; nothing is read into it until after the crTmpDan call.
        TmpDanWrapper tmpDanWrapper = new TmpDanWrapper(toolkit, connection);

        DbCursor dbc = new DbCursor(toolkit, connection);
        // Lists every vrDan row ordered by sifVrDan, with no filter on sifVU or on the date range.
        dbc.openAndRelease("SELECT vrDan.sifVrDan , "+ 
        		"vrDan.prioritetPrikaza , "+ 
        		"vrDan.oznRadni , "+ 
        		"vrDan.opisVrDan , "+ 
        		"vrDan.fontName , "+ 
        		"vrDan.fontStyle , "+ 
        		"vrDan.fgColor , "+ 
        		"vrDan.bgColor  "+ 
        		"FROM vrDan  "+ 
        		"ORDER BY vrDan.sifVrDan ASC",
        		new WrapperField[] {vrDanWrapper.sifVrDan, 
        				vrDanWrapper.prioritetPrikaza, vrDanWrapper.oznRadni,
        				vrDanWrapper.opisVrDan, vrDanWrapper.fontName, 
        				vrDanWrapper.fontStyle, vrDanWrapper.fgColor, 
        				vrDanWrapper.bgColor});

        Element dozvoljeneVrsteDana = xmlData.createElement(
                "dozvoljeneVrsteDana");
        kalendar.appendChild(dozvoljeneVrsteDana);
        // Each row becomes one vrDan element. sifVrDan, prioritetPrikaza and oznRadni become
        // attributes and opisVrDan becomes a child. The four display columns become attributes of
        // a nested atributiPrikaza element.
        while (dbc.fetchNext()) {
            Element vrDan = xmlData.createElement("vrDan");
            dozvoljeneVrsteDana.appendChild(vrDan);

            DataSourceServices.appendAttributeFromWrapperField(vrDan,  
            		vrDanWrapper.sifVrDan);
            DataSourceServices.appendAttributeFromWrapperField(vrDan, 
            		vrDanWrapper.prioritetPrikaza);
            DataSourceServices.appendAttributeFromWrapperField(vrDan, 
            		vrDanWrapper.oznRadni);
            DataSourceServices.appendChildFromWrapperField(vrDan, 
            		vrDanWrapper.opisVrDan, xmlData);

            Element atributiPrikaza = xmlData.createElement("atributiPrikaza");
            vrDan.appendChild(atributiPrikaza);
            DataSourceServices.appendAttributeFromWrapperField(atributiPrikaza, 
            		vrDanWrapper.fontName);
            DataSourceServices.appendAttributeFromWrapperField(atributiPrikaza, 
            		vrDanWrapper.fontStyle);
            DataSourceServices.appendAttributeFromWrapperField(atributiPrikaza, 
            		vrDanWrapper.fgColor);
            DataSourceServices.appendAttributeFromWrapperField(atributiPrikaza, 
            		vrDanWrapper.bgColor);
        }

        // tmpDan
   		DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE crTmpDan "+
   		        	"("+numericOrQuoted(sifVU)+", '"+escapeQuotes(datumOd)+"', '"
   		        	+escapeQuotes(datumDo)+"')",
   		        	toolkit, connection);
   		// The crTmpDan call just above builds its text with numericOrQuoted for sifVU and
   		// escapeQuotes for both dates. For example, sifVU 42 goes in bare, A1 goes in as 'A1', and
   		// any quote in a date is doubled. This cursor reuses dbc after the vrDan loop has read all
   		// its rows. The ORDER BY on sifOrgJed, rbrGodina, rbrMjesec and rbrDanMjesec lets the loop
   		// below group rows by comparing each one with the previous row.
   		dbc.openAndRelease("SELECT tmpDan.datum , "+ 
   				"tmpDan.sifVrDan , "+ 
   				"tmpDan.rbrGodina , "+ 
   				"tmpDan.rbrMjesec , "+ 
   				"tmpDan.rbrDanMjesec , "+ 
   				"tmpDan.sifOrgJed , "+ 
   				"tmpDan.nazOrgJed , "+ 
   				"tmpDan.nazGenOrgJed , "+ 
   				"tmpDan.nazMjesec , "+
   				"tmpDan.rbrDanTjedan , "+
   				"tmpDan.akGodina , "+
   				"tmpDan.oznElUstNast , "+ 
   				"tmpDan.rbrElUstNast "+ 
   				"FROM tmpDan "+ 
   				"ORDER BY tmpDan.sifOrgJed ASC  , "+ 
   				"tmpDan.rbrGodina ASC  , "+ 
   				"tmpDan.rbrMjesec ASC  , "+ 
   				"tmpDan.rbrDanMjesec ASC  , "+ 
   				"tmpDan.datum ASC  , "+ 
   				"tmpDan.sifVrDan ASC",
   				new WrapperField[] {tmpDanWrapper.datum, tmpDanWrapper.sifVrDan,
   						tmpDanWrapper.rbrGodina, tmpDanWrapper.rbrMjesec, 
   					    tmpDanWrapper.rbrDanMjesec, tmpDanWrapper.sifOrgJed, 
   						tmpDanWrapper.nazOrgJed, tmpDanWrapper.nazGenOrgJed, 
   						tmpDanWrapper.nazMjesec, tmpDanWrapper.rbrDanTjedan,
   						tmpDanWrapper.akGodina, tmpDanWrapper.oznElUstNast,
   						tmpDanWrapper.rbrElUstNast});

        // orgJed
        Element orgJed = xmlData.createElement("orgJed");
        // A single orgJed element is created, and its attributes are taken from the first fetched
        // row only.
        kalendar.appendChild(orgJed);

        // The -1 values make the first row open both a month and a day.
        int currentRbrMjesec = -1;
        int currentRbrDan = -1;
        Element mjesecElement = null;
        Element danElement = null;
        while (dbc.fetchNext()) {
        	if (dbc.isFirst()) {
                DataSourceServices.appendAttributeFromWrapperField(orgJed, 
                		tmpDanWrapper.sifOrgJed);
                DataSourceServices.appendAttributeFromWrapperField(orgJed, 
                		tmpDanWrapper.nazOrgJed);
                DataSourceServices.appendAttributeFromWrapperField(orgJed, 
                		tmpDanWrapper.nazGenOrgJed);        		
        	}
        	// mjesec
        	if (tmpDanWrapper.rbrMjesec.getIntValue()!=currentRbrMjesec) {
        		currentRbrDan = -1;
        		currentRbrMjesec = tmpDanWrapper.rbrMjesec.getIntValue();
                mjesecElement = xmlData.createElement("mjesec");
                orgJed.appendChild(mjesecElement);
                DataSourceServices.appendAttributeFromWrapperField(mjesecElement, 
                		tmpDanWrapper.rbrGodina);
                DataSourceServices.appendAttributeFromWrapperField(mjesecElement, 
                		tmpDanWrapper.rbrMjesec);
                DataSourceServices.appendAttributeFromWrapperField(mjesecElement, 
                		tmpDanWrapper.nazMjesec);        		
        	}
        	// dan
        	if (tmpDanWrapper.rbrDanMjesec.getIntValue()!=currentRbrDan) {
        		currentRbrDan = tmpDanWrapper.rbrDanMjesec.getIntValue(); 
        		danElement = xmlData.createElement("dan");
        		mjesecElement.appendChild(danElement);
                DataSourceServices.appendAttributeFromWrapperField(danElement, 
                		tmpDanWrapper.rbrDanMjesec);
            	DataSourceServices.appendAttributeFromWrapperField(danElement, 
            			tmpDanWrapper.rbrDanTjedan);
        	}
        	// vrDan
        	Element vrDanElement = xmlData.createElement("vrDan");
        	danElement.appendChild(vrDanElement);
        	DataSourceServices.appendAttributeFromWrapperField(vrDanElement,  
        			tmpDanWrapper.sifVrDan);
        	DataSourceServices.appendAttributeFromWrapperField(vrDanElement,  
        			tmpDanWrapper.akGodina);
        	DataSourceServices.appendAttributeFromWrapperField(vrDanElement,  
        			tmpDanWrapper.oznElUstNast);
        	DataSourceServices.appendAttributeFromWrapperField(vrDanElement,  
        			tmpDanWrapper.rbrElUstNast);
        }
        // With no tmpDan rows, orgJed stays empty and has no attributes.
        return xmlData;
    }

    // doubles single quotes so the value stays inside an SQL string literal
    private static String escapeQuotes(String value) {
        // Example: a'b becomes a''b. A null input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    // integer values are passed unchanged, anything else as a quoted literal
    private static String numericOrQuoted(String value) {
        // The value is trimmed only for the test. " 42 " matches and is returned with its spaces,
        // and -7 also matches. Values such as 4.5 or x fall through and are returned quoted as
        // '4.5' and 'x'. Null is returned as null.
        if (value == null || value.trim().matches("-?\\d+")) {
            return value;
        }
        // Quotes inside the value are doubled before wrapping, so a'b yields 'a''b'.
        return "'" + escapeQuotes(value) + "'";
    }
}
