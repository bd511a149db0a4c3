package com.talratia.taz.strings;

/**
 * The strings of the SDK's Java side: log texts, preference keys, library, class, field and intent names. A constant
 * without its own text stands for its name.
 */
public enum StringTable {
	acc_action,
	acc_attach,
	acc_attach_act,
	acc_attach_failed,
	acc_behave_wrap,
	acc_c_indicator,
	acc_click_time,
	acc_diff_time,
	acc_h("h"),
	acc_history_clear,
	acc_history_size,
	acc_init_started,
	acc_scn_disabled,
	acc_scn_enabled,
	acc_set_lis_failed,
	acc_t_indicator,
	acc_touch_time,
	acc_trigger_mal,
	acc_trigger_ok,
	acc_using_touch,
	acc_view_accId,
	acc_view_id,
	acc_w("w"),
	acc_wire_fail,
	acc_wire_lis,
	acc_wire_skip,
	acc_x("x"),
	acc_y("y"),
	arch_armeabi("armeabi"),
	arch_mips("mips"),
	arch_mips64("mips64"),
	calling_native_trigger,
	class_gl_play_service_utils("com.google.android.gms.common.GooglePlayServicesUtil"),
	connectivity_action("android.net.conn.CONNECTIVITY_CHANGE"),
	connectivity_extra_no_connectivity("noConnectivity"),
	context_connectivity_service("connectivity"),
	device_arch_not_supported,
	enter,
	err_in_roaming_check,
	err_load_native_code_lib,
	err_load_necessary_libraries,
	err_network_connection_check,
	field_listener_info("mListenerInfo"),
	field_onclick_listener("mOnClickListener"),
	field_ontouch_listener("mOnTouchListener"),
	field_orig_listener("origListener"),
	ignoring_first_sticky_intent,
	intent_action_package_added("android.intent.action.PACKAGE_ADDED"),
	intent_action_package_fully_removed("android.intent.action.PACKAGE_FULLY_REMOVED"),
	intent_action_package_removed("android.intent.action.PACKAGE_REMOVED"),
	intent_action_package_replaced("android.intent.action.PACKAGE_REPLACED"),
	intent_extra_replacing("android.intent.extra.REPLACING"),
	lib_use_full,
	lib_use_native,
	libname_c_pp_shared("c++_shared"),
	libname_cares("cares_"),
	libname_crypto("crypto_"),
	libname_ssl("ssl_"),
	libname_taz("taz_"),
	libname_taz_full("taz_full_"),
	method_isgoogleplay_available("isGooglePlayServicesAvailable"),
	no_active_network,
	no_connectivity,
	str_package("package"),
	tag_taz("taz"),
	taz_id_called_from_tas("called_from_tas"),
	taz_id_job_interval("job_interval"),
	taz_id_run_service("run_service"),
	taz_id_suppress_logs("suppress_logs"),
	taz_init_problem,
	taz_service_prefs_file("taz_service_prefs"),
	trigger_thread_err,
	triggers_reg,
	triggers_registering,
	triggers_unreg,
	using_googleplay_srv,
	using_location_manager,
	view("View"),
	wrong_client_info,
	wrong_context;

	private final String value;

	StringTable() {
		this.value = null;
	}

	StringTable(String value) {
		this.value = value;
	}

	public String value() {
		return value != null ? value : name();
	}
}
