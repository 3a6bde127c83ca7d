package view;

import struct.param.GlobalConfig;

import sys.RoseConst;

/**
 * Creates the HA canvas views in the variant the layout flags choose: the plain job and connection
 * views, the centre-view variants (Ex) or the DR cluster-view variants (Ex2).
 */
public final class ViewFactory {

	private ViewFactory() {
	}

	public static ViewServerUnit createServerUnitView(ViewClusterUnit clusterUnit) {
		return new ViewServerUnit(clusterUnit);
	}

	public static ViewAtomicAppService createJobView(ViewAppServicePool pool) {
		if (RoseConst.isSupportDRClusterViewEx) {
			return new ViewAtomicAppServiceEx2(pool);
		}
		if (RoseConst.isSupportCenterViewEx) {
			return new ViewAtomicAppServiceEx(pool);
		}
		return new ViewAtomicAppService(pool);
	}

	public static ViewAtomicConnection createConnectionView(String cnntName, ViewClusterUnit clusterUnit) {
		if (RoseConst.isSupportDRClusterViewEx) {
			return new ViewAtomicConnectionEx2(cnntName, clusterUnit);
		}
		if (RoseConst.isSupportCenterViewEx) {
			return new ViewAtomicConnectionEx(cnntName, clusterUnit);
		}
		return new ViewAtomicConnection(cnntName, clusterUnit);
	}

	public static ViewSharedDiskDashedLine createShareDiskView(ViewClusterUnit clusterUnit, String jobName) {
		return new ViewSharedDiskDashedLine(clusterUnit, jobName);
	}

	public static ViewNicHbtPoolOptimize createNicHbtView(ViewServerUnit serverUnit) {
		return new ViewNicHbtPoolOptimize(serverUnit);
	}

	/** The view of one global (DR group): the cloned-layout ViewGlobalEx. */
	public static ViewGlobal createGlobal(GlobalConfig config) {
		return new ViewGlobalEx(config);
	}
}
