/*
 * Builds a "nazivVUnazivNadVU" element in up to three steps. First it looks up the name of unit
 * sifVU. It then adds either the name of that unit's parent or, when there is no usable parent,
 * the name of the unit's place. Each lookup uses its own padez attribute, and all three attributes
 * are required. The method stops at the first missing piece and returns what it has built so far.
 * One NazOrgJedWrapper is reused for the parent lookup after its fields are cleared and re-set.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazMjestoWrapper;
import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_nazivVUnazivNadVU extends StudomatDataSource{
	
	/**
	 * padezVU, padezNadVU and padezMjesto each feed exactly one lookup: the unit, its parent and
	 * the unit's place.
	 */
	private String padezVU;
	private String padezNadVU;
	private String padezMjesto;
	
	public DS_nazivVUnazivNadVU(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{		
		padezVU=datasourceElement.getAttribute("padezVU");
		padezNadVU=datasourceElement.getAttribute("padezNadVU");
		padezMjesto=datasourceElement.getAttribute("padezMjesto");		
		// Any single empty attribute makes setup fail. The message takes the name from
		// getDatasourceName on the element.
		if(padezVU.equals("") || padezNadVU.equals("") || padezMjesto.equals("")){
			String name=getDatasourceName(datasourceElement);
			if(padezVU.equals("") || padezNadVU.equals("") || padezMjesto.equals(""))
			throw new CustomException("datasource element "+name+" mora imati definirane atribute 'padezVU', 'padezNadVU' i 'padezMjesto");
		}

	}
	
	@Override
	public String getKey() {
		// All three padez values are part of the key, so name "n" with "a", "b", "c" gives
		// "n#a#b#c".
		return datasourceName+"#"+padezVU+"#"+padezNadVU+"#"+padezMjesto;
	}	
	
	
	@Override
	public Element getDataElement(Element reportTemplateElement, 
								  Document xmlData, 
								  Map notDescribedValuesHashMap, 
								  Map unknownValuesHashMap, 
								  Map tablesHashMap, 
								  Map columnsHashMap,
								  Map padezHashMap,
								  Document xmlError,
								  Potvrda potvrda) throws SQLException, CustomException{				
		
		Element nazivVUnazivNadVU=xmlData.createElement("nazivVUnazivNadVU");
		
		
		// organizacijska jedinica u kojem se upisujes 
		RowWrapperExpandConstraint rwec=new RowWrapperExpandConstraint();		
		rwec.setDetachPattern("/nazOrgJed/padezJezik/*|/nazOrgJed/orgJed/*");
		NazOrgJedWrapper rw=new NazOrgJedWrapper(rwec);
		rw.oznJezik.setValue(potvrda.oznJezik.getValue());
		rw.oznPadez.setValue(padezVU);
		rw.sifOrgJed.setValue(potvrda.sifVU.getValue());
		// The orgJed fields read below (sifNadOrgJed, postOzn, oznDrzava, sifOrgJed) come from
		// this wrapper after this fetch.
		rw.fetchRest();
					
		Element nazivVU=xmlData.createElement("nazivVU");
		nazivVUnazivNadVU.appendChild(nazivVU);
		
		DataSourceServices.appendTextFromWrapperField(nazivVU,rw.nazOrgJed,xmlData);
		
		
		// With no unit name, nothing further is looked up and the result holds only the nazivVU
		// child.
		if(rw.nazOrgJed.isNull()){
			
			String[] keyColumnValues=new String[1];
			keyColumnValues[0]=potvrda.sifVU.getFormatted();
			
			DataSourceServices.NotDescribedValue notDescribedValue=new DataSourceServices.NotDescribedValue("orgJed",
					  												  "nazOrgJed","nazOrgJed",
					  												  padezVU,
					  												  new String[]{"sifOrgJed"},
					  												  keyColumnValues);			
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
					   					   columnsHashMap,
					   					   padezHashMap,					   					   
					   					   xmlError,
					   					   notDescribedValue,
					   					   notDescribedValuesHashMap);
			
					
			// return prekinuti, jer vise nije diljivo
			return nazivVUnazivNadVU;
							
		}//if(rw.nazOrgJed.isNull())
		
		
		// organizacijska jedinica nadredjena u kojem se upisujes
		Element nazivNadVU=xmlData.createElement("nazivNadVU");
		// nazivNadVU is attached before branching. On the place branch it therefore stays empty,
		// and nazivMjesto is added beside it.
		nazivVUnazivNadVU.appendChild(nazivNadVU);
		
		// A null parent code and a parent code equal to 1 take the same branch. For example,
		// sifNadOrgJed = 1 shows the unit's place instead of a parent name.
		if(rw.orgJed.sifNadOrgJed.isNull() || rw.orgJed.sifNadOrgJed.getIntValue()==1){
			
			// The place lookup needs postOzn. If it is null, an unknown postOzn of this unit is
			// reported and the result is returned without a nazivMjesto child.
			if(rw.orgJed.postOzn.isNull()){
				
				// return prekinuti, jer vise nije diljivo
				
				String[] keyColumnValues=new String[1];
				keyColumnValues[0]=rw.orgJed.sifOrgJed.getFormatted();
				
				DataSourceServices.UnknownValue unknownValue=new DataSourceServices.UnknownValue("orgJed",
														   new String[]{"sifOrgJed"},
														   keyColumnValues,
														   new String[]{"postOzn"});			
				
				DataSourceServices.appendUnknownValueElement(tablesHashMap,
										  columnsHashMap,
										  xmlError,
										  unknownValue,
										  unknownValuesHashMap);
				
				return nazivVUnazivNadVU;
			}//if(rw.orgJed.postOzn.isNull())
			
			// nema nadredjene jedinice, ispisuje se mjesto organizacijske jedinice
			Element nazivMjesto=xmlData.createElement("nazivMjesto");
			nazivVUnazivNadVU.appendChild(nazivMjesto);
			
			RowWrapperExpandConstraint rwecMjesto=new RowWrapperExpandConstraint();
			rwecMjesto.setDetachPattern("/nazMjesto/*");			
			NazMjestoWrapper mjestoWrapper=new NazMjestoWrapper(rwecMjesto);
			mjestoWrapper.oznJezik.setValue(potvrda.oznJezik.getValue());
			mjestoWrapper.oznPadez.setValue(padezMjesto);
			// Country and postOzn come from the unit's own orgJed data, not from the Potvrda.
			mjestoWrapper.oznDrzava.setValue(rw.orgJed.oznDrzava.getValue());
			mjestoWrapper.postOzn.setValue(rw.orgJed.postOzn.getValue());
			mjestoWrapper.fetchRest();					
			
			
			DataSourceServices.appendTextFromWrapperField(nazivMjesto,mjestoWrapper.nazMjesto,xmlData);
		
			// An unnamed place is reported under padezMjesto with the unit's oznDrzava and postOzn
			// as key values.
			if(mjestoWrapper.nazMjesto.isNull()){
					
				
				String[] keyColumnValues=new String[2];
				keyColumnValues[0]=rw.orgJed.oznDrzava.getFormatted();
				keyColumnValues[1]=rw.orgJed.postOzn.getFormatted();
				
				DataSourceServices.NotDescribedValue notDescribedValue=new DataSourceServices.NotDescribedValue("mjesto",
																		  "nazMjesto","nazMjesto",
																		  padezMjesto,
																		  new String[]{"oznDrzava","postOzn"},
																		  keyColumnValues);			
				DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
											   columnsHashMap,
											   padezHashMap,														   
											   xmlError,
											   notDescribedValue,
											   notDescribedValuesHashMap);
			
				return nazivVUnazivNadVU;
			}//if(mjestoWrapper.nazMjesto.isNull())
		
		}
		else{			
			// The parent code is copied out before clearWrapperFields runs on the wrapper it was
			// read from. This way the new lookup key does not depend on what survives the clear.
			IntegerField spremiSifNadVU=new IntegerField();			
			spremiSifNadVU.setValue(rw.orgJed.sifNadOrgJed.getValue());
			
			
			// ista instanca rw se koristi za dohvat vrijednosti ispisa naza nadzornog VU u padezNadVU
			
			rw.clearWrapperFields();
			
			// All three lookup values are set again after the clear, with padezNadVU in place of
			// padezVU and the saved parent code as sifOrgJed.
			rw.oznJezik.setValue(potvrda.oznJezik.getValue());
			rw.oznPadez.setValue(padezNadVU);
			rw.sifOrgJed.setValue(spremiSifNadVU.getValue());			
			rw.fetchRest();
			
			DataSourceServices.appendTextFromWrapperField(nazivNadVU,rw.nazOrgJed,xmlData);
						
			// An unnamed parent is reported, keyed by the saved parent code, and control falls
			// through to the common return.
			if(rw.nazOrgJed.isNull()){				
				
				String[] keyColumnValues=new String[1];
				keyColumnValues[0]=spremiSifNadVU.getString();
				
				DataSourceServices.NotDescribedValue notDescribedValue=new DataSourceServices.NotDescribedValue("orgJed",
																		  "nazOrgJed","nazOrgJed",
																		  padezNadVU,
																		  new String[]{"sifOrgJed"},
																		  keyColumnValues);			
				DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
											   columnsHashMap,
											   padezHashMap,
											   xmlError,
											   notDescribedValue,
											   notDescribedValuesHashMap);							

			}//if(rw.nazOrgJed.isNull())
		}
		
		return nazivVUnazivNadVU;
		
	}//getDataElement		
	
}//DS_nazivVUnazivNadVU
