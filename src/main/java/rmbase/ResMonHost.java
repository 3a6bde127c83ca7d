package rmbase;

/**
 * A host whose resource-monitor configuration the job dialog refreshes after a save.
 */
public abstract class ResMonHost {

	/** Reloads the host's job configuration, which the monitor configuration is built from; 0 = ok. */
	public abstract int refresh();
}
