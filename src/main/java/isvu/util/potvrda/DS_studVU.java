/*
 * Builds a studVU element with the student's identifying data and guest-student details. A
 * StudVUWrapper, keyed by JMBAG and sifVU, loads the student record and related rows through
 * fetchRest under a detach pattern. A separate cursor over the studentGost procedure supplies the
 * guest flag and the partner organisation. The partner values are grouped into a nested partnerVU
 * element appended after the other children.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.StudVUWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_studVU extends StudomatDataSource {

    public DS_studVU(Element dataSourceElement) throws CustomException {
        
        super(dataSourceElement);
        
    }
    
    //========================================================================
    
    protected void setMembersFromAttributeValues() throws CustomException {
    }
    
    //========================================================================

    public String getKey() {
        
        // Only the datasource name forms the key, since no attributes are read.
        return datasourceName;
        
    }
    
    //========================================================================
    
    public Element getDataElement(
            Element reportTemplateElement, Document xmlData, 
            Map notDescribedValuesHashMap, Map unknownValuesHashMap, 
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap, 
            Document xmlError, Potvrda potvrda
    ) throws SQLException, CustomException {
        
        CharField studentGost = new CharField();
        IntegerField sifOrgJedPartner = new IntegerField();
        CharField nazOrgJedPartner = new CharField();
        CharField nazNadOrgJedPartner = new CharField();
        
        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        // The pattern lists the studVU sub-paths the constraint governs when fetchRest runs.
        // rw.stud is read below, so any change to the stud path affects the output.
        rwec.setDetachPattern("/studVU/orgJed/*|/studVU/razlprestprava|/studVU/stud/*|/studVU/mjesto/*");

        StudVUWrapper rw = new StudVUWrapper(rwec);
        
        // Both key values must be set before fetchRest, which loads the row they identify.
        rw.JMBAG.setValue(potvrda.JMBAG.getValue());
        rw.sifVU.setValue(potvrda.sifVU.getValue());

        rw.fetchRest();

        DbCursor dbc = new DbCursor();
        
        // Unlike the wrapper lookup, the procedure also takes paralelniStudij and oznJezik. Its
        // four result columns are bound in array order.
        dbc.openAndRelease(
                "EXECUTE PROCEDURE studentGost (" +
                potvrda.JMBAG.getQuotedFormatted() + "," +
                potvrda.sifVU.getQuotedFormatted() + "," +
                potvrda.paralelniStudij.getQuotedFormatted() + "," +
                potvrda.oznJezik.getQuotedFormatted() + "" +
                ")", 
                new WrapperField[]{
                    studentGost, sifOrgJedPartner, nazOrgJedPartner, nazNadOrgJedPartner
                }
        );

        // Only the first row of the cursor is used.
        dbc.fetchFirst();

        Element studVU = xmlData.createElement("studVU");

        // Children are written in order: sifVU, prezStud, imeStud, spol, JMBAG, then studentGost.
        // The calls without a name argument leave element naming to DataSourceServices;
        // studentGost and the partner fields get explicit names.
        DataSourceServices.appendChildFromWrapperField(studVU, rw.sifVU, xmlData);
        
        DataSourceServices.appendChildFromWrapperField(studVU, rw.stud.prezStud, xmlData);
        DataSourceServices.appendChildFromWrapperField(studVU, rw.stud.imeStud, xmlData);
        DataSourceServices.appendChildFromWrapperField(studVU, rw.stud.spol, xmlData);

        DataSourceServices.appendChildFromWrapperField(studVU, rw.JMBAG, xmlData);
        
        DataSourceServices.appendChildFromWrapperField(studVU, studentGost, "studentGost", xmlData);
        
        Element partnerVU = xmlData.createElement("partnerVU");
        
        DataSourceServices.appendChildFromWrapperField(
                partnerVU, sifOrgJedPartner, "sifOrgJedPartner", xmlData
        );

        DataSourceServices.appendChildFromWrapperField(
                partnerVU, nazOrgJedPartner, "nazOrgJedPartner", xmlData
        );

        DataSourceServices.appendChildFromWrapperField(
                partnerVU, nazNadOrgJedPartner, "nazNadOrgJedPartner", xmlData
        );
        
        // partnerVU is attached after its three children are filled, so it ends up as the last
        // child of studVU.
        studVU.appendChild(partnerVU);

        return studVU;

    }
    
}
