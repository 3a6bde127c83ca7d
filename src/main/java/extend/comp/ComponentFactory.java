package extend.comp;

/**
 * Handed to the heartbeat module when it is loaded (HbtManager.loadHbtBean), so that the module
 * builds its components through the console.
 */
public class ComponentFactory {
}
