/*
 * Describes a djelIspitPov row keyed by sifTerminIspitPov and rbrIspitPov, with oznOsoba as its
 * only other column and no references.
 */
package isvu.db.wrapper.basic;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;

import java.sql.Connection;

/** A row of the table djelIspitPov. Key: sifTerminIspitPov, rbrIspitPov. */
public class DjelIspitPovWrapper extends RowWrapper {

	public IntegerField sifTerminIspitPov;
	public SmallintField rbrIspitPov;
	public CharField oznOsoba;

	public DjelIspitPovWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("djelIspitPov", "sifTerminIspitPov", "rbrIspitPov");
		setReferences();
	}

	/**
	 * Builds the wrapper from an expand constraint alone. The name defaults to the table name, and
	 * the child wrapper, toolkit and connection are all null.
	 */
	public DjelIspitPovWrapper(RowWrapperExpandConstraint constraint) {
		this("djelIspitPov", null, null, null, constraint);
	}
}
