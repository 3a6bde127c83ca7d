/*
 * A listener is told a named data set changed and whether that succeeded.
 */
package panel.dataRules;

public interface DataSetChangedListener {
	public void DataSetChangedPerformend(String name, boolean isSuccess);
}
