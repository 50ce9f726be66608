/*
 * Reads a student's grade average and ECTS totals for a transfer decision with a single
 * stored-procedure call, and wraps them in one prosjekOcjenaStudij element. Unlike the list
 * sources, it selects one row straight into the wrapper fields and adds no entries to xmlError.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.ProsjekOcjenaStudijRjesenjePrijelazWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prosjekOcjenaStudij
extends PrelazDataSource
{

	private IntegerField sifUpGodStari;
	private CharField JMBAG;
	private IntegerField sifVU;
	private CharField paralelniStudij;
	private SmallintField akGodina;
	public DS_prosjekOcjenaStudij (
		String dataSourceName, 
		IntegerField sifUpGodStari,
		CharField JMBAG,
		IntegerField sifVU,
		CharField paralelniStudij,
		SmallintField akGodina
		)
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
		ProsjekOcjenaStudijRjesenjePrijelazWrapper rw = new ProsjekOcjenaStudijRjesenjePrijelazWrapper();
	
 
		// executeSelectIntoAndRelease fills the three fields from one result row, in the order of
		// the array: average, ECTS sum, expected ECTS sum. The procedure arguments are in the same
		// order as in the grade transcript call.
		DbStatement.executeSelectIntoAndRelease 
			(
			"EXECUTE PROCEDURE prosjekOcjenaStudijRjesenjePrijelaz("+
				sifUpGodStari.getQuotedFormatted() + ","+
				JMBAG.getQuotedFormatted() + ","+
				sifVU.getQuotedFormatted() + ","+
				paralelniStudij.getQuotedFormatted() + ","+			
				akGodina.getQuotedFormatted() + ")",
			new WrapperField[] {
				rw.prosjekOcjena,
				rw.sumaEctsBod,
				rw.sumaEctsBodOcekivano
		}
			);

	

		// The element always gets these three children, in this fixed order, whatever values the
		// procedure returned.
		Element prosjekOcjenaStudij = xmlData.createElement("prosjekOcjenaStudij");

		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.prosjekOcjena,xmlData);

		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.sumaEctsBod,xmlData);

		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.sumaEctsBodOcekivano,xmlData);

	
		return prosjekOcjenaStudij;
	}
}
