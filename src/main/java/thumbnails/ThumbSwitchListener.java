package thumbnails;

/**
 * Told when a thumbnail asks to be shown in the detail view.
 */
public interface ThumbSwitchListener {
	void switchAction(ThumbSwitchEvent event);
}
