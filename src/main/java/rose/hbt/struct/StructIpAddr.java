/*
 * Keeps an IPv4 or IPv6 address with a prefix length as a fixed 22-byte record: family, prefix,
 * IPv4 int and 16 IPv6 bytes, with both address forms written whatever the family. addressBytes
 * picks the form the family names, and the text form, equality, hashing and the subnet test all go
 * through it, so the unused form never affects them.
 */
package rose.hbt.struct;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** An IP address of a heartbeat: family (1 IPv4, 2 IPv6), prefix length and the address. */
public class StructIpAddr implements SocketSerializable {

	public static final byte FAMILY_V4 = 1;
	public static final byte FAMILY_V6 = 2;

	private byte family = FAMILY_V4;
	private byte prefixLen;
	private int v4;
	private byte[] v6 = new byte[16];

	public StructIpAddr() {}

	public void setFamily(byte family) {
		this.family = family;
	}

	public byte getPrefixLen() {
		return prefixLen;
	}

	public void setPrefixLen(byte prefixLen) {
		this.prefixLen = prefixLen;
	}

	public void setV4(int v4) {
		this.v4 = v4;
	}

	public void setV6(byte[] v6) {
		this.v6 = Arrays.copyOf(v6, 16);
	}

	private byte[] addressBytes() {
		if (FAMILY_V4 == family) {
			// Big-endian split: v4 0xC0A80101 gives the bytes 192, 168, 1, 1.
			return new byte[] { (byte) (v4 >>> 24), (byte) (v4 >>> 16), (byte) (v4 >>> 8), (byte) v4 };
		}
		// Any family other than 1 falls through to the IPv6 bytes.
		return v6;
	}

	public String getIpString() {
		try {
			return InetAddress.getByAddress(addressBytes()).getHostAddress();
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/** Same family and the same first prefixLen bits (this address's prefix). */
	public boolean isNetworkSegment(StructIpAddr other) {
		if (null == other || family != other.family) {
			return false;
		}
		byte[] a = addressBytes();
		byte[] b = other.addressBytes();
		// The prefix is read unsigned and capped at the address length: prefix 24 on IPv4 compares
		// 24 bits, 200 compares all 32, and 0 matches any address of the same family.
		int bits = Math.min(prefixLen & 0xFF, a.length * 8);
		for (int i = 0; i < bits; i++) {
			// Bits go most significant first: bit 9 is mask 0x40 of byte 1.
			int mask = 0x80 >>> (i % 8);
			if ((a[i / 8] & mask) != (b[i / 8] & mask)) {
				return false;
			}
		}
		return true;
	}

	/** Same family, address and prefix length. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StructIpAddr)) {
			return false;
		}
		StructIpAddr ip = (StructIpAddr) o;
		return family == ip.family && prefixLen == ip.prefixLen && Arrays.equals(addressBytes(), ip.addressBytes());
	}

	/** Same family and address; the prefix length too unless ignorePrefix. */
	public boolean equals(StructIpAddr other, boolean ignorePrefix) {
		if (!ignorePrefix) {
			return equals(other);
		}
		return null != other && family == other.family && Arrays.equals(addressBytes(), other.addressBytes());
	}

	@Override
	public int hashCode() {
		// The family is left out of the hash; equal objects still hash alike, since equals needs
		// the same bytes and prefix.
		return Arrays.hashCode(addressBytes()) * 31 + prefixLen;
	}

	@Override
	public String toString() {
		return getIpString();
	}

	public int sizeof(PRCCSocket sock) {
		return 1 + 1 + 4 + 16;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		family = in.readByte();
		prefixLen = in.readByte();
		v4 = in.readInt();
		byte[] b = new byte[16];
		in.readFully(b);
		v6 = b;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeByte(family);
		out.writeByte(prefixLen);
		out.writeInt(v4);
		out.write(v6);
	}
}
