/*
 * Loads one student-at-institution row by JMBAG and sifVU through StudVUWrapper. It returns the
 * row's institution code, surname, first name, sex and JMBAG as a studVU element.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.StudVUWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_studVU
extends PrelazDataSource
{
	private CharField JMBAG;
	private IntegerField sifVU;
		
	public DS_studVU (
		String dataSourceName, 
		CharField JMBAG, 
		IntegerField sifVU
		)
		throws CustomException
	{
		super(dataSourceName);
		this.JMBAG = JMBAG;
		this.sifVU = sifVU;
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

		RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
		// The pattern names related paths under /studVU (orgJed, razlprestprava, stud, smjer) and
		// is given to the wrapper before anything is fetched. The stud branch read below is one of
		// them.
		rwec.setDetachPattern("/studVU/orgJed/*|/studVU/razlprestprava|/studVU/stud/*|/studVU/smjer/*");
		StudVUWrapper rw = new StudVUWrapper(rwec);
		// The key values are copied in before fetchRest, which loads the rest of the row from
		// them. Copying values rather than field objects means the data source's own fields are
		// not handed to the wrapper.
		rw.JMBAG.setValue(this.JMBAG.getValue());
		rw.sifVU.setValue(this.sifVU.getValue());
		rw.fetchRest();


		Element studVU = xmlData.createElement("studVU");

		DataSourceServices.appendChildFromWrapperField(studVU,rw.sifVU,xmlData);
		DataSourceServices.appendChildFromWrapperField(studVU,rw.stud.prezStud,xmlData);
		DataSourceServices.appendChildFromWrapperField(studVU,rw.stud.imeStud,xmlData);
		DataSourceServices.appendChildFromWrapperField(studVU,rw.stud.spol,xmlData);
		DataSourceServices.appendChildFromWrapperField(studVU,rw.JMBAG,xmlData);

		return studVU;
	}
}
