/*
 * Builds the prosjekOcjenaStudij XML element with the student's grade average, weighted average,
 * ECTS sums and grade scale, as returned by one stored procedure. First it reads the
 * confirmation's weighted-average flag, from a parameter procedure for a StudomatPotvrda or from
 * the stored parameters of an EPotvrda. For confirmation types 4, 6, 10 and 12, a "D" flag with a
 * weighted average of -1 stops the output. In that case each course lacking ECTS credits is
 * recorded in xmlError and the empty element is returned.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.ParamPotvrdaVUWrapper;
import isvu.db.wrapper.basic.PotvrdaVUWrapper;
import isvu.db.wrapper.stud.ProsjekOcjenaStudijWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prosjekOcjenaStudij extends StudomatDataSource
{

	public DS_prosjekOcjenaStudij(Element dataSourceElement) throws CustomException
	{
		super(dataSourceElement);
	}

	/**
	 * This data source reads no attributes of its own.
	 */
	protected void setMembersFromAttributeValues() throws CustomException
	{
	}

	public String getKey()
	{
		// The result depends only on the confirmation passed in, so the name alone serves as the
		// key.
		return datasourceName;
	}

	public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException
	{
		// The default "N" stays in effect for any confirmation that is neither a StudomatPotvrda
		// nor an EPotvrda.
		String tezinskiProsjekOcjena = "N";//(ne)prikazivanje tezinskog prosjeka ocjena

		if(potvrda instanceof StudomatPotvrda)
		{
			ParamPotvrdaVUWrapper rwParam = new ParamPotvrdaVUWrapper();
			PotvrdaVUWrapper pw = new PotvrdaVUWrapper();
			
			// The target fields are bound by position, so all seventeen must stay in the
			// procedure's column order even though only tezinskiProsjekOcjena is read afterwards.
			DbStatement.executeSelectIntoAndRelease(
			"EXECUTE PROCEDURE getParamKPotvrdaStudStudijVU ("
			+potvrda.JMBAG.getQuotedFormatted()+","+
			potvrda.sifVU.getQuotedFormatted()+","+
			potvrda.paralelniStudij.getQuotedFormatted()+","+
			potvrda.oznJezik.getQuotedFormatted()+","+
			potvrda.sifPotvrda.getQuotedFormatted()+")",
			new WrapperField[]{rwParam.naslovPotpisnika,
							   rwParam.imePotpisnika,
							   rwParam.potpisUvijekNaDno,
							   rwParam.datotekaSaPotpisom,
							   rwParam.datotekaSaLogom,
							   rwParam.logoHeight,
							   rwParam.ispisPotpisnika,
							   rwParam.naslovPotpisnika2,
							   rwParam.imePotpisnika2,
							   rwParam.datotekaSaPotpisom2,
							   rwParam.ispisSteceniNaziv,
							   rwParam.ispisNastGodina,
							   rwParam.ispisECTSbodova,
							   rwParam.ispisNazMjestoUzNazVU,
							   rwParam.tezinskiProsjekOcjena,
							   rwParam.prefiksBrojPotvrde,
							   pw.koristiSvrhu});
			
			tezinskiProsjekOcjena = rwParam.tezinskiProsjekOcjena.getString();
		}
		else if(potvrda instanceof EPotvrda)
		{
			EPotvrda ePotvrda = (EPotvrda)potvrda;
			tezinskiProsjekOcjena = ePotvrda.paramEPotvrda.tezinskiProsjekOcjena.getString();
		}

		ProsjekOcjenaStudijWrapper rw = new ProsjekOcjenaStudijWrapper();

		// The five target fields are bound in the order of the procedure's result columns.
		DbStatement.executeSelectIntoAndRelease(
		"EXECUTE PROCEDURE prosjekOcjenaStudij("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",
		new WrapperField[]{rw.prosjekOcjena,
						   rw.tezinskiProsjekOcjena,
						   rw.sumaEctsBod,
						   rw.sumaEctsBodOcekivano,
						   rw.ocjenaSkala});

		Element prosjekOcjenaStudij = xmlData.createElement("prosjekOcjenaStudij");

		//ako je odabran tezinski prosjek ocjena provjeri da li je za sve predmete unesena ECTS vrijednost
		if((potvrda.sifPotvrda.getIntValue()==4 || potvrda.sifPotvrda.getIntValue()==6 || potvrda.sifPotvrda.getIntValue()==10 || potvrda.sifPotvrda.getIntValue()==12) && tezinskiProsjekOcjena.equals("D"))
		{
			// A weighted average of exactly -1 is treated as impossible to compute because some
			// course has no ECTS value.
			if(rw.tezinskiProsjekOcjena.getDoubleValue() == -1)
			{
				//dohvati predmete bez kojih se ne moze izraovati tezinski prosjek ocjena
				IntegerField sifPred = new IntegerField();
				WrapperField[] wfields = {sifPred};

				DbCursor dbc = new DbCursor();
				// Each returned course code becomes one unknown ECTSBod value of table pred in
				// xmlError.
				dbc.openAndRelease(
				"EXECUTE PROCEDURE getPredBezECTSNaStudijVUUkupno ("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",
				wfields);

				while(dbc.fetchNext())
				{
					DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue("pred",new String[]{"sifPred"},new String[]{sifPred.getFormatted()},new String[]{"ECTSBod"});
					DataSourceServices.appendUnknownValueElement(tablesHashMap,columnsHashMap,xmlError,unknownValue,unknownValuesHashMap);
				}

		        // No averages are written, so the element is returned empty.
		        return prosjekOcjenaStudij;
			}
		}

		// This point is reached for other confirmation types or a flag other than "D". In that
		// case all five values are appended, even a weighted average of -1.
		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.prosjekOcjena,xmlData);
		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.tezinskiProsjekOcjena,xmlData);
		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.sumaEctsBod,xmlData);
		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.sumaEctsBodOcekivano,xmlData);
		DataSourceServices.appendChildFromWrapperField(prosjekOcjenaStudij,rw.ocjenaSkala,xmlData);

		return prosjekOcjenaStudij;
	}
}
