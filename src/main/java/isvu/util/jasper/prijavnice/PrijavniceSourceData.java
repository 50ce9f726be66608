/*
 * Serves a list of maps to JasperReports row by row: next() moves a cursor and keeps the current
 * map, and getFieldValue uses the field's name as the map key, giving null before the first
 * next().
 */
package isvu.util.jasper.prijavnice;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class PrijavniceSourceData implements JRDataSource  {
    
    List<Map> podaci = null;
    Map redak = null;
    int trenutniRedak = 0;
    public PrijavniceSourceData(List podaci) {
        this.podaci = podaci;
    }
    
    public Object getFieldValue(JRField jrField) throws JRException {
        try {            
            return redak.get(jrField.getName());
        }
        catch (Exception e) {
        }
        return null;        
    }
    public boolean next() throws JRException {
        try {
            // The index grows even when get throws, so once past the end every later call keeps
            // returning false.
            redak = podaci.get(trenutniRedak++);
            return true;  
        }
        catch (Exception e) {
            // past the last row: no more data
        }
        return false;
    }
}
