/*
 * Appends a study direction's program courses as child elements of a given parent node. The
 * courses come from the direction itself and from every direction returned by the nadrNasProgSmjer
 * procedure. The direction codes are joined into an IN list, and an extended nasProgPred wrapper
 * builds an ordered query from that list. Each course row is turned into a node by the PredmetNP
 * from nasprogXML and recorded in the catalogue. The wrapper is kept between calls, so its query
 * state is reset on every call.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NasProgPredWrapper;
import isvu.db.wrapper.basic.NasProgSmjerWrapper;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pomocna klasa koja dohvaca predmete nastavnog programa smjera (i njegovih
 * nadredenih smjerova) te ih dodaje u XML stablo.
 */
public class NasProgPredNP {
	/**
	 * Owner document for every node created here; nodes appended to parentNode must come from this
	 * document.
	 */
	private Document document;

	private NasprogXML nasprogXML;

	private NasProgPredExtendedWrapper nasProgPredExtendedWrapper;

	private DatabaseToolkit toolkit;

	private Connection connection;

	public NasProgPredNP(Document document, NasprogXML nasprogXML, DatabaseToolkit toolkit,
			Connection connection) {
		this.document = document;
		this.nasprogXML = nasprogXML;

		this.toolkit = toolkit;
		this.connection = connection;
		nasProgPredExtendedWrapper = new NasProgPredExtendedWrapper(toolkit, connection);
	}

	/**
	 * Trazi nadredene smjerove te dodaje predmete smjera kao podcvorove u parentNode.
	 * 
	 * @throws SQLException
	 */
	public void addSubNodes(Element parentNode, NasProgSmjerWrapper nasProgSmjerWrapper)
			throws SQLException {
		IntegerField nadSifNasProgSmjer = new IntegerField(toolkit);

		// The list starts with the direction's own code, and superordinate codes are appended
		// after it. If the direction is 12 and the procedure returns 5 and 3, the list becomes
		// "12, 5, 3".
		String listaSifNasProgSmjer = nasProgSmjerWrapper.sifNasProgSmjer.getString();
		DbCursor nadSifreCursor = new DbCursor(toolkit, connection);
		nadSifreCursor.openAndRelease("EXECUTE PROCEDURE nadrNasProgSmjer("
				+ nasProgSmjerWrapper.sifNasProgSmjer.getQuotedFormatted() + ")",
				new WrapperField[] { nadSifNasProgSmjer });

		for (int j = 1; j <= nadSifreCursor.getRowCount(); j++) {
			nadSifreCursor.fetchAbsolute(j);
			listaSifNasProgSmjer += ", " + nadSifNasProgSmjer.getString();
		}

		// Clears query-by-example input left over from an earlier call before setting the new
		// WHERE part.
		nasProgPredExtendedWrapper.clearQbeStrings();
		nasProgPredExtendedWrapper.getQBEManager().setPredefinedWherePart(
				"nasProgSmjer.sifNasProgSmjer IN (" + listaSifNasProgSmjer + ")");
		nasProgPredExtendedWrapper.setOrderBy(new WrapperField[] { nasProgPredExtendedWrapper.rbrIspis });

		DbCursor nasProgPredCursor = new DbCursor(toolkit, connection);

		// Joins the course rows with their direction and execution component. The same array both
		// produces the query and receives the columns, so the two stay in step.
		Object[] fields = new Object[] { nasProgPredExtendedWrapper, 
				nasProgPredExtendedWrapper.nasProgSmjer, nasProgPredExtendedWrapper.kompIzvPred };

		String selStatement = nasProgPredExtendedWrapper.getQBEManager().makeQuery(fields, true);
		
		nasProgPredCursor.openAndRelease(selStatement, fields);

		for (int i = 1; i <= nasProgPredCursor.getRowCount(); i++) {
			nasProgPredCursor.fetchAbsolute(i);
			PredmetNP predmetNP = nasprogXML.getPredmetNP();
	
			// Passes the computed component count as the duration argument and false as the last
			// flag, unlike the elective group path.
			parentNode.appendChild(predmetNP.getNode(document, 
					nasProgPredExtendedWrapper.sifPred, nasProgPredExtendedWrapper.rbrIzvedba,
					nasProgPredExtendedWrapper.rbrKompIzvPred, 
					nasProgPredExtendedWrapper.kompIzvPred.ECTSBod,
					nasProgPredExtendedWrapper.trajeElUstNast, false));
			
			predmetNP.insertIntoPredKatalog(nasProgPredExtendedWrapper.sifPred);

		}
	}
	
	
	/**
	 * Extends the course-in-program wrapper with trajeElUstNast. This computed column is read per
	 * row and passed to PredmetNP.
	 */
	public class NasProgPredExtendedWrapper extends NasProgPredWrapper {
		public SmallintField trajeElUstNast;

		public NasProgPredExtendedWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit,
				Connection connection, RowWrapperExpandConstraint constraint) {
			super(name, childWrapper, toolkit, connection, constraint);
			setChildWrapper(childWrapper);

			// The correlated subquery counts the kompIzvPred rows for the outer row's sifPred and
			// rbrIzvedba. For example, an execution with three components yields 3.
			trajeElUstNast = new SmallintField(this, "trajeElUstNast", "", "", "#0", 2, false, true);
			// number of components of the course's execution
			trajeElUstNast
					.setSqlExpressionSubquery("(SELECT COUNT(*) FROM kompIzvPred WHERE "
							+ "kompIzvPred.sifPred =  --table--.sifPred AND "
							+ "kompIzvPred.rbrIzvedba =  --table--.rbrIzvedba)");
			addWrapperField(trajeElUstNast);
			
			setReferences();

			setDefaultOrderBy();
		}
		
		/**
		 * Uses the nasProgPred table with no child wrapper and no expand constraint.
		 */
		public NasProgPredExtendedWrapper(DatabaseToolkit toolkit, Connection connection) {
			this("nasProgPred", null, toolkit, connection, null);
		}
		
	}

	
}
