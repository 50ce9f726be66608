/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

/**
 * Which nested wrappers a RowWrapper builds. Paths name the wrappers from the root, e.g.
 * "/studVU/stud/mjesto"; patterns are paths separated by "|", and "*" stands for any one name.
 * With an attach pattern, only the wrappers on its paths are built; without one, the wrappers
 * down to the second level. A detach pattern leaves out its paths and all below them.
 */
public class RowWrapperExpandConstraint {

	static final int DEFAULT_DEPTH = 2;

	private String[] attach;
	private String[] detach;

	public void setAttachPattern(String pattern) {
		attach = pattern == null ? null : pattern.split("\\|");
	}

	public void setDetachPattern(String pattern) {
		detach = pattern == null ? null : pattern.split("\\|");
	}

	boolean isExpanded(String path) {
		if (detach != null)
			for (String p : detach)
				if (prefix(p, path))
					return false;
		if (attach != null) {
			for (String p : attach)
				if (prefix(path, p))
					return true;
			return false;
		}
		return depth(path) <= DEFAULT_DEPTH;
	}

	static int depth(String path) {
		return path.split("/").length - 2;
	}

	/** Whether every name of the pattern a, in order, matches the start of path b. */
	private static boolean prefix(String a, String b) {
		String[] x = a.trim().split("/"), y = b.trim().split("/");
		if (x.length > y.length)
			return false;
		for (int i = 0; i < x.length; i++)
			if (!x[i].equals(y[i]) && !x[i].equals("*") && !y[i].equals("*"))
				return false;
		return true;
	}
}
