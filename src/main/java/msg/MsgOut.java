package msg;

import util.RoseObject;

/** The reply a handler may give to the message it handles. */
public class MsgOut {

	private RoseObject object;

	public void set_object(RoseObject object) {
		this.object = object;
	}
}
