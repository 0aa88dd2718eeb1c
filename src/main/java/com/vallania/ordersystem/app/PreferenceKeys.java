/*
 * Names the preference store and the keys kept in it, grouped by feature into nested holder
 * classes; nothing here reads or writes values. Saved data is looked up by these exact strings.
 * Changing any value cuts the app off from data stored under the old string.
 */
package com.vallania.ordersystem.app;

public class PreferenceKeys {

	/**
	 * Name of the store itself; the constants in the nested classes are keys inside it.
	 */
	public static final String PREFS_NAME = "HPT_Config";

	/**
	 * Each nested class is a static holder of constants only, reached as PreferenceKeys.Group.KEY
	 * with no instance needed.
	 */
	public static class PrivateAgentKeys {
		public static final String PRIVATE_AGENT_FLAG = "private_agent_flag";
	}

	public static class BugFlagKeys {

		public static final String BUG_FLAG_FILE_NAME = "bug_flag_file_name";

	}

	public static class PwdTipKeys {

		/**
		 * key of【是否显示密码引导】
		 */
		public static final String NO_SHOW_PWD_TIP = "no_show_pwd_tip";

	}

	public static class SkinKeys {
		public static final String IS_SKIN_TIME = "is_skin_time";
	}

	public static class CompetitiveKeys {
		public static final String COMPETITIVE_TIME = "competitive_time";
	}

	public static class VersionKeys {
		public static final String VERSION_CODE = "version_code";
	}

	/**
	 * The cart type and the cart data are separate keys, so each is saved and read on its own.
	 */
	public static class ShopcarKeys {
		public static final String SHOPCAR_TYPE = "shopcar_type";
		public static final String SHOPCAR_DATA = "shopcar_data";
	}

	public static class SearchKeys {

		public static final String SEARCH_CONFIG = "search_config";

		/**
		 * The stored string includes its "_v1" suffix. Keep it exactly as is so existing history
		 * can still be read.
		 */
		public static final String HISTORY_SEARCH_V1 = "history_search_v1";

		public static final String IS_SHOW_SPEECH_GUIDE = "is_show_speech_guide";

		public static final String SCAN_HISTORY_SEARCH = "scan_history_search";

	}

	/**
	 * Some stored strings differ from their constant names. HOME_GUIDE_SHOWN is stored as
	 * "is_home_guide_1", and HOME_COUPON_EXPIRY_ARRAY as "home_coupon_expriy_array". Code must use
	 * these exact strings.
	 */
	public static class HomeKeys {

		/**
		 * key of【首页及订货引导是否存在】
		 */
		public static final String HOME_GUIDE_SHOWN = "is_home_guide_1";

		/**
		 * key of【即将到期的优惠券数组】
		 */
		public static final String HOME_COUPON_EXPIRY_ARRAY = "home_coupon_expriy_array";

		/**
		 * key of【是否显示订货引导】
		 */
		public static final String DINGHUO_GUIDE_SHOWN = "is_show_dinghuo_guide";

		/**
		 * key of[历史订货引导是否显示2]
		 */
		public static final String HISTORY_GUIDE_SHOWN_V2 = "is_show_history_guide_v2";

		/**
		 * 蓝牙打印绑定的MAC
		 */
		public static final String BLUETOOTH_ADDRESS = "bluetooth_address";


		/**
		 * 复制Assets目录文件的判断标识
		 */
		public static final String ASSETS_COPY = "assets_copy";

		/**
		 * Kept under its own key, separate from SearchKeys.SEARCH_CONFIG, so the two values never
		 * overwrite each other.
		 */
		public static final String SEARCH_CONFIG_FLUTTER = "search_config_flutter";

		/**
		 * H5版本
		 */
		public static final String H5_VERSION = "h5_version";

		/**
		 * H5文件名称
		 */
		public static final String H5_FILE_NAME = "h5_file_name";


		/**
		 * 检查是否是消费者登录
		 */
		public static final String CHECK_LOGIN_AGENT = "check_login_agent";

		/**
		 * 首页条形码引导图是否已显示
		 */
		public static final String SCAN_TIP_SHOWN = "show_scan_tip";

		/**
		 * 首页通知弹框
		 */
		public static final String NOTIFY_DIALOG_SHOWN = "show_notify_dialog";


		/**
		 * 客户代表
		 */
		public static final String CRM_REPRESENTATIVE_ID = "crm_representative_id";
		/**
		 * Kept under its own key next to CRM_REPRESENTATIVE_ID, so the two are saved and cleared
		 * separately.
		 */
		public static final String CRM_IDENTITY_TIME = "crm_identity_time";

		/**
		 * 扫码下单是否显示引导
		 */
		public static final String SCAN_GUIDE_SHOWN = "is_show_scan_guide";



		/**
		 * 首页配置掩码
		 */
		public static final String HOME_CONFIG_MASK = "home_config_mask";

	}

}
