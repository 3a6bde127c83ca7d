package util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;

import server.IOServer;
import struct.struct_app_service_object;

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

	/**
	 * Refills the items from the jobs of the group on servers, selecting jobOrder: the priorities
	 * 1..n (n = the group's jobs, plus the new one) that no other job of the group holds; a job
	 * being modified keeps its own.
	 */
	public void update(List<IOServer> servers, String groupGuid, boolean isModify, int jobOrder) {
		Map<String, Integer> orders = new HashMap<String, Integer>();
		for (IOServer srv : servers) {
			Vector<struct_app_service_object> jobs = srv.get_model().get_ha_job_list();
			if (null == jobs) {
				continue;
			}
			for (struct_app_service_object job : jobs) {
				if (groupGuid.equals(job.getJobGroupOwner().getGuidString())) {
					orders.put(job.getName(), job.getBase().getbJobOrder());
				}
			}
		}
		int count = isModify ? orders.size() : orders.size() + 1;
		Set<Integer> used = new HashSet<Integer>(orders.values());
		if (isModify) {
			used.remove(jobOrder);
		}
		removeAllItems();
		for (int order = 1; order <= count; order++) {
			if (!used.contains(order)) {
				addItem(order);
			}
		}
		setSelectedItem(isModify || jobOrder > 0 ? Integer.valueOf(jobOrder) : null);
	}
}
