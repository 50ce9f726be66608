/*
 * Builds an XML element with a student's grade averages, earned ECTS credits and grade scale for
 * the academic year before the certificate's starting year, all taken from the procedure
 * prosjekOcjenaStudijPrethAkGodina. getDataElement first works out the weighted-average flag: for
 * a StudomatPotvrda it reads it through a parameter procedure, and for an EPotvrda it reads it
 * from the parameters the object already holds. If the certificate code is in a fixed set, the
 * flag is "D" and the weighted average comes back as -1, no data children are written. Instead,
 * each subject without ECTS credits is reported to the error document as an unknown value.
 * Otherwise the five results become child elements.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.ParamPotvrdaVUWrapper;
import isvu.db.wrapper.basic.PotvrdaVUWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//****************************************************************************
public class DS_prosjekOcjenaStudijPrethAkGodina extends StudomatDataSource {

    public DS_prosjekOcjenaStudijPrethAkGodina(Element dataSourceElement) throws CustomException {
        
        super(dataSourceElement);
        
    }
    
    //========================================================================
    
    protected void setMembersFromAttributeValues() throws CustomException {
    }
    
    //========================================================================

    public String getKey() {
        
        // The key is nothing but the datasource name, because this source reads no attributes that
        // could tell two instances apart.
        return datasourceName;
        
    }
    
    //========================================================================
    
    public Element getDataElement(
            Element reportTemplateElement, Document xmlData, 
            Map notDescribedValuesHashMap, Map unknownValuesHashMap, 
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap, 
            Document xmlError, Potvrda potvrda
    ) throws SQLException, CustomException {

        // "N" stays when potvrda is neither a StudomatPotvrda nor an EPotvrda, so the test at the
        // error branch cannot pass and the plain data branch runs.
        String tezinskiProsjekOcjena="N";
    	if (potvrda instanceof StudomatPotvrda){
    		ParamPotvrdaVUWrapper rwParam=new ParamPotvrdaVUWrapper();
    		PotvrdaVUWrapper pw = new PotvrdaVUWrapper();
    		// Fields are bound by position to the procedure's result columns: sixteen parameter
    		// fields plus koristiSvrhu. Only tezinskiProsjekOcjena is read afterwards, but the
    		// array must still match the procedure's column order.
    		DbStatement.executeSelectIntoAndRelease(
    				"EXECUTE PROCEDURE getParamKPotvrdaStudStudijVU (" + 
    				potvrda.JMBAG.getQuotedFormatted() + "," + 
    				potvrda.sifVU.getQuotedFormatted() + "," + 
    				potvrda.paralelniStudij.getQuotedFormatted() + "," +
    				potvrda.oznJezik.getQuotedFormatted() + "," + 
    				potvrda.sifPotvrda.getQuotedFormatted() + ")",
    				new WrapperField[]{
    						rwParam.naslovPotpisnika,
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
    						rwParam.tezinskiProsjekOcjena ,
    						rwParam.prefiksBrojPotvrde,
    						pw.koristiSvrhu 
    				}
    		);
    		tezinskiProsjekOcjena=rwParam.tezinskiProsjekOcjena.getString();
    		
    	}else if (potvrda instanceof EPotvrda){
    
    		// The instanceof test above guarantees this cast; the flag then comes from
    		// paramEPotvrda without a database call.
    		EPotvrda ePotvrda= (EPotvrda)potvrda;                       
    		
    		tezinskiProsjekOcjena=ePotvrda.paramEPotvrda.tezinskiProsjekOcjena.getString();    	
    	}

    	
    	SmallintField akGodinaPreth = new SmallintField();
        DecimalField osvojioECTSPrethAkGodina = new DecimalField();
    	DecimalField prosjekOcjenaPrethAkGodina = new DecimalField();
    	DecimalField tezinskiProsjekOcjenaPrethAkGodina = new DecimalField();
    	CharField ocjenaSkala = new CharField();
    	// ECTS is held with 4 digits and 1 decimal, so up to 999.9. Both averages use 6 digits and
    	// 3 decimals, so up to 999.999.
    	osvojioECTSPrethAkGodina.setDigits(4);
		osvojioECTSPrethAkGodina.setDecimals(1);
		osvojioECTSPrethAkGodina.setFormat("###.#");
		prosjekOcjenaPrethAkGodina.setDigits(6);
		prosjekOcjenaPrethAkGodina.setDecimals(3);
		prosjekOcjenaPrethAkGodina.setFormat("##0.000");
		tezinskiProsjekOcjenaPrethAkGodina.setDigits(6);
		tezinskiProsjekOcjenaPrethAkGodina.setDecimals(3);
		tezinskiProsjekOcjenaPrethAkGodina.setFormat("##0.000");
    	
    	// akGodinaOd is passed as the reference year. Results are bound in array order (year,
    	// average, weighted average, ECTS, scale), which differs from the declaration order above,
    	// so the array alone decides which column lands in which field.
    	DbStatement.executeSelectIntoAndRelease(
    			"EXECUTE PROCEDURE prosjekOcjenaStudijPrethAkGodina (" + 
    			potvrda.JMBAG.getQuotedFormatted() + ", " + 
    			potvrda.sifVU.getQuotedFormatted() + ", " + 
    			potvrda.paralelniStudij.getQuotedFormatted() + ", " +  
    			potvrda.akGodinaOd.getQuotedFormatted() + 
				")",
			new WrapperField[]{akGodinaPreth, prosjekOcjenaPrethAkGodina, tezinskiProsjekOcjenaPrethAkGodina, osvojioECTSPrethAkGodina,ocjenaSkala}
    	);
    	
    	// The element is created before the branch so it is returned either way; in the error
    	// branch it stays empty.
    	Element prosjekOcjenaStudijPrethAkGodinaElem = xmlData.createElement(
    		"prosjekOcjenaStudijPrethAkGodina"
    	);
    	
    	// All three parts must hold: sifPotvrda in {3,4,5,6,9,10,11,12}, flag "D", and weighted
    	// average exactly -1. For example, code 7 with flag "D" and -1 takes the else branch and
    	// writes -1 into tezinskiProsjekOcjenaPrethAkGodina.
    	if (
    			(potvrda.sifPotvrda.getIntValue()==4	
    			||
    			potvrda.sifPotvrda.getIntValue()==6
    			||
    			potvrda.sifPotvrda.getIntValue()==3
    			||
    			potvrda.sifPotvrda.getIntValue()==5
    			||
    			potvrda.sifPotvrda.getIntValue()==9
    			||
    			potvrda.sifPotvrda.getIntValue()==10
    			||
    			potvrda.sifPotvrda.getIntValue()==11
    			||
    			potvrda.sifPotvrda.getIntValue()==12
    			
    			
    			)
    			&&
    			tezinskiProsjekOcjena.equals("D") && tezinskiProsjekOcjenaPrethAkGodina.getDoubleValue() == -1 
    	){
    		IntegerField sifPred = new IntegerField();
    		WrapperField [] wfields = {sifPred};

    		// The cursor walks every subject on the student's study that has no ECTS credits; each
    		// row yields one record.
    		DbCursor dbc = new DbCursor();
    		dbc.openAndRelease(
    				"EXECUTE PROCEDURE getPredBezECTSNaStudijVUUkupno (" + 
    				potvrda.JMBAG.getQuotedFormatted() + "," + 
    				potvrda.sifVU.getQuotedFormatted() + "," + 
    				potvrda.paralelniStudij.getQuotedFormatted() + 
    				")", 
    				wfields
    				
    		);
    		
    		while(dbc.fetchNext()) {
    			String [] keyColumnValues = new String [1];
				// The formatted subject code is the single key value, paired with the single key
				// column sifPred below.
				keyColumnValues[0] = sifPred.getFormatted();
    			//upisuje koji predmeti nemaju ECTS bodove
                DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue(
                        "pred",
                        new String [] {"sifPred"},
                        keyColumnValues,                        
                        new String [] {"ECTSBod"}
                );

                // Each subject is written only to xmlError through DataSourceServices, together
                // with the shared maps; the returned element gains nothing here.
                DataSourceServices.appendUnknownValueElement(
                        tablesHashMap, columnsHashMap, xmlError, unknownValue, unknownValuesHashMap
                );
    		}
    		
    		
    	}
    	else{
    		
    		// Children are appended in a fixed order: akGodinaPreth, prosjekOcjenaPrethAkGodina,
    		// tezinskiProsjekOcjenaPrethAkGodina, osvojioECTSPrethAkGodina, ocjenaSkala. These
    		// element names are what a template reading this element sees.
    		Element akGodinaPrethElem = xmlData.createElement("akGodinaPreth");
    		prosjekOcjenaStudijPrethAkGodinaElem.appendChild(akGodinaPrethElem);
    		DataSourceServices.appendTextFromWrapperField(akGodinaPrethElem, akGodinaPreth, xmlData);
    		
    		Element prosjekOcjenaPrethAkGodinaElem = xmlData.createElement(
    				"prosjekOcjenaPrethAkGodina"
    		);
    		prosjekOcjenaStudijPrethAkGodinaElem.appendChild(prosjekOcjenaPrethAkGodinaElem);
    		DataSourceServices.appendTextFromWrapperField(
    				prosjekOcjenaPrethAkGodinaElem, prosjekOcjenaPrethAkGodina, xmlData
    		);
    		
    		Element tezinskiProsjekOcjenaPrethAkGodinaElem = xmlData.createElement(
    				"tezinskiProsjekOcjenaPrethAkGodina"
    		);
    		prosjekOcjenaStudijPrethAkGodinaElem.appendChild(tezinskiProsjekOcjenaPrethAkGodinaElem);
    		DataSourceServices.appendTextFromWrapperField(
    				tezinskiProsjekOcjenaPrethAkGodinaElem, tezinskiProsjekOcjenaPrethAkGodina, xmlData
    		);
    		
    		Element osvojioECTSPrethAkGodinaElem = xmlData.createElement("osvojioECTSPrethAkGodina");
    		prosjekOcjenaStudijPrethAkGodinaElem.appendChild(osvojioECTSPrethAkGodinaElem);
    		DataSourceServices.appendTextFromWrapperField(osvojioECTSPrethAkGodinaElem, osvojioECTSPrethAkGodina, xmlData);
    		
    		Element ocjenaSkalaElem = xmlData.createElement("ocjenaSkala");
    		prosjekOcjenaStudijPrethAkGodinaElem.appendChild(ocjenaSkalaElem);
    		DataSourceServices.appendTextFromWrapperField(ocjenaSkalaElem, ocjenaSkala, xmlData);


    	}
        
    	return prosjekOcjenaStudijPrethAkGodinaElem;
    	
    }
    
}
