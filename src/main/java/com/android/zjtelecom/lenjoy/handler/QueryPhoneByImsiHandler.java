/*
 * Looks up the phone number for an IMSI with an XML request and stores the result in shared
 * globals. onEncode wraps the IMSI from the event data in a Request document that also holds
 * header fields and a timestamp. onHandle parses the XML reply with the inner SAX handler, which
 * keeps the text found inside PhoneNbr. A successful parse sets the global phone, writes the
 * account_safe flag through SharedStatic.user and completes with the number. An empty or
 * unparsable reply completes with an empty string rather than failing.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.os.Build;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.util.LenjoyUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class QueryPhoneByImsiHandler extends HttpHandler {

	public QueryPhoneByImsiHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onCompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecompress(MessageEvent evt) throws Exception {
		return false;
	}
	
	@Override
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		// ClientType joins a fixed version, a channel name and the device maker and model between
		// '#' separators, giving for example #4.0.0#channel0#Maker Model#.
		StringBuffer sb = new StringBuffer();
		sb.append("<Request><HeaderInfos><ClientType>");
		sb.append("#");
		sb.append("4.0.0");
		sb.append("#");
		sb.append("channel0");
		sb.append("#");
		sb.append(new StringBuilder().append(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString());
		sb.append("#</ClientType><Source>SOURCE_ID</Source><SourcePassword>SOURCE_PASSWORD</SourcePassword><Token></Token><UserLoginName></UserLoginName><Code>imsiInfo</Code><Timestamp>");
		sb.append(LenjoyUtil.getTimestamp());
		sb.append("</Timestamp></HeaderInfos><Content><Attach>test</Attach><FieldData><ImsiNbr>");
		// The caller must pass the IMSI as a String; it is appended as raw text inside ImsiNbr.
		String imsi = (String) evt.getData();
		sb.append(imsi);
		sb.append("</ImsiNbr></FieldData></Content></Request>");
		// Unlike the JSON handlers, the body is the raw XML document in UTF-8, not form-encoded
		// parameters.
		evt.setData(sb.toString().getBytes("UTF-8"));
		LogUtil.i(QueryPhoneByImsiHandler.class.getCanonicalName() + sb.toString());
		return false;
	}

	@Override
	public void onException(ExceptionEvent evt) {
		LogUtil.e(evt.getException().getMessage());
		evt.getFuture().commitException(evt, evt.getException(), false);
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "UTF-8");
		LogUtil.i(QueryPhoneByImsiHandler.class.getCanonicalName() + response);
		if (StringUtil.isNotEmpty(response)) {
			try {
				// 开始正式解析服务器返回来的数据格式
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser saxParser = factory.newSAXParser();
				XMLReader reader = saxParser.getXMLReader();
				// Do not resolve external entities from the server response
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				PhoneParser parser = new PhoneParser();
				reader.setContentHandler(parser);
				Reader r = new InputStreamReader(new ByteArrayInputStream(response.getBytes()), Charset.forName("UTF-8"));
				InputSource is = new InputSource(r);
				reader.parse(is);
				// If the reply has no PhoneNbr element, getPhone returns null, and that null is
				// stored and committed.
				Global.mPhone = parser.getPhone();
				// The flag is written only after parsing succeeds, even when no PhoneNbr was
				// found.
				SharedStatic.user.putBoolean("account_safe", true);
				evt.getFuture().commitComplete(Global.mPhone);
			} catch (Exception e) {
				// Any parser setup or parse failure completes with "" rather than an exception, so
				// callers see failure only as an empty result.
				evt.getFuture().commitComplete("");
			}
		} else {
			evt.getFuture().commitComplete("");
		}
	}
	
	/**
	 * Records the name of the currently open element in mTag, and copies the character data seen
	 * while that name is PhoneNbr into mPhone.
	 */
	private class PhoneParser extends DefaultHandler {
		private String mTag = "";
		private String mPhone;

		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			String _data = new String(ch, start, length);
			// Text is captured only while the current element is PhoneNbr; text in any other
			// element is ignored.
			if (mTag.equals("PhoneNbr"))
				mPhone = _data;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// The tag is reset on every closing element, so text after </PhoneNbr> and before the
			// next opening tag is not taken as the number.
			mTag = "";
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// localName can be empty when the parser is not namespace-aware, so the qualified name
			// is used instead.
			mTag = StringUtil.isNotEmpty(localName) ? localName : qName;
		}
		 public String getPhone() {
			return mPhone;
		}
	}

	@Override
	public void onDispose() {
		
	}
}
