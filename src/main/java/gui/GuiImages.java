/*
 * Maps image names to generated single-colour icons. loadImageIcon caches one ImageIcon per exact
 * name string, and createPlaceholder picks its size and shade from the lowercased name. The shade
 * is the darker grey when the name contains "focus", or contains "_sel" but not "not_sel". The
 * size is 3 for names with "border", otherwise 32 for names holding "/resource_group/app/",
 * otherwise 16. Each public constant goes through this path once, during class initialisation, so
 * a later call with one of these names returns that same icon object.
 */
package gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The console's images. No art ships with the console: every image is a blank 16x16 placeholder
 * (3x3 for border pieces, 32x32 for job icons) of one plain opaque grey (a darker grey for focus and selection images,
 * so the focused box shows), one per name, created on first use and cached.
 */
public class GuiImages {

	/**
	 * Edge length for any name that holds neither "border" nor "/resource_group/app/". None of the
	 * constants below contains a slash, so each one without "border" ends up 16x16.
	 */
	private static final int SIZE = 16;
	/**
	 * createPlaceholder tests for "border" before the job-icon path, so a name holding both still
	 * gets a 3x3 image.
	 */
	private static final int BORDER_SIZE = 3;
	// a job's connection view reaches 13 px into each job box (ViewAtomicConnectionEx.setViewRectangle):
	// the job icon, the job's click target, is wide enough that its middle stays clear of it
	private static final int JOB_ICON_SIZE = 32;
	// mid grey: the white title text and the black job text both stay readable on it
	private static final Color FILL = new Color(136, 136, 136);
	/**
	 * Shade for names that pass the focus test in createPlaceholder; all other names get FILL,
	 * which is 40 higher on each channel.
	 */
	private static final Color FILL_FOCUS = new Color(96, 96, 96);
	/**
	 * Keyed by the exact, case-sensitive path, so "a_FOCUS" and "a_focus" get two separate icons
	 * with the same look. It must stay above the constants: static fields initialise in text
	 * order, and each constant calls loadImageIcon, which would find cache still null if it came
	 * later. FILL and FILL_FOCUS precede the constants for the same reason.
	 */
	private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

	/** The icon of an image path (e.g. images/optimizeIcon/rehearsal/error.png). */
	public static synchronized ImageIcon loadImageIcon(String path) {
		// Being synchronized, together with computeIfAbsent, builds each name's image once even
		// when several threads ask at the same time; the path also becomes the icon's description.
		return cache.computeIfAbsent(path, p -> new ImageIcon(createPlaceholder(p), p));
	}

	/**
	 * Derives a shade and an edge length from the name alone and draws nothing but a filled
	 * square, so any two names that pass the same tests yield equal-looking images. Example:
	 * opt_icon_view_server_border_top_left_focus_background holds "focus" and "border", giving a
	 * 3x3 FILL_FOCUS square; srv_error matches neither test and gives a 16x16 FILL square.
	 */
	private static BufferedImage createPlaceholder(String path) {
		// The tests run on a lowercased copy, so the case of the name never changes size or shade;
		// icon_view_small_app_service_Active_Down_dataset_Target_Pause is treated exactly like its
		// lowercase form.
		String name = path.toLowerCase();
		// "not_sel" itself contains "_sel", hence the explicit exclusion:
		// icon_view_background_not_sel stays light while icon_view_background_sel turns dark. The
		// test needs an underscore right before "sel", so
		// opt_icon_view_app_service_unselect_backgroud stays light, whereas
		// nic_heartbeat_select_background turns dark through "_select".
		boolean focus = name.contains("focus") || (name.contains("_sel") && !name.contains("not_sel"));
		// border pieces are thin: the boxes' sizes leave 3 pixels for a border (ViewServerUnit.reAdjustBounds)
		int size = name.contains("border") ? BORDER_SIZE : name.contains("/resource_group/app/") ? JOB_ICON_SIZE : SIZE;
		// TYPE_INT_RGB has no alpha channel, so the image is fully opaque whatever lies beneath
		// it.
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		// createGraphics draws straight into the image's own pixels.
		Graphics2D g = image.createGraphics();
		g.setColor(focus ? FILL_FOCUS : FILL);
		// The fill covers every pixel, so the image is one flat colour with no outline or mark.
		g.fillRect(0, 0, size, size);
		// Disposing releases the Graphics2D; the image keeps what was drawn.
		g.dispose();
		// The image carries no text; the description set in loadImageIcon is its only link back to
		// the name.
		return image;
	}

