/*
 * Checks that PrijavniceSourceData hands a JasperReports fill one record for each map in its list,
 * in list order, and reads each field by its name as a map key. The first test compiles a report
 * from a classpath jrxml and fills it with two maps. The second calls next and getFieldValue
 * directly, with no report involved.
 */
package isvu.util.jasper.prijavnice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignField;

class PrijavniceSourceDataTest {

	@Test
	void fillsOneReportLinePerMap() throws Exception {
		JasperReport report = JasperCompileManager.compileReport(
				getClass().getResourceAsStream("/isvu/util/jasper/prijavnice/Prijavnica.jrxml"));
		List<Map<String, Object>> podaci = List.of(
				Map.of("jmbag", "0036000001", "nazPred", "Matematika 1"),
				Map.of("jmbag", "0036000002", "nazPred", "Fizika"));

		// The parameters map is null, so the report gets its values only from the data source.
		// Each of the two maps becomes one record.
		JasperPrint print = JasperFillManager.fillReport(report, null, new PrijavniceSourceData(podaci));

		// Collects the text of every printed element, page by page, in print order. The cast to
		// JRPrintText holds only while the report prints nothing but text fields.
		List<String> texts = new ArrayList<>();
		for (JRPrintPage page : print.getPages())
			for (JRPrintElement e : page.getElements())
				texts.add(((JRPrintText) e).getFullText());
		// Two maps with two fields each give four texts: jmbag then nazPred for the first map,
		// then the same for the second.
		assertEquals(List.of("0036000001", "Matematika 1", "0036000002", "Fizika"), texts);
	}

	@Test
	void missingKeyGivesNullAndTheListEndsTheData() throws Exception {
		PrijavniceSourceData ds = new PrijavniceSourceData(List.of(Map.of("jmbag", "0036000001")));
		JRDesignField nazPred = new JRDesignField();
		nazPred.setName("nazPred");

		// The first next() moves onto the only map. nazPred is absent from that map, so it reads
		// as null rather than throwing. The second next() returns false because the list has
		// nothing left.
		assertTrue(ds.next());
		assertNull(ds.getFieldValue(nazPred));
		assertFalse(ds.next());
	}
}
