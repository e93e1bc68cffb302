/*
 * Runs a batch of prepaid-card recharges for one target number. start registers a CardTaskBean
 * under the batch key in the static taskMap, then sends one rechargeByCard request per card
 * password. Each response or failure moves its password out of tasks and into successList or
 * failedList. The callback that leaves tasks empty calls onTaskOver, which either reports failure
 * to the UI at once or sends a fee query and a postCardPassPay report. The fee query's result,
 * successful or not, sends the final UPDATEUI_CARD_PREPAID event and removes the batch from
 * taskMap.
 */
package common.logic.external.http.recharge;

import android.os.Bundle;
import android.text.TextUtils;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPrepaidHttpAction extends AbstractAction<LenjoyService>{

	// Pending card recharge batches, keyed by task key
	private static final Map<String, CardTaskBean> taskMap;
	
	static{
		// Static, so a batch registered by one instance is visible to the result callbacks of any
		// other; an entry stays until a final UI event removes it.
		taskMap = new HashMap<String, CardTaskBean>();
	}
	
	public CardPrepaidHttpAction(LenjoyService bindService) {
		super(bindService);
	}

	@Override
	public void create() {

	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioService) {
		boolean isHandle = true;
		switch (message.getSerialNum()) {
		// By now parseData has already moved this password out of tasks, so only the emptiness
		// check is left; the last card to finish triggers onTaskOver.
		case CardPrepaidResult.SerialNum:
			CardPrepaidResult cardPrepaidResult = (CardPrepaidResult) message;
			CardTaskBean bean = taskMap.get(cardPrepaidResult.task_key);
			if(bean.tasks.isEmpty()){
				onTaskOver(bean, cardPrepaidResult.userTel, cardPrepaidResult.task_key);
			}
			break;
		// Final step of a batch with at least one success: reports retcode 100 with both lists and
		// the parsed fee, then drops the batch. phoneFee is 0.0 unless the fee response had
		// Retcode 100.
		case QueryFeeResult.SerialNum:
			QueryFeeResult feeResult = (QueryFeeResult) message;
			CardTaskBean cardTaskBean = taskMap.get(feeResult.task_key);
			Bundle rb = new Bundle();
			rb.putInt("retcode", 100);
			rb.putStringArrayList("fail_list", cardTaskBean.failedList);
			rb.putStringArrayList("success_list", cardTaskBean.successList);
			rb.putString("userTel", feeResult.userTel);
			rb.putDouble("phoneFee", feeResult.phoneFee);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_CARD_PREPAID, rb);
			
			taskMap.remove(feeResult.task_key);
			break;
		// The pay report is only logged; the batch is closed by the fee query, not by this result.
		case PostCardPassPayResult.SerialNum:
			LenjoyLog.i("back", "===========postCardPassPay ioHandle");
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	/**
	 * With at least one success and a logged-in user, it sends two requests and leaves the batch
	 * in taskMap for the fee result to close; otherwise it reports retcode 101 at once. Example: 3
	 * passwords, 0 successes gives an immediate 101 event with a fail_list of 3 and an empty
	 * success_list.
	 */
	private void onTaskOver(CardTaskBean taskBean, String userTel, String task_key){
		if(!taskBean.successList.isEmpty() && SharedStatic.user != null){
			queryPhoneFee(userTel, task_key);
			String sccount = SharedStatic.user.getString("account");
			// userTel is the recharged number (objPhone from start), so the report pairs
			// objPhone=userTel with userPhone=the logged-in account.
			postCardPassPay(taskBean, userTel, sccount);
		}else{
			Bundle rb = new Bundle();
			rb.putInt("retcode", 101);
			rb.putStringArrayList("fail_list", taskBean.failedList);
			rb.putStringArrayList("success_list", taskBean.successList);
			rb.putString("userTel", userTel);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_CARD_PREPAID, rb);
			
			taskMap.remove(task_key);
		}
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult taskResult,
			TaskService ioService) {
		taskResult.getError().printStackTrace();
		boolean isHandle = true;
		switch (taskResult.getSerialNum()) {
		case CardPrepaidResult.SerialNum:
			LenjoyLog.i("back", "===========cardPrepaid exception"+ taskResult.getError().getMessage());
			CardPrepaidResult cardPrepaidResult;
			// A failure may arrive as the HttpTask wrapper or as the plugin itself; both are
			// unwrapped to reach task_key and pwd.
			if(taskResult instanceof HttpTask){
				cardPrepaidResult = (CardPrepaidResult) ((HttpTask) taskResult).httpPlugin;
			}else{
				cardPrepaidResult = (CardPrepaidResult) taskResult;
			}
			CardTaskBean bean = taskMap.get(cardPrepaidResult.task_key);
			// Only a password still pending is moved to failedList; parseData removes it from
			// tasks before reading the body, so a parse that threw later may already have taken it
			// out.
			if(bean.tasks.contains(cardPrepaidResult.pwd)){
				bean.tasks.remove(cardPrepaidResult.pwd);
				bean.failedList.add(cardPrepaidResult.pwd);
			}
			// A failed card can be the last outstanding one, so a batch can end here as well as in
			// ioHandle.
			if(bean.tasks.isEmpty()){
				onTaskOver(bean, cardPrepaidResult.userTel, cardPrepaidResult.task_key);
			}
			break;
		// The fee query failed after the recharges ran: both lists are still reported, with
		// retcode 101 and phoneFee at its default, and the batch is removed.
		case QueryFeeResult.SerialNum:
			QueryFeeResult feeResult;
			if(taskResult instanceof HttpTask){
				feeResult = (QueryFeeResult) ((HttpTask) taskResult).httpPlugin;
			}else{
				feeResult = (QueryFeeResult) taskResult;
			}
			CardTaskBean cardTaskBean = taskMap.get(feeResult.task_key);
			Bundle rb = new Bundle();
			rb.putInt("retcode", 101);
			rb.putStringArrayList("fail_list", cardTaskBean.failedList);
			rb.putStringArrayList("success_list", cardTaskBean.successList);
			rb.putString("userTel", feeResult.userTel);
			rb.putDouble("phoneFee", feeResult.phoneFee);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_CARD_PREPAID, rb);
			
			taskMap.remove(feeResult.task_key);
			break;
		case PostCardPassPayResult.SerialNum:
			LenjoyLog.w("back", "===========postCardPassPay exceptionCaught");
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public <E> void start(E e) {
		// Expects a Bundle carrying task_key, passwords, objPhone and userPhone; any other
		// argument is ignored.
		if (e==null || !(e instanceof Bundle)) {
			return;
		}
		Bundle bundle = (Bundle) e;
		String key = bundle.getString("task_key");
		ArrayList<String> pwds = bundle.getStringArrayList("passwords");
		String objPhone = bundle.getString("objPhone");
		String userPhone = bundle.getString("userPhone");
		// The batch is registered before any request goes out because every response looks it up
		// by key. An empty passwords list registers a batch but sends nothing, so no event
		// follows.
		CardTaskBean taskBean = new CardTaskBean(pwds);
		taskMap.put(key, taskBean);
		for (String pwd : pwds) {
			LenjoyLog.i("back", "CardPrepaid..............");
			CardPrepaidResult result = new CardPrepaidResult("http://203.0.113.10:8080/wanku/client_api.htm", objPhone,
					key, pwd);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			// The package's Time and the SecurityCode come from one timestamp, so both must be
			// taken together for each request.
			String time = LenjoyUtil.getTimestamp();
			String securityCode = LenjoyUtil.getEncryptTimestamp(time);
			params.put("SecurityCode", securityCode);
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("Cmd", "rechargeByCard");
				reqObj.put("Time", time);
				JSONObject body = new JSONObject();
				body.put("userPhone", userPhone);
				body.put("objPhone", objPhone);
				body.put("cardPwd", pwd);
				body.put("type", 1);
				reqObj.put("Body", body);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			params.put("Package", reqObj.toString());
			result.setParams(params);
			// 各卡依次充值：结果解析改动同一张任务表
			bService.ioService.requestService(
					new HttpTask(result), true, getBindSerial());
		}
	}

	@Override
	public <E> void start(E e, int arg1) {
		
	}

	/**
	 * Queries the fee for the logged-in account, not for the recharged number, passing that
	 * account's stored HCode as province. The target number and batch key ride in the result
	 * object so ioHandle can find the batch. Nothing is sent without a user or a non-empty
	 * account.
	 */
	private void queryPhoneFee(String userTel, String task_key){
		if(SharedStatic.user != null){
			String phone = SharedStatic.user.getString("account");
			if(!Util.isEmpty(phone)){
				BasePreferenceDao spd = new BasePreferenceDao(bService, phone);
				int hcode = spd.getHCode();
				QueryFeeResult result = new QueryFeeResult("http://203.0.113.10:8080/wanku/client_api.htm", userTel, task_key);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Token", "dev");
				String time = LenjoyUtil.getTimestamp();
				String securityCode = LenjoyUtil.getEncryptTimestamp(time);
				params.put("SecurityCode", securityCode);
				JSONObject reqObj = new JSONObject();
				try {
					reqObj.put("Cmd", "queryPhoneFee");
					reqObj.put("Time", time);
					JSONObject body = new JSONObject();
					body.put("userPhone", phone);
					body.put("province", hcode);
					reqObj.put("Body", body);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				LenjoyLog.i("back", "===========querytariff request:"+reqObj.toString());
				params.put("Package", reqObj.toString());
				result.setParams(params);
				bService.ioService.requestService(
						new HttpTask(result), getBindSerial());
			}
		}
	}
	
	/**
	 * Sends the successful card passwords as one comma-joined string, e.g. ["a","b"] becomes
	 * "a,b".
	 */
	private void postCardPassPay(CardTaskBean taskBean, String objPhone, String userPhone){
		PostCardPassPayResult result = new PostCardPassPayResult("http://203.0.113.10:8080/wanku/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		String securityCode = LenjoyUtil.getEncryptTimestamp(time);
		params.put("SecurityCode", securityCode);
		JSONObject reqObj = new JSONObject();
		try {
			reqObj.put("Cmd", "postCardPassPay");
			reqObj.put("Time", time);
			JSONObject body = new JSONObject();
			body.put("userPhone", userPhone);
			body.put("objPhone", objPhone);
			body.put("cardPassList", TextUtils.join(",", taskBean.successList));
			reqObj.put("Body", body);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		LenjoyLog.i("back", "===========postCardPassPay request");
		params.put("Package", reqObj.toString());
		result.setParams(params);
		bService.ioService.requestService(
				new HttpTask(result), getBindSerial());
	}
	
	/**
	 * One instance per card password; it carries the batch key and password so both the parse and
	 * error paths can update the right CardTaskBean.
	 */
	public final class CardPrepaidResult extends HttpPlugin {

		public static final int SerialNum = -12213;

		public String result;
		public int retcode = -1;
		public String userTel;
		public String task_key;
		public String pwd;
		
		public CardPrepaidResult(String url, String userTel, String task_key, String pwd) {
			super(url);
			this.userTel = userTel;
			this.task_key = task_key;
			this.pwd = pwd;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			// Records the card's outcome in the shared batch before ioHandle runs. Null data
			// returns true but leaves the password in tasks.
			if (data != null) {
				String response = new String(data, "utf-8");
				LenjoyLog.i("back", "========parseData===CardPrepaid response:"+response);
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("Retcode");
				CardTaskBean taskBean = taskMap.get(task_key);
				taskBean.tasks.remove(pwd);
				// A Retcode of 100 only means the call went through; the card's own outcome is
				// Body.code. Example: Retcode 100 with code 0 goes to successList with retcode
				// 100; code 5 goes to failedList with 101. A top-level Retcode of 0 also counts as
				// success, since the body is read only on 100.
				if(retcode == 100){
					JSONObject body = jsonObject.getJSONObject("Body");
					retcode = body.getInt("code");
				}
				if(retcode == 0){
					taskBean.successList.add(pwd);
					retcode = 100;
				}else{
					taskBean.failedList.add(pwd);
					retcode = 101;
				}
				result = response;
			}
			return true;
		}
		
		@Override
		public boolean parseData(byte[] extra, int rsp, int howlong) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}
	}

	public final class QueryFeeResult extends HttpPlugin {

		public static final int SerialNum = -12195;

		public int retcode = -1;
		public double phoneFee;
		public String userTel;
		private String task_key;
		
		public QueryFeeResult(String url, String urerTel, String task_key) {
			super(url);
			this.userTel = urerTel;
			this.task_key = task_key;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			if (data != null) {
				String response = new String(data, "utf-8");
				LenjoyLog.i("back", "===========queryPhoneFee response:"+response);
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("Retcode");
				if(retcode == 100){
					JSONObject body = jsonObject.getJSONObject("Body");
					// The value is read under the key pRICE exactly as written.
					phoneFee = body.getDouble("pRICE");
				}
			}
			return true;
		}
		
		@Override
		public boolean parseData(byte[] extra, int rsp, int howlong) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}
	}
	
	public final class PostCardPassPayResult extends HttpPlugin {

		public static final int SerialNum = -12194;

		public int retcode = -1;

		public PostCardPassPayResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			if (data != null) {
				String response = new String(data, "utf-8");
				LenjoyLog.i("back", "===========PostCardPassPay response:"+response);
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("Retcode");
				if(retcode == 100){
					LenjoyLog.i("back", "===========PostCardPassPay SUCCESS");
				}
			}
			return true;
		}
		
		@Override
		public boolean parseData(byte[] extra, int rsp, int howlong) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {

		}
	}
	
	/**
	 * tasks is the very list taken from the start Bundle, not a copy, so removals change that
	 * list; each password moves from it into successList or failedList as its response comes back.
	 */
	class CardTaskBean{
		ArrayList<String> tasks;
		ArrayList<String> successList;
		ArrayList<String> failedList;
		
		public CardTaskBean(ArrayList<String> pwds) {
			this.tasks = pwds;
			this.successList = new ArrayList<String>();
			this.failedList = new ArrayList<String>();
		}
	}
}
