/*
 * Assembles the akINastGodina element for one potvrda from four database reads: totals from
 * getPolozenoUPeriodu, an akGodine list of upisGodine rows, a nastGodine list and a
 * parametriPotvrde block. The lists and the parameter are read from the izdanaPotvrdaAkGodinaTMP,
 * izdanaPotvrdaNastGodinaTMP and izdanaPotvrdaParametriTMP tables. Those tables must already hold
 * rows for this sifIzdanaPotvrda before the call, or the lists come out empty. Each section is
 * built in its own block and appended in a fixed order.
 */
package isvu.util.potvrda;

import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.UpisGodineWrapper;
import isvu.db.wrapper.stud.potvrda.IzdanaPotvrdaNastGodinaTMPWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_akINastGod extends StudomatDataSource {

    public DS_akINastGod(Element dataSourceElement) throws hr.fer.zpm.common.CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws hr.fer.zpm.common.CustomException {
    }

    public String getKey() {
        return datasourceName;
    }

    public Element getDataElement(
            Element reportTemplateElement
            , Document xmlData
            , Map notDescribedValuesHashMap
            , Map unknownValuesHashMap
            , Map tablesHashMap
            , Map columnsHashMap
            , Map padezHashMap
            , Document xmlError
            , Potvrda potvrda
    ) throws SQLException, hr.fer.zpm.common.CustomException {
        SmallintField polozenoPred = new SmallintField();
        DecimalField osvojenoECTS = new DecimalField();
        SmallintField brojOcjenaZaProsjek = new SmallintField();
        DecimalField prosjekOcjena = new DecimalField();
        DecimalField prosjekTezinski = new DecimalField();
        // The five outputs are read in the order of the WrapperField array, which must match the
        // procedure's result columns. JMBAG, sifVU, paralelniStudij and rbrPotvrda are spliced in
        // as quoted literals, and the other arguments are fixed.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPolozenoUPeriodu(" + potvrda.JMBAG.getQuotedFormatted() + ", " + potvrda.sifVU.getQuotedFormatted() + ", " + potvrda.paralelniStudij.getQuotedFormatted() + ", getNullDate(), getNullDate(), 1, 1, 1, 1, " + potvrda.rbrPotvrda.getQuotedFormatted() + ")", new WrapperField[]{polozenoPred, osvojenoECTS, brojOcjenaZaProsjek, prosjekOcjena, prosjekTezinski});
        Element akINastGodina = xmlData.createElement("akINastGodina");
        // Each total becomes a named child of akINastGodina, in the same order as it was fetched.
        DataSourceServices.appendChildFromWrapperField(akINastGodina, polozenoPred, "polozenoPred", xmlData);
        DataSourceServices.appendChildFromWrapperField(akINastGodina, osvojenoECTS, "osvojenoECTS", xmlData);
        DataSourceServices.appendChildFromWrapperField(akINastGodina, brojOcjenaZaProsjek, "brojOcjenaZaProsjek", xmlData);
        DataSourceServices.appendChildFromWrapperField(akINastGodina, prosjekOcjena, "prosjekOcjena", xmlData);
        DataSourceServices.appendChildFromWrapperField(akINastGodina, prosjekTezinski, "prosjekTezinski", xmlData);
        //akGodine
        {
            Element akGodine = xmlData.createElement("akGodine");
            {
                RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
                rwec.setAttachPattern("/upisGodine");
                UpisGodineWrapper rwUpisGodine = new UpisGodineWrapper(rwec);
                // Each key gets both a value and a QBE string, and the QBE strings limit the
                // generated query to rows matching the potvrda's sifVU, JMBAG and paralelniStudij.
                rwUpisGodine.sifVU.setValue(potvrda.sifVU.getIntValue());
                rwUpisGodine.sifVU.setQbeString(potvrda.sifVU.getFormatted());
                rwUpisGodine.JMBAG.setValue(potvrda.JMBAG.getFormatted());
                rwUpisGodine.JMBAG.setQbeString(potvrda.JMBAG.getFormatted());
                rwUpisGodine.paralelniStudij.setValue(potvrda.paralelniStudij.getFormatted());
                rwUpisGodine.paralelniStudij.setQbeString(potvrda.paralelniStudij.getFormatted());
                // Further limits rows to the akGodina values recorded in izdanaPotvrdaAkGodinaTMP
                // for this sifIzdanaPotvrda.
                rwUpisGodine.getQBEManager().setPredefinedWherePart("akGodina IN (SELECT akGodina FROM izdanaPotvrdaAkGodinaTMP WHERE sifIzdanaPotvrda = " + potvrda.sifIzdanaPotvrda.getQuotedFormatted() + ")");
                DbCursor dbc = new DbCursor();
                Object[] fetchFields = new Object[]{rwUpisGodine};
                // Fetched values land in the wrapper's own fields, so each fetchNext overwrites
                // akGodina and nastGodina in place; they must be copied into XML inside the loop,
                // before the next fetch.
                dbc.openAndRelease(rwUpisGodine.getQBEManager().makeQuery(fetchFields, true), RowWrapper.createWrapperFieldArray(fetchFields));
                while (dbc.fetchNext()) {
                    // One upisGodine child per row; with no rows, akGodine stays an empty element.
                    Element upis = xmlData.createElement("upisGodine");
                    DataSourceServices.appendChildFromWrapperField(upis, rwUpisGodine.akGodina, "akGodina", xmlData);
                    DataSourceServices.appendChildFromWrapperField(upis, rwUpisGodine.nastGodina, "nastGodina", xmlData);
                    akGodine.appendChild(upis);
                }
            }
            akINastGodina.appendChild(akGodine);
        }
        //nastGodine
        {
            Element nastGodine = xmlData.createElement("nastGodine");
            {
                RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
                rwec.setAttachPattern("/izdanaPotvrdaNastGodinaTMP");
                IzdanaPotvrdaNastGodinaTMPWrapper rwIzdanaPotvrdaNastGodina = new IzdanaPotvrdaNastGodinaTMPWrapper(rwec);
                // Filters by sifIzdanaPotvrda alone, using the same value-plus-QBE pairing.
                rwIzdanaPotvrdaNastGodina.sifIzdanaPotvrda.setValue(potvrda.sifIzdanaPotvrda.getIntValue());
                rwIzdanaPotvrdaNastGodina.sifIzdanaPotvrda.setQbeString(potvrda.sifIzdanaPotvrda.getFormatted());
                DbCursor dbc = new DbCursor();
                Object[] fetchFields = new Object[]{rwIzdanaPotvrdaNastGodina};
                dbc.openAndRelease(rwIzdanaPotvrdaNastGodina.getQBEManager().makeQuery(fetchFields, true), RowWrapper.createWrapperFieldArray(fetchFields));
                while (dbc.fetchNext()) {
                    // Unlike akGodine, each nastGodina goes straight under nastGodine, with no
                    // wrapper element per row.
                    DataSourceServices.appendChildFromWrapperField(nastGodine, rwIzdanaPotvrdaNastGodina.nastGodina, "nastGodina", xmlData);
                }
            }
            akINastGodina.appendChild(nastGodine);
        }
        Element parametriPotvrde = xmlData.createElement("parametriPotvrde");
        SmallintField vrijednost = new SmallintField();
        // Selects by rbrParametar only, with no sifIzdanaPotvrda condition, and the value is
        // stored under the name ispisiNastGodinuUzAkGodinu.
        DbStatement.executeSelectIntoAndRelease("SELECT vrijednost FROM izdanaPotvrdaParametriTMP WHERE rbrParametar = 6 ", new WrapperField[]{vrijednost});
        DataSourceServices.appendChildFromWrapperField(parametriPotvrde, vrijednost, "ispisiNastGodinuUzAkGodinu", xmlData);
        // The two remaining flags come from the potvrda itself, not from the database.
        DataSourceServices.appendChildFromWrapperField(parametriPotvrde, potvrda.ispisiNastGodine, "ispisiNastGodine", xmlData);
        DataSourceServices.appendChildFromWrapperField(parametriPotvrde, potvrda.nastGodinaSUpisnogLista, "nastGodinaSUpisnogLista", xmlData);
        akINastGodina.appendChild(parametriPotvrde);
        return akINastGodina;
    }

}
