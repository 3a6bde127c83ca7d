package view;

import Interface.InterfaceDragView;
import Interface.InterfaceFocus;
import Interface.InterfaceTBMResponser;
import javax.swing.JPanel;
import struct.param.param_view_app_service;

import sys.RoseConst;

public class ViewAtomicAppService extends JPanel implements InterfaceFocus, InterfaceDragView, InterfaceTBMResponser{
    ViewAtomicConnection relateLine = null;
    private param_view_app_service data = new param_view_app_service();

	@Override 
	public void actionPerform(int cmdID, Object[] args) {
	}

	@Override
	public boolean mayAdjustTBMState() {
		// Always false, and adjustTBMState below is empty.
		return false;
	}

	@Override
	public void adjustTBMState() {
		
	}
	
	/**
	 * Returns the panel's own instance, never null, so callers' edits change this view's data.
	 */
	public param_view_app_service GetData(){
        return data;
    }
	
	public ViewAtomicConnection getRelateLine(){
	    return this.relateLine;
	}
	
	public int getRealHeight() {
        // When RoseConst.isCenterViewRep is set, the optimized constant replaces the fixed height
        // of 41.
        if(RoseConst.isCenterViewRep)
            return RoseConst.OPTIMIZE_VIEW_APP_SERVICE_HEIGHT;
        return 41;
    }
}
