/*
 * Describes an orgJed row keyed by sifOrgJed, with three references. The mjesto row is reached
 * through oznDrzava and postOzn, and two further orgJed rows through sifNadOrgJed and
 * sifGenOrgJed. The constructor registers the table and key, then each reference, then calls
 * setReferences.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table orgJed. Key: sifOrgJed. */
public class OrgJedWrapper extends RowWrapper {

	public IntegerField sifOrgJed;
	public IntegerField sifNadOrgJed;
	public IntegerField sifGenOrgJed;
	public SmallintField sifVrOrgJed;
	public CharField nazOrgJed;
	public CharField oznDrzava;
	public CharField postOzn;
	public CharField ulicaBr;
	public CharField telOrgJed;
	public CharField faksOrgJed;
	public CharField emailOrgJed;
	public CharField urlOrgJed;
	public MjestoWrapper mjesto;
	public OrgJedWrapper nadOrgJed;
	public OrgJedWrapper genOrgJed;

	public OrgJedWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("orgJed", "sifOrgJed");
		// oznDrzava and postOzn are listed in the order of MjestoWrapper's key.
		addReference("mjesto", "oznDrzava", "postOzn");
		// Both this reference and the next point back at orgJed, so one row can link to two other
		// rows of the same table.
		addReference("nadOrgJed", "sifNadOrgJed");
		addReference("genOrgJed", "sifGenOrgJed");
		setReferences();
	}

	public OrgJedWrapper(DatabaseToolkit toolkit, Connection connection, RowWrapperExpandConstraint constraint) {
		this("orgJed", null, toolkit, connection, constraint);
	}
}
