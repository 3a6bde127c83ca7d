/*
 * Sets m_conf to the socket heart-beat template: a level-2 header item keyed by
 * SysDefine.HBT_TYPE_SOCKET, then two ip/port pairs with empty addresses and ports defaulting to
 * 3000.
 */
package wizard.sampleConfig.json.struct;

import sys.SysDefine;

import wizard.sampleConfig.json.JsonIo;

public class StructConfHbtSocket extends JsonIo{
	public StructConfHbtSocket() {
		m_conf = new JsonItem[]{
				new JsonItem(2, SysDefine.HBT_TYPE_SOCKET  , this.getClass()),
				new JsonItem(3, "ip@1"               , ""),
				new JsonItem(3, "port@1"             , "3000"),
				new JsonItem(3, "ip@2"               , ""),
				new JsonItem(3, "port@2"             , "3000"),
		};
	}
}
