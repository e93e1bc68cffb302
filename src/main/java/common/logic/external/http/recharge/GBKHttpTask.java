package common.logic.external.http.recharge;

import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;

/**
 * 充值接口的请求：参数按 GBK 编码
 */
public class GBKHttpTask extends HttpTask
{
	public GBKHttpTask(HttpPlugin httpPlugin)
	{
		super(httpPlugin);
		charset = "GBK";
	}
}
