/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

/** Builds a query by example over a RowWrapper and its nested wrappers. */
public class QBEManager {

	private final RowWrapper wrapper;
	private String predefinedWherePart;

	QBEManager(RowWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/** A condition, in the wrappers' aliases, that every query adds to the QBE strings. */
	public void setPredefinedWherePart(String predefinedWherePart) {
		this.predefinedWherePart = predefinedWherePart;
	}

	/** SELECT of the given fields and wrappers, where the fields' QBE strings hold, in the wrapper's order if asked. */
	public String makeQuery(Object[] fetchFields, boolean useOrderBy) {
		return wrapper.makeSelect(RowWrapper.createWrapperFieldArray(fetchFields), predefinedWherePart, useOrderBy);
	}
}
