package Interface;

/**
 * A window or panel that names the help page F1 opens (a PRCCShowCurrentHelp page constant).
 */
public interface InterfaceHelpOnline {
	public String getHelpPageIndex();
}
