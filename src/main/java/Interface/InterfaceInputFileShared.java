package Interface;

/**
 * Owner of the file-share input dialog: adds or modifies a share name and path.
 */
public interface InterfaceInputFileShared {
	public boolean addFileSharedNameAndPath(int OPType, String SharedName, String sharedPath);
}
