/*
 * Tracks open rehearsal and recovery-connection windows in one map keyed by host and job, so each
 * key has at most one window, which later requests reuse and bring to front. A lazily created
 * singleton registers for two message ids and for language changes, and relays each to the open
 * windows. Each new window gets the destroy listener, whose destroying call drops its key so the
 * next request builds a fresh window.
 */
package gui;

import Interface.LangauageObserver;

import java.awt.Window;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import server.IOServer;

import util.RoseString;
import util.RoseTools;

public final class GuiManager implements MsgClient,LangauageObserver {
    /**
     * Called by a managed window with its map key when that window is destroyed.
     */
    interface GuiDestroyListener {
        public void destroying(String key);
    }

    /**
     * Windows implementing this receive every message handled in responseMsg.
     */
    interface MsgListener {
        public void msgReceived(MsgParam msg);
    }

    /**
     * Separates host id, job name and the recovery prefix in map keys.
     */
    private final String SPLITER = "%";

    private GuiEventAdapter eventAdapter = new GuiEventAdapter();

    /** 已打开窗口的映射表。 */
    private ConcurrentHashMap<String, Window> guiMap = new ConcurrentHashMap<String, Window>();



    public static void showGuiRehearsal(IOServer ioSrv, String jobName,String titleSuffix)
            throws IllegalArgumentException
    {
        if(null == ioSrv || RoseString.isNull(jobName)) {
            throw new IllegalArgumentException("ioSrv and jobName can not be null.");
        }

        // Key is host id, "%", job name, e.g. "h1%job". Recovery windows use the bare host id,
        // or a key with a "recovery%" prefix when filtered by job.
        String key = ioSrv.get_host_id() + GuiManagerHolder.instance.SPLITER + jobName;

        // Get Rehearsal GUI
        GuiRehearsal gui = (GuiRehearsal)GuiManagerHolder.instance.guiMap.get(key);

        if(null == gui) {
            gui = new GuiRehearsal(key,titleSuffix);
            // putIfAbsent settles races between callers: only the window that got stored is
            // initialized, and a losing caller switches to the stored one, leaving its own unused.
            GuiRehearsal oldGui = (GuiRehearsal)GuiManagerHolder.instance.guiMap.putIfAbsent(key, gui);
            if(null == oldGui) {
                // Initialize
                gui.initialize(ioSrv,jobName);
                // Set GUI Destroy Listener
                gui.setGuiDestroyListener(GuiManagerHolder.instance.eventAdapter);
                // Position Display
                RoseTools.toCenter(gui);
            }
            else {
                gui = oldGui;
            }
        }

        // Display GUI
        gui.setVisible(true);
        // Clears only the ICONIFIED bit, so a minimized window is restored while a maximized state
        // is kept.
        gui.setExtendedState(gui.getExtendedState() & ~JFrame.ICONIFIED);
        gui.toFront();
    }

    public static void showGuiRecoveryConnections(IOServer ioSrv, String jobName,String titleSuffix)
            throws IllegalArgumentException
    {
        if(null == ioSrv) {
            throw new IllegalArgumentException("ioSrv can not be null.");
        }

        // One window per host, and one more per job (or connection) it is filtered by.
        String key = null == jobName ? ioSrv.get_host_id() : "recovery" + GuiManagerHolder.instance.SPLITER + ioSrv.get_host_id() + GuiManagerHolder.instance.SPLITER + jobName;

        GuiRecoveryCnnList gui = (GuiRecoveryCnnList)GuiManagerHolder.instance.guiMap.get(key);
        if(null == gui) {
            gui = new GuiRecoveryCnnList(key,titleSuffix);
            // Same store-then-initialize order as the rehearsal window, so only the stored window
            // is set up.
            GuiRecoveryCnnList oldGui = (GuiRecoveryCnnList)GuiManagerHolder.instance.guiMap.putIfAbsent(key, gui);
            if(null == oldGui) {
                // Initialize
                gui.initialize(ioSrv,jobName);
                // Set GUI Destroy Listener
                gui.setGuiDestroyListener(GuiManagerHolder.instance.eventAdapter);
                // Position Display
                RoseTools.toCenter(gui);
            }
            else {
                gui = oldGui;
            }
        }

        // Display GUI
        gui.setVisible(true);
        gui.setExtendedState(gui.getExtendedState() & ~JFrame.ICONIFIED);
        gui.toFront();
    }



    //# Message Handle
    public void responseMsg(Object owner
            , MsgParam arg
            , MsgOut result )
    {
        // Iterating a ConcurrentHashMap tolerates windows being added or removed meanwhile.
        Set<Map.Entry<String, Window>> entrySet = guiMap.entrySet();
        for ( Map.Entry<String, Window> entry : entrySet ) {
            Window value = entry.getValue();
            // Only windows implementing MsgListener receive the message; the others are skipped.
            if(value instanceof MsgListener) {
                ((MsgListener)value).msgReceived( arg );
            }
        }
    }



    //# Implement LangauageObserver
    public void updateLanguage() {
        Set<Map.Entry<String, Window>> entrySet = guiMap.entrySet();
        for ( Map.Entry<String, Window> entry : entrySet ) {
            // Every stored window must implement LangauageObserver, otherwise this cast throws.
            LangauageObserver observer = (LangauageObserver)entry.getValue();
            observer.updateLanguage();
        }
    }

    //# Singleton Holder

    private static class GuiManagerHolder
    {
        /**
         * Built on the first access to the holder, which happens in a show call; that first access
         * also runs the registrations in the constructor.
         */
        final static GuiManager instance = new GuiManager();
    }

    //# Constructor

    private GuiManager() {
        // Register Language Observer
        GuiMain.registerLanguageObserver( this );
        // Register Message Center
        MsgCenter.msg_handle_register(5134, this, "responseMsg");
        // Both message ids go to responseMsg, which relays them to the open windows.
        MsgCenter.msg_handle_register(4107, this, "responseMsg");
    }

    //@ Adapter
    private class GuiEventAdapter implements GuiDestroyListener {

        @Override
        public void destroying(String key) {
            // Removing the key lets the next show call create a new window for it.
            if(null != key) {
                GuiManagerHolder.instance.guiMap.remove(key);
            }
        }
    }

}
