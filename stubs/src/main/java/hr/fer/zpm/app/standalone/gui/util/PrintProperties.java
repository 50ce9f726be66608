/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.gui.util;

import hr.fer.zpm.common.CustomException;

/** A report that the desktop application can title and preview. */
public interface PrintProperties {

	/** Sets the title the report starts with. */
	void setInitialTitle(String initialTitle);

	/** Makes the report and shows it. */
	void previewForDesktop() throws CustomException;
}
