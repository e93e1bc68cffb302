/*
 * Pulls a code or account name out of incoming SMS text by matching fixed message wording; each
 * method returns the trimmed capture, or null when either argument is null or the wording does not
 * match. num is only null-checked.
 */
package common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonSMSCheck {
	
	public static String checkVerifySms(String num,String sms){
		String vsms=null;
		if(num != null && sms != null){
			String regex="您的验证码为(.+)，本短信为玩库业务激活提示码，不产生任何费用，感谢使用玩库！";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(sms.trim());
			if(m.find()){
				vsms =  m.group(1).trim();
			}
		}
		return vsms;
	}
	
	public static String checkVerifySmsChangePass(String num,String sms){
		String vsms=null;
		if(num != null && sms != null){
			// The sender alternation is group 2 here, so the code is group 1; in checkFindPswSms
			// the alternation comes first and the code is group 2.
			String regex3="您申请了重新设置翼聊密码，验证码为(.+)，有效时间5分钟。【(翼聊|协同通信)】";
			Pattern p3 = Pattern.compile(regex3);
			Matcher m3 = p3.matcher(sms.trim());
			if(m3.find()){
				vsms =  m3.group(1).trim();
			}
		}
		return vsms;
	}
	
	public static String checkVerifySms4SinaMsg(String num,String sms){
		String vsms=null;
		if(num != null && sms != null){
			String regex="您的微博帐号为(.+)，请妥善保存！";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(sms.trim());
			if(m.find()){
				vsms =  m.group(1).trim();
			}
		}
		return vsms;
	}
	
	public static String checkFindPswSms(String num,String sms){
		String vsms=null;
		if(num != null && sms != null){
			String regex="您申请了重新设置(翼聊|协同通信)密码，验证码为(.+)，有效时间5分钟。";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(sms.trim());
			if(m.find()){
				vsms =  m.group(2).trim();
			}
		}
		return vsms;
	}
}
