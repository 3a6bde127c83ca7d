package msg;

/** The payload of one posted message; MsgCenter sets _sys_msg to the message id. */
public class MsgParam {

	public int _sys_msg;
	public int tag_i;
	public long tag_l;
	public boolean tag_b;
	public Object tag_o;
	public Object extend;
}
