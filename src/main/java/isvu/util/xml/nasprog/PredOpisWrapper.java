/*
 * Extends the course wrapper with two computed columns, both using the language from nasprogXML.
 * One is the course name, and the other is the course description for nasprogXML's academic year.
 * Each is a correlated subquery joined on sifPred through the --table-- token.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.LongvarcharField;

import isvu.db.wrapper.basic.PredWrapper;

import java.sql.Connection;

public class PredOpisWrapper extends PredWrapper {

	public CharField nazPred;
	public LongvarcharField opisPred;
	
	public PredOpisWrapper (String name, NasprogXML nasprogXML, DatabaseToolkit toolkit, 
							Connection connection) {
							
		super(name, null, toolkit, connection, null);

		CharField nazPred = new CharField (this, "nazPred", "", "", 10, 0, true, false);
		// The language code is put into the SQL text once, here, so a later change to nasprogXML's
		// language does not affect this wrapper.
		nazPred.setSqlExpressionSubquery("(SELECT nazPred " +
										 "FROM nazPred " +
                                         " WHERE oznJezik = " +
										 	nasprogXML.getOznJezik().getQuotedFormatted() + "    AND " +
                                         "sifPred = --table--.sifPred)");
		addWrapperField(nazPred);
		
		LongvarcharField opisPred = new LongvarcharField (this, "opisPred", "", "", true);		
		// Unlike the name, the description also depends on the academic year, taken quoted at
		// construction.
		opisPred.setSqlExpressionSubquery("(SELECT opisPred " +
										 "FROM opisPredAkGod " +
                                         " WHERE oznJezik = " +
										 	nasprogXML.getOznJezik().getQuotedFormatted() + "    AND " +
                                         "sifPred = --table--.sifPred    AND " +
										 "akGodina = " +
										    nasprogXML.getAkGodina().getQuotedFormatted() + ")");
		addWrapperField(opisPred);
	
		setReferences ();
	}
	
}
