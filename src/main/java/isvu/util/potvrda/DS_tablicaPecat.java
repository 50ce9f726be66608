/*
 * Builds a 'tablicaPecat' element that always has the same eight child elements in a fixed order,
 * from brojDokumenta through elPecat. Only an EPotvrda supplies values for them; for any other
 * Potvrda, an empty CharField is written into each child. Before it is written, the seal value
 * goes through pripremiElPecatZaIspis, which breaks long seal text with spaces and changes the
 * EPotvrda's field in place.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Puni element 'tablicaPecat' potvrde podacima e-potvrde, a za obicnu
 * potvrdu ostavlja njegove podelemente praznima.
 */
public class DS_tablicaPecat extends StudomatDataSource{

    public DS_tablicaPecat(Element datasourceElement) throws CustomException {
        super(datasourceElement);
    }

    @Override
    protected String getKey() throws CustomException {
        // No attributes are read, so the key is just the datasource name.
        return this.datasourceName;
    }

    @Override
    protected void setMembersFromAttributeValues() throws CustomException {
    }

    @Override
    protected Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException {
        // All children are created and appended before the branch, so both cases produce the same
        // structure and order.
        Element tablicaPecat = xmlData.createElement("tablicaPecat");

        Element brojDokumenta = xmlData.createElement("brojDokumenta");
        tablicaPecat.appendChild(brojDokumenta);
        Element kontrolniBroj = xmlData.createElement("kontrolniBroj");
        tablicaPecat.appendChild(kontrolniBroj);
        Element datumVrijemeIzdavanja = xmlData.createElement("datumVrijemeIzdavanja");
        tablicaPecat.appendChild(datumVrijemeIzdavanja);
        Element izdavateljCertifikata = xmlData.createElement("izdavateljCertifikata");
        tablicaPecat.appendChild(izdavateljCertifikata);
        Element vlasnikCertifikata = xmlData.createElement("vlasnikCertifikata");
        tablicaPecat.appendChild(vlasnikCertifikata);
        Element serijskiBrojCertifikata = xmlData.createElement("serijskiBrojCertifikata");
        tablicaPecat.appendChild(serijskiBrojCertifikata);
        Element algoritam = xmlData.createElement("algoritam");
        tablicaPecat.appendChild(algoritam);
        Element elPecat = xmlData.createElement("elPecat");
        tablicaPecat.appendChild(elPecat);

        //ako je e-Potvrda
        if (potvrda instanceof EPotvrda){
            EPotvrda ePotvrda = (EPotvrda) potvrda;
            DataSourceServices.appendTextFromWrapperField(brojDokumenta,ePotvrda.brojDokumenta, xmlData);
            DataSourceServices.appendTextFromWrapperField(kontrolniBroj,ePotvrda.kontrolniBroj, xmlData);
            DataSourceServices.appendTextFromWrapperField(datumVrijemeIzdavanja,ePotvrda.datumVrijemeIzdavanja, xmlData);
            DataSourceServices.appendTextFromWrapperField(izdavateljCertifikata,ePotvrda.izdavateljCertifikata, xmlData);
            DataSourceServices.appendTextFromWrapperField(vlasnikCertifikata,ePotvrda.vlasnikCertifikata, xmlData);
            DataSourceServices.appendTextFromWrapperField(serijskiBrojCertifikata,ePotvrda.serijskiBrojCertifikata, xmlData);
            DataSourceServices.appendTextFromWrapperField(algoritam,ePotvrda.algoritam, xmlData);
            // Only the seal text is reformatted before it is written; the other seven fields are
            // copied unchanged.
            DataSourceServices.appendTextFromWrapperField(elPecat,pripremiElPecatZaIspis(ePotvrda.elPecat), xmlData);
        } else {//inace, ako je Potvrda
            // One CharField holding an empty value is reused for all eight children.
            CharField prazno = new CharField();
            prazno.setValue("");
            DataSourceServices.appendTextFromWrapperField(brojDokumenta,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(kontrolniBroj,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(datumVrijemeIzdavanja,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(izdavateljCertifikata,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(vlasnikCertifikata,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(serijskiBrojCertifikata,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(algoritam,prazno, xmlData);
            DataSourceServices.appendTextFromWrapperField(elPecat,prazno, xmlData);
        }

        return tablicaPecat;
    }

    // umece razmak nakon svakih 75 znakova pecata kako bi se tekst mogao prelomiti
    private CharField pripremiElPecatZaIspis(CharField elPecat){
        // A null seal is returned unchanged, without any string processing.
        if(!elPecat.isNull()) {
            String s = elPecat.getString();
            int chunkSize=75;
            // Example: a 160-character seal becomes 75 chars, a space, 75 chars, a space and the
            // last 10, 162 in total; for 150 characters the trailing space is trimmed, giving 151.
            // The dot does not match line breaks, so counting starts again after each one.
            String result = s.replaceAll("(.{"+chunkSize+"})", "$0 ").trim();
            // The spaced text is written back into the CharField passed in, which is the
            // EPotvrda's own field, and that same object is returned.
            elPecat.setValue(result);
        }
        return elPecat;
    }
}
