package entities;

/**
 * One NT service of a job: its service name, the name shown to the user and its start priority
 * (services with the same priority start together).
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
}
