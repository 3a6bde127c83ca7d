/*
 * Holds a cluster job's settings and serializes them for a configuration backup in a fixed order:
 * the useDiff flag, six typed optional parts, the untyped resource data, then the active host id.
 * read_object consumes the parts in exactly the order write_object emits them, and sizeof adds up
 * the same parts. Reordering or adding a field therefore means changing all three together. Each
 * typed optional part is read into a fresh instance of its own class supplied here, while resData
 * goes through the Any variants of the BackupUnitObject helpers.
 */
package wizard.backuprestore.ex;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructNewConnection;
import struct.StructResBase;
import struct.StructResDataset;
import struct.StructResIp;
import struct.StructUpgrade;
import struct.struct_client_dataset;

/**
 * The job of a cluster in a configuration backup: its active host, job parts, resource data,
 * dataset, connection and difference-verify flag.
 */
public class JobConfig implements SocketSerializable {
	/**
	 * Starts empty rather than null, so a job that never had setActiveHostId called still writes a
	 * string.
	 */
	private String activeHostId = "";
	private StructResBase base;
	private StructUpgrade upgrade;
	private StructResDataset strategy;
	private StructResIp resIp;
	/**
	 * Typed only as Object; it is read, written and sized with the Any helpers instead of the
	 * typed optional ones used for the other parts.
	 */
	private Object resData;
	private struct_client_dataset dataset;
	private StructNewConnection connection;
	/**
	 * Defaults to false and is always written, unlike the optional parts.
	 */
	private boolean useDiff;

	public JobConfig() {
	}

	public String getActiveHostId() {
		return activeHostId;
	}

	public void setActiveHostId(String activeHostId) {
		this.activeHostId = activeHostId;
	}

	public StructResBase getBase() {
		return base;
	}

	public void setBase(StructResBase base) {
		this.base = base;
	}

	public StructUpgrade getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(StructUpgrade upgrade) {
		this.upgrade = upgrade;
	}

	public StructResDataset getStrategy() {
		return strategy;
	}

	public void setStrategy(StructResDataset strategy) {
		this.strategy = strategy;
	}

	public StructResIp getResIp() {
		return resIp;
	}

	public void setResIp(StructResIp resIp) {
		this.resIp = resIp;
	}

	/** The resource configuration the resource module saved for the job. */
	public Object getResData() {
		return resData;
	}

	public void setResData(Object resData) {
		this.resData = resData;
	}

	public struct_client_dataset getDataset() {
		return dataset;
	}

	public void setDataset(struct_client_dataset dataset) {
		this.dataset = dataset;
	}

	public StructNewConnection getConnection() {
		return connection;
	}

	public void setConnection(StructNewConnection connection) {
		this.connection = connection;
	}

	public boolean isUseDiff() {
		return useDiff;
	}

	public void setUseDiff(boolean useDiff) {
		this.useDiff = useDiff;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		// The flag is the first item in the stream, ahead of every optional part, mirroring
		// write_object.
		useDiff = in.readBoolean();
		base = BackupUnitObject.readOptional(sock, in, new StructResBase(), tag);
		upgrade = BackupUnitObject.readOptional(sock, in, new StructUpgrade(), tag);
		strategy = BackupUnitObject.readOptional(sock, in, new StructResDataset(), tag);
		resIp = BackupUnitObject.readOptional(sock, in, new StructResIp(), tag);
		dataset = BackupUnitObject.readOptional(sock, in, new struct_client_dataset(), tag);
		connection = BackupUnitObject.readOptional(sock, in, new StructNewConnection(), tag);
		// No prototype instance is passed here, so the class of the returned object is settled by
		// readAnyOptional and the stream, not by this class.
		resData = BackupUnitObject.readAnyOptional(sock, in, tag);
		// Read last because write_object writes it last.
		activeHostId = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
		out.writeBoolean(useDiff);
		BackupUnitObject.writeOptional(sock, out, base, tag);
		BackupUnitObject.writeOptional(sock, out, upgrade, tag);
		BackupUnitObject.writeOptional(sock, out, strategy, tag);
		BackupUnitObject.writeOptional(sock, out, resIp, tag);
		BackupUnitObject.writeOptional(sock, out, dataset, tag);
		BackupUnitObject.writeOptional(sock, out, connection, tag);
		BackupUnitObject.writeAnyOptional(sock, out, resData, tag);
		out.writeIOWCString(activeHostId);
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		// The leading 1 stands for the useDiff flag written first; the remaining terms follow
		// write_object call for call, so the total stays equal to the bytes written.
		return 1 + BackupUnitObject.sizeofOptional(sock, base) + BackupUnitObject.sizeofOptional(sock, upgrade)
				+ BackupUnitObject.sizeofOptional(sock, strategy) + BackupUnitObject.sizeofOptional(sock, resIp)
				+ BackupUnitObject.sizeofOptional(sock, dataset) + BackupUnitObject.sizeofOptional(sock, connection)
				+ BackupUnitObject.sizeofAnyOptional(sock, resData) + PRCCSocket.getIOWCStringOutputSize(activeHostId, true);
	}
}
