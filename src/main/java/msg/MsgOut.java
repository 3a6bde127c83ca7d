package msg;

import util.RoseObject;

/** The reply a handler may give to a message sent with MsgCenter.send_message. */
public class MsgOut {

	private RoseObject object;

	public void set_object(RoseObject object) {
		this.object = object;
	}

	public RoseObject get_object() {
		return object;
	}
}
