package common.logic.external.http;

/**
 * 图标下载：取回图标文件的全部内容交给插件保存
 */
public class DownLoadIconTask extends HttpTask
{
	public DownLoadIconTask(HttpPlugin httpPlugin)
	{
		super(httpPlugin, 10, 30);
	}
}
