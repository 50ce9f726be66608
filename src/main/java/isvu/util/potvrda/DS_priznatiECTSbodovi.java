/*
 * Builds the priznatiECTSbodovi XML element for a confirmation: the ECTS credits recognised on
 * transfer, the name of the institution they came from, and either its parent unit's name or its
 * place. A stored procedure supplies the credits and the source unit code. NazOrgJedWrapper and
 * NazMjestoWrapper then look up the names in the grammatical cases given by the data-source
 * attributes. Any missing value is recorded in xmlError instead of the element, and the element is
 * returned with only the parts built so far.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NazMjestoWrapper;
import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_priznatiECTSbodovi extends StudomatDataSource
{
	private String padezVU;
	private String padezNadVU;
	private String padezMjesto;
	
	private static final String NEMA_ECTS_BODOVA_ERROR = "Potvrda - ECTS nisu upisani za predmete";
	
	public DS_priznatiECTSbodovi(Element dataSourceElement) throws CustomException
	{
		super(dataSourceElement);
	}

	protected void setMembersFromAttributeValues() throws CustomException
	{
		// getAttribute returns an empty string for an absent attribute. A CustomException naming
		// the data source is thrown only when padezVU or padezNadVU is empty.
		padezVU = datasourceElement.getAttribute("padezVU");
		padezNadVU = datasourceElement.getAttribute("padezNadVU");
		padezMjesto = datasourceElement.getAttribute("padezMjesto");
		if(padezVU.equals("") || padezNadVU.equals(""))
		{
			String name = getDatasourceName(datasourceElement);
			if(padezVU.equals("") || padezNadVU.equals("") || padezMjesto.equals(""))
			{
				throw new CustomException("datasource element "+name+" mora imati definirane atribut 'padezVU', 'padezNadVU' i 'padezMjesto'");
			}
		}
	}
	
	public String getKey()
		{
			// The three case attributes are part of the key, so two data sources with the same
			// name but different cases get different keys, e.g. "name#ge#ge#lo".
			return datasourceName+"#"+padezVU+"#"+padezNadVU+"#"+padezMjesto;
		}
	
	public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException
	{
		IntegerField sifVUpriznato = new IntegerField();
		DecimalField priznatoECTSbodova = new DecimalField();
		// The field holds four digits with one decimal, so a value such as 30.5 fits, and the
		// format prints at most one fractional digit.
		priznatoECTSbodova.setDigits(4);
		priznatoECTSbodova.setDecimals(1);
		priznatoECTSbodova.setFormat("###.#");
		
		Element priznatiECTSbodovi = xmlData.createElement("priznatiECTSbodovi");
		
		// The procedures are called only for a non-parallel study ("N"). For any other value the
		// empty element is returned.
		if(potvrda.paralelniStudij.getString().equals("N"))
		{
			
			try
			{
				// The procedure returns one row, bound in order to the source unit code and the
				// recognised credit sum. The arguments are inserted as quoted literals into the
				// SQL text.
				DbStatement.executeSelectIntoAndRelease(
				"EXECUTE PROCEDURE getPriznatiECTSPriPrijelazu ("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",
				new WrapperField[]{sifVUpriznato,priznatoECTSbodova});
			}
			catch(SQLException e)
			{
				// Only error code -746 with exactly this trimmed message is handled here; every
				// other SQLException is rethrown to the caller.
				if(e.getErrorCode() == -746 && e.getMessage().trim().equals(NEMA_ECTS_BODOVA_ERROR))
				{
					IntegerField sifPred = new IntegerField();
					WrapperField[] wfields = {sifPred};
					
					DbCursor dbc = new DbCursor();
					// Each course the student has without ECTS credits becomes one unknown ECTSBod
					// value of table pred in xmlError. The empty element is then returned.
					dbc.openAndRelease(
					"EXECUTE PROCEDURE getPredBezECTSNaStudijVUPriPrijelazu ("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",
					wfields);
		
					while(dbc.fetchNext())
					{
		                                DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue("pred",new String[]{"sifPred"},new String[]{sifPred.getFormatted()},new String[]{"ECTSBod"});
		                                DataSourceServices.appendUnknownValueElement(tablesHashMap,columnsHashMap,xmlError,unknownValue,unknownValuesHashMap);
					}
                			return priznatiECTSbodovi;
				}
				else throw e;
			}
	
			// A null source unit code means nothing was recognised, so the element stays empty.
			if(!sifVUpriznato.isNull())
			{
				Element brojBodova = xmlData.createElement("brojBodova");
				priznatiECTSbodovi.appendChild(brojBodova);
				DataSourceServices.appendTextFromWrapperField(brojBodova,priznatoECTSbodova,xmlData);

				Element nazivVU = xmlData.createElement("nazivVU");
				priznatiECTSbodovi.appendChild(nazivVU);
				RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
				rwec.setDetachPattern("/nazOrgJed/padezJezik/*|/nazOrgJed/orgJed/*");
				NazOrgJedWrapper rw = new NazOrgJedWrapper(rwec);
				
				// Language, case and unit code form the lookup key that fetchRest uses to fill
				// nazOrgJed and the orgJed row. The orgJed row supplies sifNadOrgJed, postOzn and
				// oznDrzava below.
				rw.oznJezik.setValue(potvrda.oznJezik.getValue());
				rw.oznPadez.setValue(padezVU);
				rw.sifOrgJed.setValue(sifVUpriznato.getValue());
				rw.fetchRest();
				
				DataSourceServices.appendTextFromWrapperField(nazivVU,rw.nazOrgJed,xmlData);
				// The text is appended before this check. When the name is missing in case
				// padezVU, it is reported as not described and neither the parent nor the place is
				// added.
				if(rw.nazOrgJed.isNull())
				{
		                        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("orgJed","nazOrgJed","nazOrgJed",padezVU,new String[]{"sifOrgJed"},new String[]{sifVUpriznato.getFormatted()});
		                        DataSourceServices.appendNotDescribedValueElement(tablesHashMap,columnsHashMap,padezHashMap,xmlError,notDescribedValue,notDescribedValuesHashMap);
                			return priznatiECTSbodovi;
				}
		
				Element nazivNadVU = xmlData.createElement("nazivNadVU");
				priznatiECTSbodovi.appendChild(nazivNadVU);
				// A parent unit other than code 1 is printed by name. When the parent is null or
				// 1, the place of the institution is printed instead.
				if(!rw.orgJed.sifNadOrgJed.isNull() && rw.orgJed.sifNadOrgJed.getIntValue()!=1)
				{
					// The parent code is copied because clearWrapperFields empties rw.orgJed,
					// which holds it.
					IntegerField spremiSifNadVU=new IntegerField();
					spremiSifNadVU.setValue(rw.orgJed.sifNadOrgJed.getValue());
					rw.clearWrapperFields();
					rw.oznJezik.setValue(potvrda.oznJezik.getValue());
					rw.oznPadez.setValue(padezNadVU);
					rw.sifOrgJed.setValue(spremiSifNadVU.getValue());
					rw.fetchRest();
					
					// When the parent's sifVrOrgJed is 0, its name is fetched again in a fixed
					// case with a preposition prefixed. For example, "hr" gives case "lo" and "u "
					// plus the name, "fr" gives "no" and "en ", and any other language gives "no"
					// and "in ".
					if(rw.orgJed.sifVrOrgJed.getIntValue()==0){
						rw.clearWrapperFields();
						rw.oznJezik.setValue(potvrda.oznJezik.getValue());
						rw.sifOrgJed.setValue(spremiSifNadVU.getValue());
						if(potvrda.oznJezik.getString().equals("hr"))
						{
							rw.oznPadez.setValue("lo");
							// The field itself is overwritten, so the error entry below names the
							// case actually used. Later calls on this instance and getKey also see
							// the new value.
							padezNadVU="lo";
							rw.fetchRest();
							rw.nazOrgJed.setValue("u "+rw.nazOrgJed.getFormatted());
						}
						else if(potvrda.oznJezik.getString().equals("fr"))
						{
						  rw.oznPadez.setValue("no");
							padezNadVU="no";
							rw.fetchRest();
							rw.nazOrgJed.setValue("en "+rw.nazOrgJed.getFormatted());
						}
						else
						{
							rw.oznPadez.setValue("no");
							padezNadVU="no";
							rw.fetchRest();
							rw.nazOrgJed.setValue("in "+rw.nazOrgJed.getFormatted());
						}
					}
					DataSourceServices.appendTextFromWrapperField(nazivNadVU,rw.nazOrgJed,xmlData);
					if(rw.nazOrgJed.isNull())
					{
			                        // The saved copy of the parent code is used here because rw
			                        // was cleared and refilled.
			                        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("orgJed","nazOrgJed","nazOrgJed",padezNadVU,new String[]{"sifOrgJed"},new String[]{spremiSifNadVU.getString()});
		        	                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,columnsHashMap,padezHashMap,xmlError,notDescribedValue,notDescribedValuesHashMap);
					}
				}
				else
				{
					// The place is looked up by postal code, so without one an unknown postOzn is
					// recorded for the unit. The element is returned with the amount and the name
					// but no place.
					if(rw.orgJed.postOzn.isNull())
					{
			                        DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue("orgJed",new String[]{"sifOrgJed"},new String[]{rw.orgJed.sifOrgJed.getFormatted()},new String[]{"postOzn"});
		        	                DataSourceServices.appendUnknownValueElement(tablesHashMap,columnsHashMap,xmlError,unknownValue,unknownValuesHashMap);
                				return priznatiECTSbodovi;
					}
					
					Element nazivMjesto = xmlData.createElement("nazivMjesto");
					priznatiECTSbodovi.appendChild(nazivMjesto);
					RowWrapperExpandConstraint rwecMjesto = new RowWrapperExpandConstraint();
					rwecMjesto.setDetachPattern("/nazMjesto/*");
					// The place name is fetched in case padezMjesto, keyed by the unit's country
					// and postal code.
					NazMjestoWrapper mjestoWrapper = new NazMjestoWrapper(rwecMjesto);
					mjestoWrapper.oznJezik.setValue(potvrda.oznJezik.getValue());
					mjestoWrapper.oznPadez.setValue(padezMjesto);
					mjestoWrapper.oznDrzava.setValue(rw.orgJed.oznDrzava.getValue());
					mjestoWrapper.postOzn.setValue(rw.orgJed.postOzn.getValue());
					mjestoWrapper.fetchRest();
				
					DataSourceServices.appendTextFromWrapperField(nazivMjesto,mjestoWrapper.nazMjesto,xmlData);
					if(mjestoWrapper.nazMjesto.isNull())
					{
			                        DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("mjesto","nazMjesto","nazMjesto",padezMjesto,new String[]{"oznDrzava","postOzn"},new String[]{rw.orgJed.postOzn.getFormatted(),rw.orgJed.oznDrzava.getFormatted()});
		        	                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,columnsHashMap,padezHashMap,xmlError,notDescribedValue,notDescribedValuesHashMap);
                				return priznatiECTSbodovi;
					}
				}
			}
		}
		
		// The element is also returned from here when the study is parallel or no unit code was
		// returned.
		return priznatiECTSbodovi;
	}
	

}
