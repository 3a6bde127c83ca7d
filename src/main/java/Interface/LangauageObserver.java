package Interface;

/**
 * A window or view that reloads its texts when the language changes.
 */
public interface LangauageObserver {
	public void updateLanguage();
}
