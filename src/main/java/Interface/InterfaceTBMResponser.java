package Interface;

/**
 * Receives the commands of a toolbar or menu (TBM) by their numeric ids.
 */
public interface InterfaceTBMResponser {
	public void actionPerform(int cmdID);

	public void actionPerform(int cmdID, Object[] args);

	/** True when the responder wants adjustTBMState called before its menu shows. */
	public boolean mayAdjustTBMState();

	public void adjustTBMState();
}
