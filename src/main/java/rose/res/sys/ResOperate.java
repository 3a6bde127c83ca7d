package rose.res.sys;

import rose.base.ResHost;
import rose.res.struct.StructResBaseInfo;

/** Operations of the resource module on a host's resources. */
public class ResOperate {

	/** The state of resource res on host. */
	public static int getResStatus(ResHost host, StructResBaseInfo res) {
		throw new UnsupportedOperationException("gap: admin");
	}
}
