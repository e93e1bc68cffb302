package common.logic.io.socket.protocol.util;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import common.util.LenjoyLog;

/**
 * ECP报文(XML)的简单读写
 */
public class SimpleXmlHelper {

	/**
	 * 取第一个名为name的属性值；没有该属性时返回null
	 */
	public static String getPropValue(String xml, String name) {
		if (xml == null || name == null) {
			return null;
		}
		String key = name + "=\"";
		int from = 0;
		while (true) {
			int start = xml.indexOf(key, from);
			if (start < 0) {
				return null;
			}
			// 属性名前须是空白，避免 id 匹配到 senderid
			if (start > 0 && Character.isWhitespace(xml.charAt(start - 1))) {
				int end = xml.indexOf('"', start + key.length());
				if (end < 0) {
					return null;
				}
				return xml.substring(start + key.length(), end);
			}
			from = start + key.length();
		}
	}

	/**
	 * 取第一个名为tag的元素的内容；没有该元素或为空元素时返回""
	 */
	public static String getTagValue(String xml, String tag) {
		if (xml == null || tag == null) {
			return "";
		}
		String open = "<" + tag;
		int from = 0;
		while (true) {
			int start = xml.indexOf(open, from);
			if (start < 0) {
				return "";
			}
			int after = start + open.length();
			if (after >= xml.length()) {
				return "";
			}
			char c = xml.charAt(after);
			if (c == '>' || c == '/' || Character.isWhitespace(c)) {
				int gt = xml.indexOf('>', after);
				if (gt < 0 || xml.charAt(gt - 1) == '/') {
					return "";
				}
				int close = xml.indexOf("</" + tag + ">", gt + 1);
				if (close < 0) {
					return "";
				}
				return xml.substring(gt + 1, close);
			}
			from = after;
		}
	}

	public static String xmlEscape(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String xmlUnEscape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * 用SAX解析整段XML，交给handler
	 */
	public static void parseXml(DefaultHandler handler, String xml) {
		try {
			SAXParserFactory.newInstance().newSAXParser()
					.parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			LenjoyLog.e("SimpleXmlHelper", "parseXml", e);
		}
	}

	public static String buildStrByTagAndValue(String tag, String value) {
		return "<" + tag + ">" + (value == null ? "" : value) + "</" + tag + ">";
	}
}
