package util;

import java.util.List;

import javax.swing.JComboBox;

import server.IOServer;

/** Chooser of a job's start priority (Integer items) among the priorities free in an HA group. */
public class RoseJobPriorityComBox extends JComboBox<Integer> {

	private static final long serialVersionUID = 1L;

	public RoseJobPriorityComBox() {
	}

	public RoseJobPriorityComBox(List<IOServer> servers, String groupGuid, boolean isModify, int jobOrder) {
		update(servers, groupGuid, isModify, jobOrder);
	}

	public void setIOServerList(List<IOServer> servers, String groupGuid, boolean isModify, int jobOrder) {
		update(servers, groupGuid, isModify, jobOrder);
	}

	/** Refills the items from the jobs of the group on servers, selecting jobOrder. */
	public void update(List<IOServer> servers, String groupGuid, boolean isModify, int jobOrder) {
		throw new UnsupportedOperationException("gap: job");
	}
}
