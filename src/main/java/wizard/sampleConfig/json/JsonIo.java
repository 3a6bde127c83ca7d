package wizard.sampleConfig.json;

/** Base of the sample-configuration schemas: each subclass lists its entries in m_conf. */
public abstract class JsonIo {

	/** One schema entry: its nesting level, its key, and a default value or a sub-schema class. */
	public static class JsonItem {
		public final int level;
		public final String key;
		public final String defaultValue;
		public final Class<? extends JsonIo> subSchema;

		public JsonItem(int level, String key, String defaultValue) {
			this.level = level;
			this.key = key;
			this.defaultValue = defaultValue;
			this.subSchema = null;
		}

		public JsonItem(int level, String key, Class<? extends JsonIo> subSchema) {
			this.level = level;
			this.key = key;
			this.defaultValue = null;
			this.subSchema = subSchema;
		}
	}

	protected JsonItem[] m_conf;
}
