/*
 * Holds one ResAdditionalFunctions instance, created when the class loads and handed to every
 * caller.
 */
package rmtools;

import additionalFunctions.ResAdditionalFunctions;

/** Access to the resource-monitor helpers. */
public class ResMonTools {

	private static final ResAdditionalFunctions functions = new ResAdditionalFunctions();

	private ResMonTools() {}

	public static ResAdditionalFunctions getAdditionFunctions() {
		return functions;
	}
}
