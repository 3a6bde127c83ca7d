package thumbnails;

/**
 * A thumbnail's request to switch to the detail view: the thumbnail's data and its object type
 * (an InterfaceFocus.TYPE_ value).
 */
public class ThumbSwitchEvent {

	private final Object data;
	private final int objType;

	public ThumbSwitchEvent(Object data, int objType) {
		this.data = data;
		this.objType = objType;
	}

	public Object getData() {
		return data;
	}

	public int getObjType() {
		return objType;
	}
}
