/*
 * Maps one terminIspitPov row, keyed by sifTerminIspitPov, with decision and exam columns and a
 * nested DvoranaWrapper from the basic package. setTable and the dvorana reference come before
 * setReferences, and only the five-argument constructor exists.
 */
package isvu.db.wrapper.ispit;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.DvoranaWrapper;

import java.sql.Connection;

/** A row of the table terminIspitPov. Key: sifTerminIspitPov. */
public class TerminIspitPovWrapper extends RowWrapper {

	public IntegerField sifTerminIspitPov;
	public CharField objavRaspIspitPov;
	public DateField datumOdluka;
	public IntegerField sifIspitGrupa;
	public CharField oznOsobaOdluka;
	public DateField datumIspit;
	public CharField satIspitOd;
	public CharField opisMjestoIspitPov;
	/**
	 * The link column passed for dvorana. sifIspitGrupa above has no reference declared, so it
	 * stays a plain number.
	 */
	public IntegerField sifDvorana;
	public DvoranaWrapper dvorana;

	public TerminIspitPovWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		super(name, childWrapper, toolkit, connection, constraint);
		setTable("terminIspitPov", "sifTerminIspitPov");
		addReference("dvorana", "sifDvorana");
		setReferences();
	}
}
