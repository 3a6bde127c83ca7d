package msg;

/** Marker for classes whose public (Object, MsgParam, MsgOut) methods handle MsgCenter messages. */
public interface MsgClient {
}
