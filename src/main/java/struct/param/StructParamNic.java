package struct.param;

import java.util.Vector;

import node.NodeNicList;

/** The NICs of one server chosen for one active-IP row (a cell of the active IP table). A local model, not sent. */
public class StructParamNic
{
	private final Vector<NodeNicList> nicList = new Vector<NodeNicList>();

	public StructParamNic()
	{
	}

	public void addNicNode(NodeNicList nic)
	{
		nicList.add(nic);
	}

	public Vector<NodeNicList> getNicList()
	{
		return nicList;
	}

	/** The NICs' external names, comma separated, as the table shows them. */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (NodeNicList nic : nicList)
		{
			if (sb.length() > 0)
			{
				sb.append(',');
			}
			sb.append(nic);
		}
		return sb.toString();
	}
}
