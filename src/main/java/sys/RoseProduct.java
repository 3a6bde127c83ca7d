package sys;

/** Product numbers and the product's feature switches as ints (0 = off). */
public class RoseProduct {

	public static final int PRCC_VERSION_MAJOR = 6;
	/** The OEM id of the plain (non-OEM) product. */
	public static final int OEM_DEF = 0;
	public static final int SUPPORT_INTELLIGENT_TECH = RoseConst.isSupportIntelligentTech ? 1 : 0;
	public static final int SUPPORT_JOB_UPDATE = RoseConst.isSupportJobUpgrade ? 1 : 0;
	/** Non-zero hides the page file and check point options of the dataset rule dialog (sized for the path row only). */
	public static final int HIDE_DATASET_PAGE_SAFEPOINT = 1;
}
