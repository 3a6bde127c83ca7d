package renderer;

import java.util.Vector;

import node.NodeNicList;
import struct.param.StructParamNic;

/**
 * Shows an active-IP NIC cell (a StructParamNic) as its NICs' external names joined by ",", or
 * "*" when it has none.
 */
public class RendererTableActiveIpNicName extends RendererTableNotSelectBorder {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		if (!(value instanceof StructParamNic)) {
			super.setValue(value);
			return;
		}
		StringBuilder names = new StringBuilder();
		Vector<NodeNicList> nicList = ((StructParamNic) value).getNicList();
		for (NodeNicList nic : nicList) {
			if (names.length() > 0) {
				names.append(',');
			}
			names.append(nic.ExtenerName);
		}
		setText(names.length() == 0 ? "*" : names.toString());
	}
}
