/*
 * Holds a flat record of int and boolean flags and counters about the focused object, which
 * ActionBuilder.post_action hands to the main window. A caller sets the fields it knows after
 * construction. It can copy the record with Clone and can ask is_same whether a new snapshot
 * differs from an earlier one. Every instance field is a primitive, so a copy shares no state with
 * its source, and is_same can compare the fields one by one.
 */
package gui.action;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A snapshot of the focused object's state (a job, heartbeat, server or cluster box) that the main
 * toolbar and menus use to enable their items.
 */
public class ActionData implements Cloneable {

	/** The object kind, an InterfaceFocus.TYPE_ value: 1 job, 3 heartbeat, 4 server, 5 cluster. */
	public int object_type;
	public int object_id;
	public boolean focus_changed;

	// server
	public int server_align = -1;
	public boolean server_is_online;
	public boolean server_is_logon;
	public int server_logon_level;
	public boolean server_is_valid_license;
	public boolean server_ha_is_idle;
	public boolean ha_is_alive;
	public int server_logon_count;
	public boolean is_in_group;
	public int clusterSrvCnt;
	public boolean server_left_is_oneline;
	public boolean server_left_is_logon;
	public int server_left_logon_level;
	public boolean server_left_is_valid_license;
	public boolean server_left_ha_is_idle;
	public boolean ha_left_is_alive;
	public boolean server_right_is_oneline;
	public boolean server_right_is_logon;
	public int server_right_logon_level;
	public boolean server_right_is_valid_license;
	public boolean server_right_ha_is_idle;
	public boolean ha_right_is_alive;
	public boolean server_twos_in_same_group;
	public boolean srvSupportBackupRestore;
	public boolean rccSupportJobDel;
	public boolean jobWriteSupported;

	// heartbeat paths
	public int path_count;
	public int path_ok_count;
	public boolean path_count_reach_max;
	public boolean path_left_count_reach_max;
	public boolean path_right_count_reach_max;
	public boolean local_path_count_equal_0;
	public boolean path_selected_is_ok;

	// jobs
	public int job_count;
	public boolean job_count_reach_max;
	public boolean job_left_count_reach_max;
	public boolean job_right_count_reach_max;
	public int job_state;
	public int job_type;
	public int job_with_dataset;
	public boolean job_is_ok;
	public boolean job_detached;
	public boolean job_doing_updateOnline;
	public boolean jobGlobalForceStartEnable;
	public boolean containsGlobalRemoteInfo;
	public boolean isAllOnline;

	// the job's connection
	public boolean connection_is_have_line;
	public int connection_status;
	public int connection_full_mirror_status;
	public int connection_target_state;
	public boolean connection_target_write_paused;
	public boolean connection_transmit_paused;
	public boolean connection_verify_doing;

	/**
	 * Only the kind is set here. Every other field keeps its Java default (0 or false), except
	 * server_align, which starts at -1.
	 */
	public ActionData(int objType) {
		object_type = objType;
	}

	public void set_server_align(int align) {
		server_align = align;
	}

	/**
	 * Relies on Object.clone, which is allowed because the class implements Cloneable. The
	 * field-by-field copy is complete because all fields are primitives, so the copy can be
	 * changed without touching the source.
	 */
	public ActionData Clone() {
		try {
			return (ActionData) super.clone();
		} catch (CloneNotSupportedException e) {
			// Not reached while the class stays Cloneable. The exception is wrapped as unchecked
			// so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** True when every state field equals the other's (focus_changed is not compared). */
	public boolean is_same(ActionData other) {
		if (null == other) {
			return false;
		}
		try {
			// Walks the fields by reflection, so a newly added field joins the comparison without
			// editing this method. getDeclaredFields covers only this class's own fields, not
			// inherited ones.
			for (Field field : ActionData.class.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || "focus_changed".equals(field.getName())) {
					continue;
				}
				// field.get boxes each int or boolean, so equals compares values. For example, two
				// boxed Integer 4 values are equal even when they are different objects.
				if (!field.get(this).equals(field.get(other))) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Reached only when no compared field differs.
		return true;
	}
}
