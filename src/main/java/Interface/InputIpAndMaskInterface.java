package Interface;

/**
 * Owner of the active-IP dialog: checks, adds and modifies IP and mask (or MAC) entries.
 */
public interface InputIpAndMaskInterface {
	public void DealAddNetAndMask(int OPlace, Object obj1, Object obj2);

	public void ModifyNetAndMask(int OPlace, Object obj1, Object obj2);

	public boolean CheckIsValid(int OPlace, int Otype, Object obj1, Object obj2);
}
