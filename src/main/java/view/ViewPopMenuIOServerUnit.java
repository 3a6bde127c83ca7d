/*
 * Builds a popup menu of server actions on top of RPopupMenuManager. The constructor first runs
 * jbInit, which gives each item a default label and one shared listener and adds the items in an
 * order chosen by the OEM and feature flags. It then runs put_components, which installs localized
 * labels and keyboard mnemonics. A click goes through SymActionListener to a handler that sends a
 * fixed numeric command id to actionTBMCommand. setTBMEnable and setTBMVisible map the same ids
 * back to items to enable or show them. setPoint should be called before Move To is chosen,
 * because the move dialog is placed at that point.
 */
package view;

import dialog.DlgMoveSrv;

import gui.MenyKey;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import language.GuiLanguageTools;

import rose.RPopupMenuManager;

import sys.RoseConst;

import util.RoseObject;

public class ViewPopMenuIOServerUnit extends RPopupMenuManager {

  private static final long serialVersionUID = 1L;

  private JMenuItem mi_refresh = new JMenuItem();
  private JMenuItem mi_update_sysinfo = new JMenuItem();
  private JMenuItem mi_logon = new JMenuItem();
  private JMenuItem mi_logout = new JMenuItem();
  private JMenuItem mi_config_wizard = new JMenuItem();
  private JMenuItem mi_server_log = new JMenuItem();
  private JMenuItem mi_comunicate = new JMenuItem();
  private JMenuItem mi_set_license = new JMenuItem();
  private JMenuItem mi_server_option = new JMenuItem();
  private JMenuItem mi_server_remove = new JMenuItem();
  private JMenuItem mi_server_clear_config = new JMenuItem();
  private JMenuItem mi_move_to = new JMenuItem();
  private JMenuItem mi_global = new JMenuItem("Global Info");
  private JMenuItem mi_set_alias = new JMenuItem();
  private JMenuItem mi_del_isolated_cluster = new JMenuItem();
  /**
   * Screen location for the move dialog; null until setPoint is called.
   */
  private Point point=null;

