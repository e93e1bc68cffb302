package common.consts;

import common.util.ECPAppConfig;

/**
 * 应用的配置
 */
public class LenjoyAppConfig {

	/** 渠道号，与 ECPAppConfig 的渠道号为同一个 */
	public static final String CHANNEL_TYPE = ECPAppConfig.KEY_CHANNELTYPE;
}
