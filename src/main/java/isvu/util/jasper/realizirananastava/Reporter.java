/*
 * Turns a JRXML template and a collection of data-source beans into a PDF file in one static call.
 * The template stream is fetched through ResourceManager with Reporter's class loader, which is
 * also set as JasperReports' global class loader. The design is then parsed and compiled anew on
 * every call, filled with no parameters, and exported to filePath.
 */
package isvu.util.jasper.realizirananastava;

import isvu.util.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRResourcesUtil;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class Reporter {
    /**
     * Static and shared, and rewritten with Reporter's class loader at the start of every call.
     */
    static ClassLoader cl;

    public static void generatePdfReportToFile(String reportJRXMLPath, String filePath, Collection<? extends RealiziranaNastavaDataSource> data) throws
            JRException, IOException {
        InputStream is = null;
        cl = Reporter.class.getClassLoader();
        is = ResourceManager.getDefaultJasperStream(reportJRXMLPath, cl);
        JRResourcesUtil.setGlobalClassLoader(cl);
        JasperDesign jasperDesign = JRXmlLoader.load(is);

        // Compile the jrxml file to jasper file
        JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
        // Each element of data becomes one report record whose fields are read through its
        // getters; the raw cast only satisfies the constructor's collection type.
        JRBeanCollectionDataSource jrbDS = new JRBeanCollectionDataSource((Collection) data);

        // Fill the report
        JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, null, jrbDS);
        // Writes the finished PDF straight to filePath, so any failure here surfaces as
        // JRException.
        JasperExportManager.exportReportToPdfFile(jasperPrint, filePath);
    }
}
