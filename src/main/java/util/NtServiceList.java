package util;

import java.util.ArrayList;

import entities.NtService;

/** NT services kept in ascending start priority. */
public class NtServiceList extends ArrayList<NtService> {

	private static final long serialVersionUID = 1L;

	/** Inserts s after every service whose priority is not higher than its own. */
	public void add2FittedIndex(NtService s) {
		int i = size();
		while (i > 0 && get(i - 1).getPriority() > s.getPriority()) {
			i--;
		}
		add(i, s);
	}
}
