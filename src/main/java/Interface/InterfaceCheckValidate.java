/*
 * Declares a single check that takes a boolean flag and returns a boolean result.
 */
package Interface;

public interface InterfaceCheckValidate {
	public boolean checkValidate(boolean info);
}
