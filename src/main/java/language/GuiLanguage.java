/*
 * Holds the console's fixed texts as shared RoseObject constants whose tag_s carries the text, so
 * GUI code reads a message, title or label by naming a field. Loading works by reflection: load
 * looks up each RoseObject field under its own name through GuiLanguageTools.getResource. It runs
 * first when the class initialises and again when GuiLanguageTools.setLanguage switches the
 * strings file. The objects themselves never change, only their tag_s. Any holder of a field
 * therefore sees the new language on its next read of tag_s, while a string copied out earlier
 * keeps the old text.
 */
package language;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import util.RoseObject;

/** Fixed texts of the console: each field holds in tag_s the strings-file text of its own name. */
public class GuiLanguage {

	/**
	 * Key lookup is case-sensitive, so these two need entries spelled in upper case exactly as
	 * here. With no entry, tag_s holds the field name itself, for example TH_VIEW_DETAIL_VALUE.
	 */
	public static final RoseObject TH_VIEW_DETAIL_PROPERTY = new RoseObject();
	public static final RoseObject TH_VIEW_DETAIL_VALUE = new RoseObject();
	/**
	 * Every name below is also its lookup key, spelling included. Renaming a field therefore needs
	 * the same rename in each strings file, or the raw new name is shown.
	 */
	public static final RoseObject hbt_local_data = new RoseObject();
	public static final RoseObject hbt_local_hbt = new RoseObject();
	public static final RoseObject hbt_remote_data = new RoseObject();
	public static final RoseObject hbt_remote_hbt = new RoseObject();
	/**
	 * These texts use the msg_box_ prefix. The later msgbox_ group is a separate prefix, and an
	 * entry written with the other prefix is not found.
	 */
	public static final RoseObject msg_box_active_ip_error = new RoseObject();
	public static final RoseObject msg_box_active_ip_mac_error = new RoseObject();
	public static final RoseObject msg_box_active_ip_must_more_than_one = new RoseObject();
	public static final RoseObject msg_box_active_ip_replace_error = new RoseObject();
	/**
	 * These keys are spelled configm, while the group starting at msg_box_confirm_bring_in_job
	 * uses confirm. The entries must follow each field exactly.
	 */
	public static final RoseObject msg_box_configm_pause_full_mirror = new RoseObject();
	public static final RoseObject msg_box_configm_resume_full_mirror = new RoseObject();
	public static final RoseObject msg_box_configm_resume_target_write_disk = new RoseObject();
	public static final RoseObject msg_box_configm_resume_transmit = new RoseObject();
	public static final RoseObject msg_box_configm_start_full_mirror = new RoseObject();
	public static final RoseObject msg_box_configm_start_job = new RoseObject();
	public static final RoseObject msg_box_configm_start_verify = new RoseObject();
	public static final RoseObject msg_box_configm_stop_full_mirror = new RoseObject();
	public static final RoseObject msg_box_configm_stop_verify = new RoseObject();
	public static final RoseObject msg_box_confirm_bring_in_job = new RoseObject();
	public static final RoseObject msg_box_confirm_bring_out_job = new RoseObject();
	public static final RoseObject msg_box_confirm_clear_config = new RoseObject();
	public static final RoseObject msg_box_confirm_delete_group = new RoseObject();
	public static final RoseObject msg_box_confirm_delete_job = new RoseObject();
	public static final RoseObject msg_box_confirm_delete_path = new RoseObject();
	public static final RoseObject msg_box_confirm_detach = new RoseObject();
	public static final RoseObject msg_box_confirm_exit_relation = new RoseObject();
	public static final RoseObject msg_box_confirm_fail_over_job = new RoseObject();
	public static final RoseObject msg_box_confirm_take_over_job = new RoseObject();
	public static final RoseObject msg_box_confirm_update_online_job = new RoseObject();
	public static final RoseObject msg_box_create_job_error = new RoseObject();
	public static final RoseObject msg_box_delete_append_faild = new RoseObject();
	public static final RoseObject msg_box_device_is_used_when_create_path = new RoseObject();
	public static final RoseObject msg_box_exist_not_online_or_unlogin_server = new RoseObject();
	public static final RoseObject msg_box_file_alread_exist_rewrite_it = new RoseObject();
	public static final RoseObject msg_box_file_path_not_eixst = new RoseObject();
	public static final RoseObject msg_box_file_shared_name_repeat = new RoseObject();
	public static final RoseObject msg_box_file_shared_name_too_long = new RoseObject();
	public static final RoseObject msg_box_file_shared_path_repeat = new RoseObject();
	public static final RoseObject msg_box_get_all_append_faild = new RoseObject();
	public static final RoseObject msg_box_host_alias_alread_exist = new RoseObject();
	public static final RoseObject msg_box_host_alias_can_not_be_empty = new RoseObject();
	public static final RoseObject msg_box_host_alias_include_invalid_character = new RoseObject();
	public static final RoseObject msg_box_host_alias_more_than_activeip = new RoseObject();
	public static final RoseObject msg_box_host_alias_too_long = new RoseObject();
	public static final RoseObject msg_box_ip_alread_exist = new RoseObject();
	public static final RoseObject msg_box_ip_repeat_when_create_path = new RoseObject();
	public static final RoseObject msg_box_job_name_not_allowd_empty_or_include_space = new RoseObject();
	public static final RoseObject msg_box_job_name_repeat = new RoseObject();
	public static final RoseObject msg_box_mac_alread_exist = new RoseObject();
	public static final RoseObject msg_box_modify_job_error = new RoseObject();
	public static final RoseObject msg_box_notify_del_append_faild = new RoseObject();
	public static final RoseObject msg_box_online_append_faild = new RoseObject();
	public static final RoseObject msg_box_path_must_less_than_three = new RoseObject();
	public static final RoseObject msg_box_path_must_more_than_one = new RoseObject();
	public static final RoseObject msg_box_path_name_is_empty_when_create_path = new RoseObject();
	public static final RoseObject msg_box_path_name_not_allowd_include_space = new RoseObject();
	public static final RoseObject msg_box_path_name_repeat = new RoseObject();
	public static final RoseObject msg_box_path_priorty_repeat = new RoseObject();
	public static final RoseObject msg_box_port_repeat_when_create_path = new RoseObject();
	public static final RoseObject msg_box_remove_verify_at_bring_in_operate_tip = new RoseObject();
	public static final RoseObject msg_box_rule_length = new RoseObject();
	public static final RoseObject msg_box_set_snapshort_faild = new RoseObject();
	public static final RoseObject msg_box_transform_pause_cannot_stop_verify = new RoseObject();
	public static final RoseObject msg_box_value_is_invalidate = new RoseObject();
	/**
	 * From here the prefix is msgbox_, without the middle underscore, so the key for this field is
	 * msgbox_character_pair_error.
	 */
	public static final RoseObject msgbox_character_pair_error = new RoseObject();
	public static final RoseObject msgbox_dns_redirectory_ip_count_must_less_or_equal_than_4 = new RoseObject();
	public static final RoseObject msgbox_filename_include_particular_character = new RoseObject();
	public static final RoseObject msgbox_get_default_parameter_faild = new RoseObject();
	public static final RoseObject msgbox_have_a_include_rule = new RoseObject();
	public static final RoseObject msgbox_invalid_rule_path = new RoseObject();
	public static final RoseObject msgbox_invlid_ip_address = new RoseObject();
	public static final RoseObject msgbox_license_is_invalid = new RoseObject();
	public static final RoseObject msgbox_munt_point_and_rule_is_same = new RoseObject();
	public static final RoseObject msgbox_new_dataset_failed = new RoseObject();
	public static final RoseObject msgbox_os_path_format_error = new RoseObject();
	public static final RoseObject msgbox_rule_path_is_null = new RoseObject();
	public static final RoseObject msgbox_server_dns_not_allowed_set_one_server = new RoseObject();
	public static final RoseObject msgbox_set_network_topo_relation_failed = new RoseObject();
	public static final RoseObject msgbox_source_server_ip_can_not_be_empty = new RoseObject();
	public static final RoseObject msgbox_tip_conn_ip_pair_not_same_segment = new RoseObject();
	/**
	 * As with every field, the text is current only after load has run. The static block
	 * guarantees this before any other class can read a field.
	 */
	public static final RoseObject msgbox_title_error = new RoseObject();
	public static final RoseObject msgbox_title_message = new RoseObject();
	public static final RoseObject msgbox_title_query = new RoseObject();
	public static final RoseObject msgbox_title_warn = new RoseObject();
	public static final RoseObject msgbox_tow_server_is_not_smae_group = new RoseObject();
	public static final RoseObject msgbox_tow_server_not_smae_group_will_release_group = new RoseObject();
	public static final RoseObject msgbox_two_server_relationshhip_is_incomplete = new RoseObject();
	/**
	 * succ_ and unsucc_ are separate keys, and each needs its own entry.
	 */
	public static final RoseObject succ_enable_smart_sync = new RoseObject();
	/**
	 * text_ and title_ fields load the same way. Nothing here separates dialog titles from body
	 * texts; the prefix is only part of the key.
	 */
	public static final RoseObject text_app_service_alias = new RoseObject();
	public static final RoseObject text_dataset_rule_exclude = new RoseObject();
	public static final RoseObject text_dataset_rule_include = new RoseObject();
	public static final RoseObject text_tip_dns_redirection_input = new RoseObject();
	public static final RoseObject title_create_new_job = new RoseObject();
	public static final RoseObject title_modify_job = new RoseObject();
	public static final RoseObject title_preview_job = new RoseObject();
	public static final RoseObject title_select_a_conn_ip_pair = new RoseObject();
	public static final RoseObject unsucc_enable_smart_sync = new RoseObject();
	/**
	 * The wizard_detail_info_ keys are taken verbatim as written, including both the _faild and
	 * _failed spellings.
	 */
	public static final RoseObject wizard_detail_info_all_configure_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_create_app_service_faild = new RoseObject();
	public static final RoseObject wizard_detail_info_create_app_service_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_create_conn_faild = new RoseObject();
	public static final RoseObject wizard_detail_info_create_conn_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_create_dataset_faild = new RoseObject();
	public static final RoseObject wizard_detail_info_create_dataset_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_create_group_faild = new RoseObject();
	public static final RoseObject wizard_detail_info_create_group_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_create_res_failed = new RoseObject();
	public static final RoseObject wizard_detail_info_create_res_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_delete_conn_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_end_configure = new RoseObject();
	public static final RoseObject wizard_detail_info_modify_app_service_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_server_off_line_or_ha_trouble = new RoseObject();
	public static final RoseObject wizard_detail_info_set_diff_succ = new RoseObject();
	public static final RoseObject wizard_detail_info_start_configure = new RoseObject();
	public static final RoseObject wizard_detail_info_start_create_app_service = new RoseObject();
	public static final RoseObject wizard_detail_info_start_create_conn = new RoseObject();
	public static final RoseObject wizard_detail_info_start_create_dataset = new RoseObject();
	public static final RoseObject wizard_detail_info_start_create_group = new RoseObject();
	public static final RoseObject wizard_detail_info_start_create_res = new RoseObject();
	public static final RoseObject wizard_detail_info_start_delete_conn = new RoseObject();
	public static final RoseObject wizard_detail_info_start_modify_app_service = new RoseObject();
	public static final RoseObject wizard_detail_info_start_set_diff = new RoseObject();
	/**
	 * This is the last group. load picks up any further static RoseObject field added after it,
	 * with no list to edit.
	 */
	public static final RoseObject wizard_navigation_display_detail = new RoseObject();
	public static final RoseObject wizard_navigation_select_source_server = new RoseObject();
	public static final RoseObject wizard_navigation_select_target_server = new RoseObject();
	public static final RoseObject wizard_navigation_set_job_data = new RoseObject();
	public static final RoseObject wizard_navigation_welcom = new RoseObject();

	static {
		// Runs load during class initialisation, which first initialises GuiLanguageTools and so
		// reads the current strings file. A missing or unreadable file raises
		// IllegalStateException there, and initialising this class then fails with
		// ExceptionInInitializerError. The block must stay after all the field initializers,
		// because static initializers run in text order. Above them, f.get(null) would return null
		// and the tag_s write would throw NullPointerException.
		load();
	}

	/** Fills every text field from the strings file, the field name being the key (again after a language switch). */
	static void load() {
		// getDeclaredFields returns fields in no fixed order, which is harmless because each field
		// is set on its own. A rerun from setLanguage overwrites every tag_s with the new
		// language's text, or with the key when the file has no entry.
		for (Field f : GuiLanguage.class.getDeclaredFields()) {
			// Only static fields whose declared type is exactly RoseObject are filled, so a static
			// String or int constant added to the class is skipped rather than cast. f.get(null)
			// is valid because static fields need no instance.
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == RoseObject.class) {
				try {
					((RoseObject) f.get(null)).tag_s = GuiLanguageTools.getResource(f.getName());
				} catch (IllegalAccessException e) {
					// The fields are public members of this class, so reflective access is not
					// expected to fail. The checked exception is wrapped because load declares
					// none.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
