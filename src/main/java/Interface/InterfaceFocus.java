/*
 * Declares the contract of a focusable view: taking and quitting focus, reporting its object type,
 * data, state and position, running numbered commands and posting its state, plus shared type and
 * event codes.
 */
package Interface;

public interface InterfaceFocus {
    /**
     * Object-type codes; -1 marks an invalid type, and no constant here uses 9.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_APP_SERVICE = 1;
    public static final int TYPE_NIC = 2;
    public static final int TYPE_PRIVATE_NET = 3;
    public static final int TYPE_SERVER_UNIT = 4;
    public static final int TYPE_CLUSTER_UNIT = 5;
    public static final int TYPE_GROUP_UNIT = 6;
    public static final int TYPE_GLOBAL_UNIT = 7;
    public static final int TYPE_GLOBAL_HBT = 8;
    public static final int TYPE_GLOBAL_BIND_HBT = 10;
    public static final int TYPE_REP_CNN_INFO = 11;

    /**
     * Event codes that count up from 0, with -1 as invalid.
     */
    public static final int ID_INVALID = -1;
    public static final int ID_APP_SERVICE_STATE_CHANGED = 0;
    public static final int ID_APP_SERVICE_CONFIGURE_CHANGED = 1;
    public static final int ID_APP_SERVICE_DATASET_CHANGED = 2;
    public static final int ID_APP_SERVICE_CONNECT_STATE_CHANGED = 3;

    void requestViewFocus();

    void quitViewFocus();

    boolean isViewGaindFocus();

    int getObjType();

    void executeCommand(int cmd);

    Object getViewData();

    int getViewState();

    int getPositinID();

    void postState(boolean force);
}
