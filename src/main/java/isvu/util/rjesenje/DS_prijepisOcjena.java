/*
 * Builds the XML grade transcript for a transfer decision. It makes one stored-procedure call
 * keyed by the old enrolment year code, student, institution, parallel study flag and academic
 * year, and writes one ocjena element per returned row. Rows are numbered in Java as they are
 * read, and course codes without a name are reported into xmlError. The result element is created
 * only after the cursor is opened, so a failing query throws before this method builds any DOM
 * node.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.PrijepisOcjenaRjesenjePrijelazWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijepisOcjena
extends PrelazDataSource
{

	private IntegerField sifUpGodStari;
	private CharField JMBAG;
	private IntegerField sifVU;
	private CharField paralelniStudij;
	private SmallintField akGodina;

	public DS_prijepisOcjena (
		String dataSourceName, 
		IntegerField sifUpGodStari,
		CharField JMBAG,
		IntegerField sifVU,
		CharField paralelniStudij,
		SmallintField akGodina)
		throws CustomException
	{
		super(dataSourceName);
		this.sifUpGodStari = sifUpGodStari;
		this.JMBAG = JMBAG;
		this.sifVU = sifVU;
		this.paralelniStudij = paralelniStudij;
		this.akGodina = akGodina;
	}


	public Element getDataElement(
			Document xmlData,
			Map notDescribedValuesHashMap,
			Map unknownValuesHashMap,
			Map tablesHashMap,
			Map columnsHashMap,
			Map padezHashMap,
			Document xmlError)
			throws SQLException, CustomException
	{
		PrijepisOcjenaRjesenjePrijelazWrapper rw = new PrijepisOcjenaRjesenjePrijelazWrapper();
	
		DbCursor dbc = new DbCursor();
		// Unlike the not-passed list, this call passes sifUpGodStari as its first argument. It
		// binds ten columns, which add the exam date and the short and long grade names.
		dbc.openAndRelease
			( "EXECUTE PROCEDURE prijepisOcjenaRjesenjePrijelaz("+
				sifUpGodStari.getQuotedFormatted() + ","+
				JMBAG.getQuotedFormatted() + ","+
				sifVU.getQuotedFormatted() + ","+
				paralelniStudij.getQuotedFormatted() + ","+			
				akGodina.getQuotedFormatted() + ")",
			new WrapperField[] {
				rw.sifPred,
				rw.nazPred,
				rw.satiUkupno1,
				rw.satiUkupno2,
				rw.ectsBod,
				rw.datumIspit,
				rw.kratOcjena,
				rw.nazOcjena,
       			rw.ulaziProsjek,
				rw.polazeSe
			}
			);

		Element prijepisOcjena = xmlData.createElement("prijepisOcjena");
		// Running number for the rows. It starts at 0 and is incremented before use, so the first
		// row gets 1. With three rows the elements read 1, 2, 3, and with no rows no rbrOcjena is
		// written.
		int rbrOcjena=0;
		while(dbc.fetchNext()) {
			Element ocjena = xmlData.createElement("ocjena");
			prijepisOcjena.appendChild(ocjena);
			
			rbrOcjena++;
			
			Integer rbrOcjenaInteger=new Integer(rbrOcjena);
			Element rbrOcjenaElement = xmlData.createElement("rbrOcjena");
			rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));
			// rbrOcjena is placed first in each ocjena, ahead of the fields taken from the
			// wrapper, so the child order stays fixed.
			ocjena.appendChild(rbrOcjenaElement);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.sifPred,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.nazPred,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.satiUkupno1,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.satiUkupno2,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.ectsBod,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.datumIspit,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.kratOcjena,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.nazOcjena,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.ulaziProsjek,xmlData);

			DataSourceServices.appendChildFromWrapperField(ocjena,rw.polazeSe,xmlData);

       		// Follows the same rule as for not-passed courses: a missing nazPred is reported
       		// against table pred, keyed by the row's sifPred, with "no" passed as the case value.
       		if (rw.nazPred.isNull()) {
				String[] keyColumnValues = { rw.sifPred.getFormatted() };
				DataSourceServices.NotDescribedValue notDescribedValue =
					new DataSourceServices.NotDescribedValue("pred", "nazPred", "nazPred",
													"no", new String[] {"sifPred"},
													keyColumnValues);
				DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
					columnsHashMap,padezHashMap,xmlError,notDescribedValue,notDescribedValuesHashMap);
			}
		}
		return prijepisOcjena;
	}
}
