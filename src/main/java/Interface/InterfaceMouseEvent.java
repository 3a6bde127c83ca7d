package Interface;

/**
 * A component (usually an editor) told about mouse presses made outside the focused component.
 */
public interface InterfaceMouseEvent {
	public void responeMouseEvent(int id, int button, int clickCount, Object source);
}