  public ViewPopMenuIOServerUnit() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    put_components();
  }
  
  public void setPoint(Point point){
		this.point=point;
  }

  private void jbInit() throws Exception {
    // A single listener serves every item and tells them apart by comparing the event source by
    // identity.
    SymActionListener l = new SymActionListener();
    mi_refresh.setText("Refresh");
    mi_refresh.addActionListener(l);
    mi_update_sysinfo.setText("Update");
    mi_update_sysinfo.addActionListener(l);
    mi_logon.setText("Logon");
    mi_logon.addActionListener(l);
    mi_logout.setText("Logout");
    mi_logout.addActionListener(l);
    mi_server_option.setText("Server Option");
    mi_server_option.addActionListener(l);
    mi_set_license.setText("Set License");
    mi_set_license.addActionListener(l);
    mi_config_wizard.setText("Configure Wizard");
    mi_config_wizard.addActionListener(l);
    mi_comunicate.setText("Communicate");
    mi_comunicate.addActionListener(l);
    mi_server_log.setText("Show Log");
    mi_server_log.addActionListener(l);
    mi_server_remove.setText("Remove");
    mi_server_remove.addActionListener(l);
    // These three items get no default text here; their labels come only from installMutiLanguage.
    mi_server_clear_config.addActionListener(l);
    mi_move_to.addActionListener(l);
    mi_set_alias.addActionListener(l);
    // 个性化处理
    if (RoseConst.isOemHIK_MINI) {
      addHikMiniItem();
    }
    else {
    	
      add(mi_refresh);
      this.addSeparator();
      add(mi_logon);
      add(mi_logout);
      this.addSeparator();
      add(mi_config_wizard);
      add(mi_server_log);
      // 通讯选项
      this.addSeparator();
      add(mi_comunicate);
      add(mi_set_alias);
      add(mi_server_option);
      this.addSeparator();
      add(mi_server_clear_config);
      add(mi_server_remove);
      // Move To is added only when host grouping is supported.
      if(RoseConst.SUPPORT_GROUPING_HOST){
    	  this.addSeparator();
    	  add(mi_move_to);
      }
      
      // The isolated-cluster item needs both flags, and its listener is attached only in this
      // branch.
      if(RoseConst.isSupportGlobalModule && RoseConst.isSupportStandbyReplace){
      	this.add(mi_del_isolated_cluster);
      	mi_del_isolated_cluster.addActionListener(l);
      }
      
    }
  }

  /**
   * 只需小型机相关需要的功能
   */
  private void addHikMiniItem() {
    add(mi_logon);
    add(mi_logout);
    this.addSeparator();
    add(mi_config_wizard);
    this.addSeparator();
    add(mi_set_license);
    this.addSeparator();
    add(mi_server_remove);
  }

  private void put_components() {
    installMutiLanguage();
  }

  private void menu_key_setup() {
    // The config wizard mnemonic is 'W' by default and 'G' in the mini OEM build.
    char cfg_key = 'W';
    if (RoseConst.isOemHIK_MINI) {
      cfg_key = 'G';
    }

    // Each RoseObject pairs a menu item with its mnemonic character for MenyKey.setup, including
    // items that the current layout does not add to the menu.
    RoseObject[] key_define = {
        new RoseObject(mi_refresh, 'F'),
        new RoseObject(mi_update_sysinfo, 'U'),
        new RoseObject(mi_logon, 'I'),
        new RoseObject(mi_logout, 'O'),
        new RoseObject(mi_config_wizard, cfg_key),
        new RoseObject(mi_server_log, 'L'),
        new RoseObject(mi_comunicate, 'M'),
        new RoseObject(mi_server_option, 'P'),
        new RoseObject(mi_set_license, 'S'),
        new RoseObject(mi_server_remove, 'R'),
        new RoseObject(mi_server_clear_config, 'C'),
        new RoseObject(mi_move_to, 'T'),
        new RoseObject(mi_set_alias, 'A'),
        new RoseObject(mi_del_isolated_cluster, 'D')
    };

    MenyKey.setup(key_define);
  }

  public void installMutiLanguage() {
    // The mini table lists only the five items that addHikMiniItem adds.
    if (RoseConst.isOemHIK_MINI) {
      Object[][] list = {
          {mi_logon, "MI_POP_SERVER_LOGON"},
          {mi_logout, "MI_POP_SERVER_LOGOUT"},
          {mi_config_wizard, "GUI_CONFIG"},
          {mi_set_license, "LB_PANEL_VERIFY_LICENSE_TITLE"},
          {mi_server_remove, "MI_POP_SERVER_REMOVE"},
      };

      GuiLanguageTools.installMultiLanguage(list);
    }
    else {
      Object[][] list = {
          {mi_refresh, "MI_POP_SERVER_REFRESH"},
          {mi_update_sysinfo, "MN_MAIN_MENU_UPDATE_HASYSINFO"},
          {mi_logon, "MI_POP_SERVER_LOGON"},
          {mi_logout, "MI_POP_SERVER_LOGOUT"},
          {mi_config_wizard, "MI_POP_SERVER_CONFIG_WIZARD"},
          {mi_server_log, "MI_POP_SERVER_SHOW_LOG"},
          {mi_comunicate, "MI_POP_SERVER_COMMUNICATE"},
          {mi_server_option, "MI_POP_SERVER_SERVER_OPTION"},
          {mi_server_remove, "MI_POP_SERVER_REMOVE"},
          {mi_server_clear_config, "MI_MAIN_MENU_SERVER_CLEAN_UP_CONFIGURE"},
          {mi_move_to,"MENU_ITEM_MOVE_TO"},
          {mi_set_alias,"MI_SET_ALIAS"},
          {mi_del_isolated_cluster,"DEL_ISOLATED_GROUP"}
      };
      GuiLanguageTools.installMultiLanguage(list);
    }

    // Mnemonics are set up again each time the labels are reinstalled, so reloading the language
    // also reapplies the keys.
    menu_key_setup();
  }

  void mi_refresh_actionPerformed(ActionEvent e) {
    // Each handler sends a fixed command id; setMenuEnableState uses the same ids as cases to
    // enable or disable the matching items.
    actionTBMCommand(45);
  }

  void mi_update_actionPerformed(ActionEvent e) {
    actionTBMCommand(57);
  }

  void mi_logon_actionPerformed(ActionEvent e) {
    actionTBMCommand(46);
  }

  void mi_logout_actionPerformed(ActionEvent e) {
    actionTBMCommand(47);
  }

  void mi_create_job_actionPerformed(ActionEvent e) {
    actionTBMCommand(48);
  }

  void mi_config_wizard_actionPerformed(ActionEvent e) {
    actionTBMCommand(49);
  }

  void mi_show_log_actionPerformed(ActionEvent e) {
    actionTBMCommand(53);
  }

  void mi_server_option_actionPerformed(ActionEvent e) {
    actionTBMCommand(50);
  }

  void mi_comunicate_actionPerformed(ActionEvent e) {
    actionTBMCommand(51);
  }

  void mi_remove_actionPerformed(ActionEvent e) {
    actionTBMCommand(55);
  }

  void mi_clear_actionPerformed(ActionEvent e) {
    actionTBMCommand(52);
  }

  void mi_set_alias_actionPerformed(ActionEvent e) {
  	actionTBMCommand(61);
  }
  
  
  private void moveTo(){
	  DlgMoveSrv dlg=new DlgMoveSrv();
	  // The dialog opens at the point last passed to setPoint.
	  dlg.setLocation(point);
	  dlg.setVisible(true);
  }
  
  private void global_info(){
	  actionTBMCommand(60);
  }
  
  public void setMenuEnableState(int menuID,boolean enable){
  	// Id 0 enables or disables most items in one call, but it leaves mi_server_remove and
  	// mi_move_to unchanged.
  	switch(menuID){
	  	case 0:
	  		mi_refresh.setEnabled(enable);
	      	mi_update_sysinfo.setEnabled(enable);
	      	mi_logon.setEnabled(enable);
	      	mi_logout.setEnabled(enable);
	      	mi_config_wizard.setEnabled(enable);
	      	mi_server_log.setEnabled(enable);
	      	mi_server_option.setEnabled(enable);
	      	mi_set_license.setEnabled(enable);
	      	mi_comunicate.setEnabled(enable);
	      	mi_server_clear_config.setEnabled(enable);
	      	mi_set_alias.setEnabled(enable);
	      	mi_del_isolated_cluster.setEnabled(enable);
	      	break;
  	// Case 51 has no break, so it sets the communicate item and then falls into case 55, which
  	// also sets the remove item.
  	case 51:
  		mi_comunicate.setEnabled(enable);
	case 	55:
      		mi_server_remove.setEnabled(enable);
      		break;
  	case 45:
  		mi_refresh.setEnabled(enable);
      	break;
  	case 46:
  		mi_logon.setEnabled(enable);
      	break;
  	case 47:
  		mi_logout.setEnabled(enable);
      	break;
  	case 49:
  		mi_config_wizard.setEnabled(enable);
      	break;
  	case 52:
  		mi_server_clear_config.setEnabled(enable);
      	break;
  	case 53:
  		mi_server_log.setEnabled(enable);
      	break;
  	// Id 50 changes both Server Option and Set License, matching the fact that both items send
  	// command 50.
  	case 50:
      mi_server_option.setEnabled(enable);
    	mi_set_license.setEnabled(enable);
    	break;
  	case 57:
  		mi_update_sysinfo.setEnabled(enable);
      	break;
  	case 59:
  		mi_move_to.setEnabled(enable);
      	break;
  	case 61:
  		mi_set_alias.setEnabled(enable);
      	break;
  	case 90:
  		mi_del_isolated_cluster.setEnabled(enable);
	  	break;
  	default:
  		break;
  	}
  }
  
  @Override
  public void setTBMEnable(int id,boolean enable) {
  	// Enable requests from the manager use the same id mapping as setMenuEnableState.
  	this.setMenuEnableState(id,enable);
  }
  
  
  private class SymActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == mi_refresh) {
        mi_refresh_actionPerformed(event);
      }
      else if (object == mi_update_sysinfo) {
        mi_update_actionPerformed(event);
      }
      else if (object == mi_logon) {
        mi_logon_actionPerformed(event);
      }
      else if (object == mi_logout) {
        mi_logout_actionPerformed(event);
      }
      else if (object == mi_config_wizard) {
        mi_config_wizard_actionPerformed(event);
      }
      else if (object == mi_server_log) {
        mi_show_log_actionPerformed(event);
      }
      else if (object == mi_server_option) {
        mi_server_option_actionPerformed(event);
      }
      else if (object == mi_set_license) {
        // Set License goes to the server option handler, so it sends command 50.
        mi_server_option_actionPerformed(event);
      }
      else if (object == mi_comunicate) {
        mi_comunicate_actionPerformed(event);
      }
      // 删除主机
      else if (object == mi_server_remove) {
        mi_remove_actionPerformed(event);
      }
      else if (object == mi_server_clear_config) {
        mi_clear_actionPerformed(event);
      }
      else if (object == mi_move_to) {
          moveTo();
      }
      else if(object == mi_global){
      	global_info();
      }
      else if(object == mi_set_alias){
      	mi_set_alias_actionPerformed(event);
      }else if(object == mi_del_isolated_cluster){
      	// The isolated-cluster item sends command 90 directly, with no separate handler.
      	actionTBMCommand(90);
      }
    }
  }

	@Override
	public void setTBMVisible(int id, boolean visible) {
		
		// Only ids 61 and 90 change visibility; any other id is ignored.
		switch(id){
	  	case 61:
	  		 mi_set_alias.setVisible(visible);
			 break;
	  	case 90:
	  		 mi_del_isolated_cluster.setVisible(visible);
	  		 break;
	  	default:
	  		 break;
	  }
		
	}
}
