package network;

/** A payload that travels between the console and an agent. */
public interface SocketSerializable {

	void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception;

	void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception;

	/** The byte count write_object writes. */
	int sizeof(PRCCSocket sock);
}
