package rose.res.util;

/** A node object of the resource tree; tag_o holds the resource (a StructResBaseInfo). */
public class ResObject {

	public Object tag_o;
}
