/*
 * Builds the heart_beat template in m_conf. It has a level-1 header and level-2 defaults: empty
 * type and name, priority 99, interval 5 and maxmiss 3. Two more level-2 items point to
 * StructConfHbtSocket and StructConfHbtRs232, whose header items reuse the same SysDefine keys.
 */
package wizard.sampleConfig.json.struct;

import sys.SysDefine;

import wizard.sampleConfig.json.JsonIo;

public class StructConfHeartBeat extends JsonIo{
	public StructConfHeartBeat() {
		m_conf = new JsonItem[]{
				new JsonItem(1, "heart_beat"         , this.getClass()),
				new JsonItem(2, "type"               , ""),
				new JsonItem(2, "name"               , ""),
				new JsonItem(2, "priority"           , "99"),
				new JsonItem(2, "interval"           , "5"),
				new JsonItem(2, "maxmiss"            , "3"),
				new JsonItem(2, SysDefine.HBT_TYPE_SOCKET, StructConfHbtSocket.class),
				new JsonItem(2, SysDefine.HBT_TYPE_RS232 , StructConfHbtRs232.class),
		};
	}
}
