package Interface;

/**
 * A component that handles the key events the global AWT listener routes to it.
 */
public interface InterfaceKeyEvent {
	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source);
}
