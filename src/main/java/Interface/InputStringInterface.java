package Interface;

/**
 * Owner of the one-string input dialog; flag tells the owner what the string is for.
 */
public interface InputStringInterface {
	public boolean checkInputStringValid(int flag, String string);

	public boolean DealInputEvent(int flag, String strings);

	/** True when the dialog should close after input the owner rejected. */
	public boolean InputInvalidDisposeDialog(int flag);
}
