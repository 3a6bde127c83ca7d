/*
 * Panel that places a PanelPolicy at the top of a border layout. initialize ignores its arguments
 * and only calls the policy panel's initialize with true, and installMultiLanguage sets no text.
 */
package dialog.rep.cnn;

import com.rose.Interface.InterfaceMultiLanguage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import panel.PanelPolicy;

import struct.struct_connection_status;

public class TabPolicy extends JPanel implements InterfaceMultiLanguage{
	private static final long serialVersionUID = 920138888535160997L;
	
	private PanelPolicy plPolicy;
	
	
	public TabPolicy(){
		putComponents();
		installMultiLanguage();
	}
	
	private void putComponents() {
		plPolicy = new PanelPolicy(false);
		setLayout(new BorderLayout());
		add(plPolicy, BorderLayout.NORTH);
	}

	public void installMultiLanguage() {
		
	}
	
	public void initialize(int srcSrvID, struct_connection_status cnnStatus){
		plPolicy.initialize(true);
	}
}
