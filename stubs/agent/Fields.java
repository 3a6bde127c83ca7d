// Plain stand-in for the HA/replication agent (the real agent commands other machines and is not rebuilt).
package agent;

import java.lang.reflect.Field;

/**
 * Reads or sets a struct field by name, for the few fields the console only writes (requests) or
 * only reads (status structs) and that therefore have no accessor the agent could call.
 */
final class Fields {

	private Fields() {}

	static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new instance of a struct class that the agent cannot name (e.g. a package-private nested one). */
	static Object make(String className) {
		try {
			java.lang.reflect.Constructor<?> c = Class.forName(className).getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException(target.getClass().getName() + " has no field " + name);
	}
}
