/*
 * Produces a DOM document that lists, for one sifVU value, every distinct akGodina, sifVU,
 * oznJezik and rbr combination of extKalendarCurr rows with status 1. A cursor writes each fetched
 * row into the fields of an ExtKalendarWrapper. The loop turns those fields into an index root
 * with one akGodina element per year and one language child per row. Grouping relies on the
 * query's ORDER BY akGodina, because a new akGodina element is opened only when the year differs
 * from the previous row's.
 */
package isvu.util.xml.nasplan;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ExtKalendarWrapper;
import isvu.util.DataSourceServices;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtKalendarAllXmlReport {

    /**
     * Builds an index of calendars with status 1 for the given institution,
     * grouped by academic year, with one child element per language.
     */
    public static Document getExtKalendarAllXml(IntegerField sifVU,
        DatabaseToolkit toolkit, Connection connection)
        throws SQLException, CustomException {

        Document xmlData = XMLServices.getEmptyDocument();

        // get set of all existing plans
        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        // Only the akGodina, sifVU, oznJezik and jezik.rbr fields of this wrapper are used below.
        rwec.setDetachPattern("/extKalendar/orgJed");
        ExtKalendarWrapper rw = new ExtKalendarWrapper(toolkit, connection,
                rwec);

        DbCursor dbc = new DbCursor(toolkit, connection);
        // Selected columns map by position onto the WrapperField array, so the select list and the
        // array must stay in the same order. Each fetchNext overwrites those same field objects.
        // The join with jezik supplies rbr and leaves out calendar rows whose oznJezik has no
        // jezik row.
        dbc.openAndRelease("SELECT DISTINCT akGodina, sifVU, "+
                "extKalendarCurr.oznJezik, rbr "+
                "FROM extKalendarCurr, jezik  "+
                "WHERE extKalendarCurr.oznJezik = jezik.oznJezik "+
                " AND status = 1 "+
                " AND sifVU = "+sifVU.getQuotedFormatted()+" "+
                " ORDER BY akGodina",
                new WrapperField[] {rw.akGodina, rw.sifVU, rw.oznJezik,
                    rw.jezik.rbr});

        Element objavljeniPlanovi = xmlData.createElement("index");
        xmlData.appendChild(objavljeniPlanovi);
        
        // Holds the year of the open group; -1 makes the first fetched row open one.
        int akGodinaCurrent = -1;
        Element akGodinaElement = null;
        while (dbc.fetchNext()) {
            // Example: years 2019, 2019, 2020 give two akGodina elements, the first with two
            // language children.
            if (akGodinaCurrent!=rw.akGodina.getIntValue()) {
                akGodinaCurrent = rw.akGodina.getIntValue();
                akGodinaElement = xmlData.createElement("akGodina");
                objavljeniPlanovi.appendChild(akGodinaElement);
                DataSourceServices.appendAttributeFromWrapperField(
                        akGodinaElement, rw.akGodina, "godina");
            }

            // Every row adds one child built from oznJezik under the current year element, with
            // rbr and sifVU as its attributes.
            Element oznJezikElement = DataSourceServices.
                    appendChildFromWrapperField(akGodinaElement, rw.oznJezik, 
                            xmlData);
            DataSourceServices.appendAttributeFromWrapperField(
                    oznJezikElement, rw.jezik.rbr);
            DataSourceServices.appendAttributeFromWrapperField(
                    oznJezikElement, rw.sifVU);
        }

        // With no matching rows the document holds only an empty index element.
        return xmlData;
    }

}
