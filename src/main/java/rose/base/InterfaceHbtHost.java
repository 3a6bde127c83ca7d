package rose.base;

import rose.hbt.struct.StructCmd;

/**
 * A host seen by the heartbeat module: its heartbeat data and a command channel to its agent.
 */
public interface InterfaceHbtHost {
	/** The host's heartbeat identity, passed into each StructCmd sent to it. */
	public Object getHbtData();

	/** Sends cmd; the reply, if any, is read into out. Returns 0 on success. */
	public int executeCommand(StructCmd cmd, Object out);
}