	/**
	 * The four grp_ icons hold neither "border" nor a focus or selection marker, so each is a
	 * 16x16 FILL square, and grp_error looks the same as grp_normal.
	 */
	public static final ImageIcon grp_error = loadImageIcon("grp_error");
	public static final ImageIcon grp_normal = loadImageIcon("grp_normal");
	public static final ImageIcon grp_unknown = loadImageIcon("grp_unknown");
	public static final ImageIcon grp_warn = loadImageIcon("grp_warn");
	/**
	 * These three names hold none of the markers and come out 16x16 in FILL.
	 */
	public static final ImageIcon hik_mini_dlg_bg = loadImageIcon("hik_mini_dlg_bg");
	public static final ImageIcon icon_prcc_title = loadImageIcon("icon_prcc_title");
	public static final ImageIcon icon_server_off_monitor = loadImageIcon("icon_server_off_monitor");
	/**
	 * Title pieces: the three _focus_ names turn dark and the three plain ones stay FILL; all six
	 * are 16x16, since "title_round" holds no "border".
	 */
	public static final ImageIcon icon_server_title_round_left_background = loadImageIcon("icon_server_title_round_left_background");
	public static final ImageIcon icon_server_title_round_left_focus_background = loadImageIcon("icon_server_title_round_left_focus_background");
	public static final ImageIcon icon_server_title_round_mid_background = loadImageIcon("icon_server_title_round_mid_background");
	public static final ImageIcon icon_server_title_round_mid_focus_background = loadImageIcon("icon_server_title_round_mid_focus_background");
	public static final ImageIcon icon_server_title_round_right_background = loadImageIcon("icon_server_title_round_right_background");
	public static final ImageIcon icon_server_title_round_right_focus_background = loadImageIcon("icon_server_title_round_right_focus_background");
	/**
	 * All five shadow pieces contain "border" and no focus marker, so each is a 3x3 FILL square.
	 */
	public static final ImageIcon icon_shadow_border_bottom = loadImageIcon("icon_shadow_border_bottom");
	public static final ImageIcon icon_shadow_border_left_bottom = loadImageIcon("icon_shadow_border_left_bottom");
	public static final ImageIcon icon_shadow_border_right = loadImageIcon("icon_shadow_border_right");
	public static final ImageIcon icon_shadow_border_right_bottom = loadImageIcon("icon_shadow_border_right_bottom");
	public static final ImageIcon icon_shadow_border_right_top = loadImageIcon("icon_shadow_border_right_top");
	/**
	 * Of these six backgrounds, not_sel and owner_not_sel are light, while owner_sel,
	 * owner_sel_focus, sel and sel_focus are dark; the _focus ones pass both tests. All six are
	 * 16x16.
	 */
	public static final ImageIcon icon_view_background_not_sel = loadImageIcon("icon_view_background_not_sel");
	public static final ImageIcon icon_view_background_owner_not_sel = loadImageIcon("icon_view_background_owner_not_sel");
	public static final ImageIcon icon_view_background_owner_sel = loadImageIcon("icon_view_background_owner_sel");
	public static final ImageIcon icon_view_background_owner_sel_focus = loadImageIcon("icon_view_background_owner_sel_focus");
	public static final ImageIcon icon_view_background_sel = loadImageIcon("icon_view_background_sel");
	public static final ImageIcon icon_view_background_sel_focus = loadImageIcon("icon_view_background_sel_focus");
	/**
	 * The seven detail group icons differ only by state words in their names, so they render as
	 * identical 16x16 FILL squares.
	 */
	public static final ImageIcon icon_view_detail_nt_group_offline = loadImageIcon("icon_view_detail_nt_group_offline");
	public static final ImageIcon icon_view_detail_nt_group_online = loadImageIcon("icon_view_detail_nt_group_online");
	public static final ImageIcon icon_view_detail_nt_group_online_abnormal = loadImageIcon("icon_view_detail_nt_group_online_abnormal");
	public static final ImageIcon icon_view_detail_nt_group_online_error = loadImageIcon("icon_view_detail_nt_group_online_error");
	public static final ImageIcon icon_view_detail_nt_group_partonline = loadImageIcon("icon_view_detail_nt_group_partonline");
	public static final ImageIcon icon_view_detail_nt_group_partonline_abnormal = loadImageIcon("icon_view_detail_nt_group_partonline_abnormal");
	public static final ImageIcon icon_view_detail_nt_group_partonline_error = loadImageIcon("icon_view_detail_nt_group_partonline_error");
	/**
	 * The 26 small app service icons from here through
	 * icon_view_small_app_service_will_active_source_no_ds, in upper or lower case, carry none of
	 * the markers. Each is a 16x16 FILL square, the _Pause and _stop_error variants included.
	 */
	public static final ImageIcon icon_view_small_app_service_Active_Active_dataset_Source = loadImageIcon("icon_view_small_app_service_Active_Active_dataset_Source");
	public static final ImageIcon icon_view_small_app_service_Active_Down_dataset_Source = loadImageIcon("icon_view_small_app_service_Active_Down_dataset_Source");
	public static final ImageIcon icon_view_small_app_service_Active_Down_dataset_Target = loadImageIcon("icon_view_small_app_service_Active_Down_dataset_Target");
	public static final ImageIcon icon_view_small_app_service_Active_Down_dataset_Target_Pause = loadImageIcon("icon_view_small_app_service_Active_Down_dataset_Target_Pause");
	public static final ImageIcon icon_view_small_app_service_Active_Out_dataset_Source = loadImageIcon("icon_view_small_app_service_Active_Out_dataset_Source");
	public static final ImageIcon icon_view_small_app_service_Standby_Active_dataset_Source = loadImageIcon("icon_view_small_app_service_Standby_Active_dataset_Source");
	public static final ImageIcon icon_view_small_app_service_Standby_Down_dataset_Source = loadImageIcon("icon_view_small_app_service_Standby_Down_dataset_Source");
	public static final ImageIcon icon_view_small_app_service_Standby_Down_dataset_Target = loadImageIcon("icon_view_small_app_service_Standby_Down_dataset_Target");
	public static final ImageIcon icon_view_small_app_service_Standby_Down_dataset_Target_Pause = loadImageIcon("icon_view_small_app_service_Standby_Down_dataset_Target_Pause");
	public static final ImageIcon icon_view_small_app_service_Standby_Out_dataset_Target = loadImageIcon("icon_view_small_app_service_Standby_Out_dataset_Target");
	public static final ImageIcon icon_view_small_app_service_Standby_Standby_dataset_Target = loadImageIcon("icon_view_small_app_service_Standby_Standby_dataset_Target");
	public static final ImageIcon icon_view_small_app_service_Standby_Standby_dataset_Target_Pause = loadImageIcon("icon_view_small_app_service_Standby_Standby_dataset_Target_Pause");
	public static final ImageIcon icon_view_small_app_service_Unknown_dataset_Source = loadImageIcon("icon_view_small_app_service_Unknown_dataset_Source");
	public static final ImageIcon icon_view_small_app_service_active_active_source_no_ds = loadImageIcon("icon_view_small_app_service_active_active_source_no_ds");
	public static final ImageIcon icon_view_small_app_service_active_down_source_no_ds = loadImageIcon("icon_view_small_app_service_active_down_source_no_ds");
	public static final ImageIcon icon_view_small_app_service_active_down_target_no_ds = loadImageIcon("icon_view_small_app_service_active_down_target_no_ds");
	public static final ImageIcon icon_view_small_app_service_active_out_source_no_ds = loadImageIcon("icon_view_small_app_service_active_out_source_no_ds");
	public static final ImageIcon icon_view_small_app_service_standby_active_source_no_ds = loadImageIcon("icon_view_small_app_service_standby_active_source_no_ds");
	public static final ImageIcon icon_view_small_app_service_standby_down_target_no_ds = loadImageIcon("icon_view_small_app_service_standby_down_target_no_ds");
	public static final ImageIcon icon_view_small_app_service_standby_out_target_no_ds = loadImageIcon("icon_view_small_app_service_standby_out_target_no_ds");
	public static final ImageIcon icon_view_small_app_service_standby_standby_target_no_ds = loadImageIcon("icon_view_small_app_service_standby_standby_target_no_ds");
	public static final ImageIcon icon_view_small_app_service_standby_stop_error = loadImageIcon("icon_view_small_app_service_standby_stop_error");
	public static final ImageIcon icon_view_small_app_service_standby_stop_error_no_ds = loadImageIcon("icon_view_small_app_service_standby_stop_error_no_ds");
	public static final ImageIcon icon_view_small_app_service_unknown_source_no_ds = loadImageIcon("icon_view_small_app_service_unknown_source_no_ds");
	public static final ImageIcon icon_view_small_app_service_will_Active_dataset_source = loadImageIcon("icon_view_small_app_service_will_Active_dataset_source");
	public static final ImageIcon icon_view_small_app_service_will_active_source_no_ds = loadImageIcon("icon_view_small_app_service_will_active_source_no_ds");
	/**
	 * Only icon_wizard_step_sel turns dark here; icon_wizard_step_not_sel and
	 * icon_wizard_main_left are light 16x16 squares.
	 */
	public static final ImageIcon icon_wizard_main_left = loadImageIcon("icon_wizard_main_left");
	public static final ImageIcon icon_wizard_step_not_sel = loadImageIcon("icon_wizard_step_not_sel");
	public static final ImageIcon icon_wizard_step_sel = loadImageIcon("icon_wizard_step_sel");
	/**
	 * The "_sel" test makes this a dark 16x16 square.
	 */
	public static final ImageIcon nic_heartbeat_select_background = loadImageIcon("nic_heartbeat_select_background");
	/**
	 * The 50 app state icons from here through opt_icon_std_app_partonline_write_pause_ok contain
	 * no "focus", "_sel" or "border". All are 16x16 FILL squares, so the ok, error, abnormal and
	 * will states are drawn alike.
	 */
	public static final ImageIcon opt_icon_active_app_offline = loadImageIcon("opt_icon_active_app_offline");
	public static final ImageIcon opt_icon_active_app_online_abnormal = loadImageIcon("opt_icon_active_app_online_abnormal");
	public static final ImageIcon opt_icon_active_app_online_error = loadImageIcon("opt_icon_active_app_online_error");
	public static final ImageIcon opt_icon_active_app_online_ok = loadImageIcon("opt_icon_active_app_online_ok");
	public static final ImageIcon opt_icon_active_app_partonline_abnormal = loadImageIcon("opt_icon_active_app_partonline_abnormal");
	public static final ImageIcon opt_icon_active_app_partonline_error = loadImageIcon("opt_icon_active_app_partonline_error");
	public static final ImageIcon opt_icon_active_app_partonline_ok = loadImageIcon("opt_icon_active_app_partonline_ok");
	public static final ImageIcon opt_icon_left_active_app_offline = loadImageIcon("opt_icon_left_active_app_offline");
	public static final ImageIcon opt_icon_left_active_app_online_abnormal = loadImageIcon("opt_icon_left_active_app_online_abnormal");
	public static final ImageIcon opt_icon_left_active_app_online_error = loadImageIcon("opt_icon_left_active_app_online_error");
	public static final ImageIcon opt_icon_left_active_app_online_ok = loadImageIcon("opt_icon_left_active_app_online_ok");
	public static final ImageIcon opt_icon_left_active_app_online_will = loadImageIcon("opt_icon_left_active_app_online_will");
	public static final ImageIcon opt_icon_left_active_app_partonline_abnormal = loadImageIcon("opt_icon_left_active_app_partonline_abnormal");
	public static final ImageIcon opt_icon_left_active_app_partonline_error = loadImageIcon("opt_icon_left_active_app_partonline_error");
	public static final ImageIcon opt_icon_left_active_app_partonline_ok = loadImageIcon("opt_icon_left_active_app_partonline_ok");
	public static final ImageIcon opt_icon_left_active_app_partonline_will = loadImageIcon("opt_icon_left_active_app_partonline_will");
	public static final ImageIcon opt_icon_left_std_active_app_online_abnormal = loadImageIcon("opt_icon_left_std_active_app_online_abnormal");
	public static final ImageIcon opt_icon_left_std_active_app_online_error = loadImageIcon("opt_icon_left_std_active_app_online_error");
	public static final ImageIcon opt_icon_left_std_active_app_online_ok = loadImageIcon("opt_icon_left_std_active_app_online_ok");
	public static final ImageIcon opt_icon_left_std_active_app_online_will = loadImageIcon("opt_icon_left_std_active_app_online_will");
	public static final ImageIcon opt_icon_left_std_active_app_partonline_abnormal = loadImageIcon("opt_icon_left_std_active_app_partonline_abnormal");
	public static final ImageIcon opt_icon_left_std_active_app_partonline_error = loadImageIcon("opt_icon_left_std_active_app_partonline_error");
	public static final ImageIcon opt_icon_left_std_active_app_partonline_ok = loadImageIcon("opt_icon_left_std_active_app_partonline_ok");
	public static final ImageIcon opt_icon_left_std_active_app_partonline_will = loadImageIcon("opt_icon_left_std_active_app_partonline_will");
	public static final ImageIcon opt_icon_left_std_app_offline = loadImageIcon("opt_icon_left_std_app_offline");
	public static final ImageIcon opt_icon_left_std_app_online_abnormal = loadImageIcon("opt_icon_left_std_app_online_abnormal");
	public static final ImageIcon opt_icon_left_std_app_online_error = loadImageIcon("opt_icon_left_std_app_online_error");
	public static final ImageIcon opt_icon_left_std_app_online_ok = loadImageIcon("opt_icon_left_std_app_online_ok");
	public static final ImageIcon opt_icon_left_std_app_online_write_pause_abnormal = loadImageIcon("opt_icon_left_std_app_online_write_pause_abnormal");
	public static final ImageIcon opt_icon_left_std_app_online_write_pause_error = loadImageIcon("opt_icon_left_std_app_online_write_pause_error");
	public static final ImageIcon opt_icon_left_std_app_online_write_pause_ok = loadImageIcon("opt_icon_left_std_app_online_write_pause_ok");
	public static final ImageIcon opt_icon_left_std_app_partonline_abnormal = loadImageIcon("opt_icon_left_std_app_partonline_abnormal");
	public static final ImageIcon opt_icon_left_std_app_partonline_error = loadImageIcon("opt_icon_left_std_app_partonline_error");
	public static final ImageIcon opt_icon_left_std_app_partonline_ok = loadImageIcon("opt_icon_left_std_app_partonline_ok");
	public static final ImageIcon opt_icon_left_std_app_partonline_write_pause_abnormal = loadImageIcon("opt_icon_left_std_app_partonline_write_pause_abnormal");
	public static final ImageIcon opt_icon_left_std_app_partonline_write_pause_error = loadImageIcon("opt_icon_left_std_app_partonline_write_pause_error");
	public static final ImageIcon opt_icon_left_std_app_partonline_write_pause_ok = loadImageIcon("opt_icon_left_std_app_partonline_write_pause_ok");
	public static final ImageIcon opt_icon_std_app_offline = loadImageIcon("opt_icon_std_app_offline");
	public static final ImageIcon opt_icon_std_app_online_abnormal = loadImageIcon("opt_icon_std_app_online_abnormal");
	public static final ImageIcon opt_icon_std_app_online_error = loadImageIcon("opt_icon_std_app_online_error");
	public static final ImageIcon opt_icon_std_app_online_ok = loadImageIcon("opt_icon_std_app_online_ok");
	public static final ImageIcon opt_icon_std_app_online_write_pause_abnormal = loadImageIcon("opt_icon_std_app_online_write_pause_abnormal");
	public static final ImageIcon opt_icon_std_app_online_write_pause_error = loadImageIcon("opt_icon_std_app_online_write_pause_error");
	public static final ImageIcon opt_icon_std_app_online_write_pause_ok = loadImageIcon("opt_icon_std_app_online_write_pause_ok");
	public static final ImageIcon opt_icon_std_app_partonline_abnormal = loadImageIcon("opt_icon_std_app_partonline_abnormal");
	public static final ImageIcon opt_icon_std_app_partonline_error = loadImageIcon("opt_icon_std_app_partonline_error");
	public static final ImageIcon opt_icon_std_app_partonline_ok = loadImageIcon("opt_icon_std_app_partonline_ok");
	public static final ImageIcon opt_icon_std_app_partonline_write_pause_abnormal = loadImageIcon("opt_icon_std_app_partonline_write_pause_abnormal");
	public static final ImageIcon opt_icon_std_app_partonline_write_pause_error = loadImageIcon("opt_icon_std_app_partonline_write_pause_error");
	public static final ImageIcon opt_icon_std_app_partonline_write_pause_ok = loadImageIcon("opt_icon_std_app_partonline_write_pause_ok");
	/**
	 * The "focus" test makes this a dark 16x16 square.
	 */
	public static final ImageIcon opt_icon_view_app_service_focus_backgroud = loadImageIcon("opt_icon_view_app_service_focus_backgroud");
	/**
	 * The metro, owner, target and will images carry no marker and come out as light 16x16
	 * squares.
	 */
	public static final ImageIcon opt_icon_view_app_service_metro_offline_active = loadImageIcon("opt_icon_view_app_service_metro_offline_active");
	public static final ImageIcon opt_icon_view_app_service_metro_offline_standby = loadImageIcon("opt_icon_view_app_service_metro_offline_standby");
	public static final ImageIcon opt_icon_view_app_service_metro_online_active = loadImageIcon("opt_icon_view_app_service_metro_online_active");
	public static final ImageIcon opt_icon_view_app_service_metro_online_standby = loadImageIcon("opt_icon_view_app_service_metro_online_standby");
	public static final ImageIcon opt_icon_view_app_service_metro_will_active = loadImageIcon("opt_icon_view_app_service_metro_will_active");
	public static final ImageIcon opt_icon_view_app_service_offline_owner = loadImageIcon("opt_icon_view_app_service_offline_owner");
	public static final ImageIcon opt_icon_view_app_service_offline_target = loadImageIcon("opt_icon_view_app_service_offline_target");
	public static final ImageIcon opt_icon_view_app_service_online_owner = loadImageIcon("opt_icon_view_app_service_online_owner");
	public static final ImageIcon opt_icon_view_app_service_online_target = loadImageIcon("opt_icon_view_app_service_online_target");
	/**
	 * The select background is dark through "_select", while unselect keeps FILL, because no
	 * underscore comes right before its "sel".
	 */
	public static final ImageIcon opt_icon_view_app_service_select_backgroud = loadImageIcon("opt_icon_view_app_service_select_backgroud");
	public static final ImageIcon opt_icon_view_app_service_unselect_backgroud = loadImageIcon("opt_icon_view_app_service_unselect_backgroud");
	public static final ImageIcon opt_icon_view_app_service_will_owner = loadImageIcon("opt_icon_view_app_service_will_owner");
	public static final ImageIcon opt_icon_view_app_service_will_target = loadImageIcon("opt_icon_view_app_service_will_target");
	/**
	 * All sixteen connection arrows, four directions by four states, are 16x16 FILL squares, so
	 * neither direction nor state leaves a visible mark.
	 */
	public static final ImageIcon opt_icon_view_cnn_arrow_left_err = loadImageIcon("opt_icon_view_cnn_arrow_left_err");
	public static final ImageIcon opt_icon_view_cnn_arrow_left_pause = loadImageIcon("opt_icon_view_cnn_arrow_left_pause");
	public static final ImageIcon opt_icon_view_cnn_arrow_left_start = loadImageIcon("opt_icon_view_cnn_arrow_left_start");
	public static final ImageIcon opt_icon_view_cnn_arrow_left_stop = loadImageIcon("opt_icon_view_cnn_arrow_left_stop");
	public static final ImageIcon opt_icon_view_cnn_arrow_north_err = loadImageIcon("opt_icon_view_cnn_arrow_north_err");
	public static final ImageIcon opt_icon_view_cnn_arrow_north_pause = loadImageIcon("opt_icon_view_cnn_arrow_north_pause");
	public static final ImageIcon opt_icon_view_cnn_arrow_north_start = loadImageIcon("opt_icon_view_cnn_arrow_north_start");
	public static final ImageIcon opt_icon_view_cnn_arrow_north_stop = loadImageIcon("opt_icon_view_cnn_arrow_north_stop");
	public static final ImageIcon opt_icon_view_cnn_arrow_right_err = loadImageIcon("opt_icon_view_cnn_arrow_right_err");
	public static final ImageIcon opt_icon_view_cnn_arrow_right_pause = loadImageIcon("opt_icon_view_cnn_arrow_right_pause");
	public static final ImageIcon opt_icon_view_cnn_arrow_right_start = loadImageIcon("opt_icon_view_cnn_arrow_right_start");
	public static final ImageIcon opt_icon_view_cnn_arrow_right_stop = loadImageIcon("opt_icon_view_cnn_arrow_right_stop");
	public static final ImageIcon opt_icon_view_cnn_arrow_south_err = loadImageIcon("opt_icon_view_cnn_arrow_south_err");
	public static final ImageIcon opt_icon_view_cnn_arrow_south_pause = loadImageIcon("opt_icon_view_cnn_arrow_south_pause");
	public static final ImageIcon opt_icon_view_cnn_arrow_south_start = loadImageIcon("opt_icon_view_cnn_arrow_south_start");
	public static final ImageIcon opt_icon_view_cnn_arrow_south_stop = loadImageIcon("opt_icon_view_cnn_arrow_south_stop");
	/**
	 * The three plain heartbeat names are light and their _sel twins dark, all 16x16.
	 */
	public static final ImageIcon opt_icon_view_heartbeat_error = loadImageIcon("opt_icon_view_heartbeat_error");
	public static final ImageIcon opt_icon_view_heartbeat_error_sel = loadImageIcon("opt_icon_view_heartbeat_error_sel");
	public static final ImageIcon opt_icon_view_heartbeat_normal = loadImageIcon("opt_icon_view_heartbeat_normal");
	public static final ImageIcon opt_icon_view_heartbeat_normal_sel = loadImageIcon("opt_icon_view_heartbeat_normal_sel");
	public static final ImageIcon opt_icon_view_heartbeat_part_error = loadImageIcon("opt_icon_view_heartbeat_part_error");
	public static final ImageIcon opt_icon_view_heartbeat_part_error_sel = loadImageIcon("opt_icon_view_heartbeat_part_error_sel");
	/**
	 * The eight server border pieces hold both "border" and "focus": the border test sets 3x3 and
	 * the independent focus test sets the dark shade.
	 */
	public static final ImageIcon opt_icon_view_server_border_bottom_left_focus_background = loadImageIcon("opt_icon_view_server_border_bottom_left_focus_background");
	public static final ImageIcon opt_icon_view_server_border_bottom_mid_focus_background = loadImageIcon("opt_icon_view_server_border_bottom_mid_focus_background");
	public static final ImageIcon opt_icon_view_server_border_bottom_right_focus_background = loadImageIcon("opt_icon_view_server_border_bottom_right_focus_background");
	public static final ImageIcon opt_icon_view_server_border_left_focus_background = loadImageIcon("opt_icon_view_server_border_left_focus_background");
	public static final ImageIcon opt_icon_view_server_border_right_focus_background = loadImageIcon("opt_icon_view_server_border_right_focus_background");
	public static final ImageIcon opt_icon_view_server_border_top_left_focus_background = loadImageIcon("opt_icon_view_server_border_top_left_focus_background");
	public static final ImageIcon opt_icon_view_server_border_top_mid_focus_background = loadImageIcon("opt_icon_view_server_border_top_mid_focus_background");
	public static final ImageIcon opt_icon_view_server_border_top_right_focus_background = loadImageIcon("opt_icon_view_server_border_top_right_focus_background");
	/**
	 * Server title pieces: the _focus_background ones are dark and the _normal_background ones
	 * light, all 16x16, as "title" is not "border".
	 */
	public static final ImageIcon opt_icon_view_server_title_round_left_focus_background = loadImageIcon("opt_icon_view_server_title_round_left_focus_background");
	public static final ImageIcon opt_icon_view_server_title_round_left_normal_background = loadImageIcon("opt_icon_view_server_title_round_left_normal_background");
	public static final ImageIcon opt_icon_view_server_title_round_mid_focus_background = loadImageIcon("opt_icon_view_server_title_round_mid_focus_background");
	public static final ImageIcon opt_icon_view_server_title_round_mid_normal_background = loadImageIcon("opt_icon_view_server_title_round_mid_normal_background");
	public static final ImageIcon opt_icon_view_server_title_round_right_focus_background = loadImageIcon("opt_icon_view_server_title_round_right_focus_background");
	public static final ImageIcon opt_icon_view_server_title_round_right_normal_background = loadImageIcon("opt_icon_view_server_title_round_right_normal_background");
	/**
	 * Both sign images end in _focus, so hide and show share the same dark 16x16 look.
	 */
	public static final ImageIcon opt_view_left_sign_hide_focus = loadImageIcon("opt_view_left_sign_hide_focus");
	public static final ImageIcon opt_view_left_sign_show_focus = loadImageIcon("opt_view_left_sign_show_focus");
	/**
	 * The root_, srv_ and unusual_srv_ state icons carry no marker; each is a 16x16 FILL square.
	 */
	public static final ImageIcon root_error = loadImageIcon("root_error");
	public static final ImageIcon root_normal = loadImageIcon("root_normal");
	public static final ImageIcon root_unknown = loadImageIcon("root_unknown");
	public static final ImageIcon root_warn = loadImageIcon("root_warn");
	public static final ImageIcon srv_error = loadImageIcon("srv_error");
	public static final ImageIcon srv_normal = loadImageIcon("srv_normal");
	public static final ImageIcon srv_unknown = loadImageIcon("srv_unknown");
	public static final ImageIcon srv_unknown_unlogin = loadImageIcon("srv_unknown_unlogin");
	public static final ImageIcon srv_warn = loadImageIcon("srv_warn");
	public static final ImageIcon unusual_srv_error = loadImageIcon("unusual_srv_error");
	public static final ImageIcon unusual_srv_normal = loadImageIcon("unusual_srv_normal");
	public static final ImageIcon unusual_srv_unknown_unlogin = loadImageIcon("unusual_srv_unknown_unlogin");
	public static final ImageIcon unusual_srv_warn = loadImageIcon("unusual_srv_warn");
	/**
	 * The center border pieces are 3x3; the normal ones are light, while the select ones are dark
	 * because "_select" passes the "_sel" test.
	 */
	public static final ImageIcon view_server_center_left_normal_border = loadImageIcon("view_server_center_left_normal_border");
	public static final ImageIcon view_server_center_left_select_border = loadImageIcon("view_server_center_left_select_border");
	public static final ImageIcon view_server_center_right_normal_border = loadImageIcon("view_server_center_right_normal_border");
	public static final ImageIcon view_server_center_right_select_border = loadImageIcon("view_server_center_right_select_border");
	/**
	 * The virtual_ server icons carry no marker either, so they match the srv_ ones: light 16x16
	 * squares.
	 */
	public static final ImageIcon virtual_srv_error = loadImageIcon("virtual_srv_error");
	public static final ImageIcon virtual_srv_normal = loadImageIcon("virtual_srv_normal");
	public static final ImageIcon virtual_srv_unknown = loadImageIcon("virtual_srv_unknown");
	public static final ImageIcon virtual_srv_unknown_unlogin = loadImageIcon("virtual_srv_unknown_unlogin");
	public static final ImageIcon virtual_srv_warn = loadImageIcon("virtual_srv_warn");
	public static final ImageIcon virtual_unusual_srv_error = loadImageIcon("virtual_unusual_srv_error");
	public static final ImageIcon virtual_unusual_srv_normal = loadImageIcon("virtual_unusual_srv_normal");
	public static final ImageIcon virtual_unusual_srv_unknown_unlogin = loadImageIcon("virtual_unusual_srv_unknown_unlogin");
	/**
	 * Like the other 188 constants, this one is built when GuiImages is first initialised, so
	 * loading the class creates 189 cached icons at once.
	 */
	public static final ImageIcon virtual_unusual_srv_warn = loadImageIcon("virtual_unusual_srv_warn");
}
