package entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One NT service of a job: its service name, the name shown to the user and its start priority
 * (services with the same priority start together). A job keeps its services as one string of
 * "name,priority" entries separated by ";".
 */
public class NtService {
	private String serviceName;
	private String displayName;
	private int priority;

	public NtService(String serviceName, String displayName, int priority) {
		this.serviceName = serviceName;
		this.displayName = displayName;
		this.priority = priority;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	// the service tables show the display name
	@Override
	public String toString() {
		return displayName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NtService))
			return false;
		NtService other = (NtService) obj;
		return priority == other.priority && serviceName.equals(other.serviceName)
				&& displayName.equals(other.displayName);
	}

	@Override
	public int hashCode() {
		return serviceName.hashCode() * 31 + priority;
	}

	/** The services of a job's NT-service string; an entry without priority gets its position. */
	public static List<NtService> parseList(String services) {
		List<NtService> list = new ArrayList<NtService>();
		for (String entry : services.split(";")) {
			if (entry.isEmpty()) {
				continue;
			}
			int comma = entry.lastIndexOf(',');
			String name = (comma < 0) ? entry : entry.substring(0, comma);
			int priority = list.size() + 1;
			if (comma >= 0) {
				try {
					priority = Integer.parseInt(entry.substring(comma + 1));
				} catch (NumberFormatException e) {
					name = entry;
				}
			}
			list.add(new NtService(name, name, priority));
		}
		return list;
	}

	/** The NT-service string of services, e.g. "MSSQLSERVER,1;SQLSERVERAGENT,2". */
	public static String formatList(List<NtService> services) {
		StringBuilder sb = new StringBuilder();
		for (NtService s : services) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(s.serviceName).append(',').append(s.priority);
		}
		return sb.toString();
	}
}
