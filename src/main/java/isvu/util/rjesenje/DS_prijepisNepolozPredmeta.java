/*
 * Builds the XML list of not-passed courses for a student's transfer decision from a stored
 * procedure, unless the ispisNepolozPredmeta flag is "N". The constructor stores the five query
 * fields, and getDataElement reads their current values. It runs the procedure through a cursor
 * and turns each row into a predmet element. Rows whose course name is missing are also reported
 * into xmlError through DataSourceServices.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.PrijepisNepolozPredmetaRjesenjePrijelazWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijepisNepolozPredmeta
extends PrelazDataSource
{

	private CharField ispisNepolozPredmeta;
	private CharField JMBAG;
	private IntegerField sifVU;
	private CharField paralelniStudij;
	private SmallintField akGodina;

	public DS_prijepisNepolozPredmeta (
		String dataSourceName,
		CharField ispisNepolozPredmeta, 
		CharField JMBAG,
		IntegerField sifVU,
		CharField paralelniStudij,
		SmallintField akGodina)
		throws CustomException
	{
		super(dataSourceName);
		this.ispisNepolozPredmeta = ispisNepolozPredmeta;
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
		PrijepisNepolozPredmetaRjesenjePrijelazWrapper rw = new PrijepisNepolozPredmetaRjesenjePrijelazWrapper();
	

		Element prijepisNepolozPredmeta = xmlData.createElement("prijepisNepolozPredmeta");
		// The check is an exact, case-sensitive match on "N", so any other value, such as "n",
		// falls through to the query. On "N" the caller still gets the named element, only with no
		// predmet children, and no database work is done.
		if (ispisNepolozPredmeta.getString().equals("N")) {
			return prijepisNepolozPredmeta;
		}

		
		DbCursor dbc = new DbCursor();
		// Arguments are built into the statement text in the order JMBAG, sifVU, paralelniStudij,
		// akGodina, each through getQuotedFormatted. The array lists the wrapper fields the cursor
		// fills for each row, in the order of the procedure's result columns.
		dbc.openAndRelease
			(
			"EXECUTE PROCEDURE prijepisNepolozPredmetaRjesenjePrijelaz ("+ 
				JMBAG.getQuotedFormatted() + ","+
				sifVU.getQuotedFormatted() + ","+
				paralelniStudij.getQuotedFormatted() + ","+			
				akGodina.getQuotedFormatted() + ")",
			new WrapperField[] {
				rw.rbrPred,
				rw.sifPred,
				rw.nazPred,
				rw.satiUkupno1,
				rw.satiUkupno2,
				rw.ectsBod,
				rw.ulaziProsjek,
       			rw.polazeSe
		}
			);
		// Each fetchNext refills the same rw fields, so every value has to be copied into the DOM
		// inside this iteration, before the next fetch overwrites it.
		while(dbc.fetchNext()) {
			Element predmet = xmlData.createElement("predmet");
			prijepisNepolozPredmeta.appendChild(predmet);

			DataSourceServices.appendChildFromWrapperField(predmet,rw.rbrPred,xmlData);

			DataSourceServices.appendChildFromWrapperField(predmet,rw.sifPred,xmlData);
	
			DataSourceServices.appendChildFromWrapperField(predmet,rw.nazPred,xmlData);

			DataSourceServices.appendChildFromWrapperField(predmet,rw.satiUkupno1,xmlData);

			DataSourceServices.appendChildFromWrapperField(predmet,rw.satiUkupno2,xmlData);

			DataSourceServices.appendChildFromWrapperField(predmet,rw.ectsBod,xmlData);

       		// A null name means the course code has no description. The entry is keyed on table
       		// pred by the row's sifPred, so a row with sifPred 123 and no name adds one entry for
       		// code 123, with "no" passed as the case value.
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
		return prijepisNepolozPredmeta;
	}
}
