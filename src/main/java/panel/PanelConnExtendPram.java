/*
 * Edits the extended parameters of a connection: encryption, an optional bandwidth limit entered
 * in KB/s, and a compression level from 0 to 3. iniitFromStruct fills the controls from a
 * StructCnnExtendParam and keeps that same object. getCnnExtendParam later writes the current
 * control values back into it and returns it, so the caller's struct is updated in place. The
 * bandwidth field is enabled only while its checkbox is selected, through CBItemListener.
 */
package panel;

import com.rose.swing.RTextField2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import language.GuiLanguageTools;

import struct.StructCnnExtendParam;

import util.RoseObject;

public class PanelConnExtendPram extends JPanel{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The title border text is looked up once when the field is created.
	 */
	private TitledBorder pnlTitleBorder = new TitledBorder(GuiLanguageTools.getResource("DLG_TITLE_CONNECTION_EXTEND_PATAM"));
	private JCheckBox cbIsEncrypt = new JCheckBox();
	
	private JCheckBox cbBandwidthLimit = new JCheckBox();
	private RTextField2 tfBandwidthLimit = new RTextField2();
	
	private JLabel lbKB = new JLabel();
	
	private JLabel lbCompressLevel = new JLabel();
	private JComboBox<RoseObject> cbCompressLevel = new JComboBox<RoseObject>();
	private DefaultComboBoxModel<RoseObject> modelCompressLevel = new DefaultComboBoxModel<RoseObject>();

	/**
	 * Holds the struct given to iniitFromStruct (or an empty one), which getCnnExtendParam
	 * overwrites and returns.
	 */
	private StructCnnExtendParam oldExtParam = new StructCnnExtendParam();
	
	/**
	 * Exceptions from building the layout are printed and construction goes on, so put_components
	 * still installs the texts and listeners.
	 */
	public PanelConnExtendPram() {
		try{
			jbInit();
		}catch ( Exception  e ){
			e.printStackTrace();
		}
		put_components();
	}

