/*
 * Sets m_conf to the RS232 heart-beat template: a level-2 header item keyed by
 * SysDefine.HBT_TYPE_RS232, then two empty com ports and a baud rate defaulting to 9600.
 */
package wizard.sampleConfig.json.struct;

import sys.SysDefine;

import wizard.sampleConfig.json.JsonIo;

public class StructConfHbtRs232 extends JsonIo{
	public StructConfHbtRs232() {
		m_conf = new JsonItem[]{
				new JsonItem(2, SysDefine.HBT_TYPE_RS232 , this.getClass()),
				new JsonItem(3, "com@1"               , ""),
				new JsonItem(3, "com@2"               , ""),
				new JsonItem(3, "baudrate"            , "9600"),
		};
	}
}