	private void jbInit(){
		JPanel plConnection = new JPanel();
		plConnection.setLayout(new GridBagLayout());
		plConnection.setBorder(this.pnlTitleBorder);
		
		// Accepts 0..262143 KB/s; the largest value times 1024 is 268,434,432, which still fits in
		// an int in getBandwidthLimit.
		tfBandwidthLimit.setInputRange(0, 262144-1, 0);
		
		// The tag of each entry equals its index (0 none to 3 small), which getCompressLevel and
		// iniitFromStruct both depend on.
		cbCompressLevel.setModel(modelCompressLevel);
		RoseObject obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_NONE"), 0);
		modelCompressLevel.addElement(obj);
		obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_FAST"), 1);
		modelCompressLevel.addElement(obj);
		obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_NORMAL"), 2);
		modelCompressLevel.addElement(obj);
		obj = new RoseObject(GuiLanguageTools.getResource("TXT_COMPREASS_LEVEL_SMALL"), 3);
		modelCompressLevel.addElement(obj);
		
		lbKB.setText("KB/S");
		
		plConnection.add(cbIsEncrypt,		new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,10),  0, 0));
		plConnection.add(cbBandwidthLimit,	new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2),  0, 0));
		plConnection.add(tfBandwidthLimit,	new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2),  0, 0));
		plConnection.add(lbKB,				new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,10),  0, 0));
		plConnection.add(lbCompressLevel,	new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2),  0, 0));
		plConnection.add(cbCompressLevel,	new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,2,2,2),  0, 0));
		
		// An empty label with weightx 1.0 takes the spare width so the controls stay packed to the
		// left.
		plConnection.add(new JLabel(), 		new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,5,2),  0, 0));
		
		this.setLayout(new GridBagLayout());
		this.add(plConnection, 				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,1,1,1), 0, 0));
	}
	
	private void put_components(){
		
		installMutiLauguage();
		
		CBItemListener cbListener = new CBItemListener();
		cbIsEncrypt.addItemListener(cbListener);
		cbBandwidthLimit.addItemListener(cbListener);
		
		// The field starts disabled to match the unselected bandwidth checkbox.
		this.tfBandwidthLimit.setEnabled(false);
		tfBandwidthLimit.setColumns(5);
	}

	private void installMutiLauguage(){
		Object[][] list = {
				{this,								"DLG_TITLE_CONNECTION_EXTEND_PATAM"},
				{cbIsEncrypt,						"CB_CONN_EXTEND_PARAM_IS_ENCRYPT"},
				{cbBandwidthLimit,					"LB_CONN_EXTEND_PARAM_BANDWIDTH_LIMIT"},
				{lbCompressLevel,					"LB_CONN_EXTEND_PARAM_COMPRESS_LEVEL"},
		};
		
		GuiLanguageTools.installMultiLanguage(list);
	}
	
	/**
	 * Unselecting the bandwidth checkbox disables the field through the listener, but the text it
	 * holds is kept.
	 */
	public void clearData(){
		this.cbIsEncrypt.setSelected(false);
		this.cbBandwidthLimit.setSelected(false);
		this.cbCompressLevel.setSelectedIndex(0);
	}
	
	/**
	 * Only the child controls are switched; super.setEnabled is not called, so the panel's own
	 * enabled flag stays as it was.
	 */
	@Override
	public void setEnabled(boolean enable){
		this.cbIsEncrypt.setEnabled(enable);
		this.cbBandwidthLimit.setEnabled(enable);
		this.tfBandwidthLimit.setEnabled(enable);
		this.lbKB.setEnabled(enable);
		this.cbIsEncrypt.setEnabled(enable);
		this.lbCompressLevel.setEnabled(enable);
		this.cbCompressLevel.setEnabled(enable);
		this.repaint();
	}
	
	public boolean isEncrypt(){
		return cbIsEncrypt.isSelected();
	}
	
	public boolean isBandwidthLimit(){
		return cbBandwidthLimit.isSelected();
	}

	/**
	 * Converts KB/s to bytes per second, for example 100 becomes 102400. It returns 0 when the
	 * checkbox is off, and an empty field makes Integer.parseInt throw NumberFormatException.
	 */
	public int getBandwidthLimit(){
		int bandwidthLimit = 0;
		if ( isBandwidthLimit() ){
			bandwidthLimit = Integer.parseInt(tfBandwidthLimit.getText().trim()) * 1024;
		}
		return bandwidthLimit;
	}

	public int getCompressLevel(){
		return ((RoseObject)cbCompressLevel.getSelectedItem()).tag_i;
	}

	public StructCnnExtendParam getCnnExtendParam(){
		this.oldExtParam.setIsEncrypt(isEncrypt());
		this.oldExtParam.setBandwidthLimit(getBandwidthLimit());
		this.oldExtParam.setCompressLevel(getCompressLevel());
		return this.oldExtParam;		
	}

	class CBItemListener implements ItemListener{

		@Override
		public void itemStateChanged(ItemEvent e) {
			if ( e.getSource() == cbBandwidthLimit ){
				tfBandwidthLimit.setEnabled(cbBandwidthLimit.isSelected());
			}
		}
		
	}
	
	/**
	 * A limit of 0 means no limit. Otherwise the value is shown in KB using integer division, for
	 * example 102400 shows as 100 and 1500 shows as 1.
	 */
	public void iniitFromStruct(StructCnnExtendParam extParam){

		this.oldExtParam = extParam;
		
		this.cbIsEncrypt.setSelected(extParam.getIsEncrypt());
		
		int bandWidthLimit = extParam.getBandwidthLimit();
		if ( 0 == bandWidthLimit ){
			this.cbBandwidthLimit.setSelected(false);
			this.tfBandwidthLimit.setEnabled(false);
		}else{
			this.cbBandwidthLimit.setSelected(true);
			this.tfBandwidthLimit.setText(""+bandWidthLimit/1024);
		}
		
		// Levels outside 0..3 leave the current combo selection unchanged.
		switch ( extParam.getCompressLevel() ){
		case 0:
			cbCompressLevel.setSelectedIndex(0);
			break;
		case 1:
			cbCompressLevel.setSelectedIndex(1);
			break;
		case 2:
			cbCompressLevel.setSelectedIndex(2);
			break;
		case 3:
			cbCompressLevel.setSelectedIndex(3);
			break;
		default:
			break;
		}
	}
}
