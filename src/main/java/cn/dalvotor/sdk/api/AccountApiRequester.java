/*
 * Account, gift package, config and content requests to the SDK's HTTP API, each made as a
 * blocking call that returns the reply text or null, so these calls belong off the main thread.
 * Every method takes the same path: build a JSON body, add the shared device fields with
 * addCommonParams, encrypt it with a key derived from the current second, send it as p beside ts
 * and the ct/ac route through postRequest, then read the reply. A few methods then hand the reply
 * to parseJsonData to decrypt its data part; the rest return it as received. The user id sent by
 * most calls is the static userId that getInstance refreshes from DalvotorService.session.
 */
package cn.dalvotor.sdk.api;

import android.content.Context;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.util.Logger;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApiRequester extends ApiRequester {

	/**
	 * One shared instance, built with the context of the first getInstance call; contexts passed
	 * later are not used.
	 */
	static AccountApiRequester instance;

	public static AccountApiRequester getInstance(Context context) {
		if (instance == null) {
			instance = new AccountApiRequester(context);
		}
		// Refreshed on every getInstance call, so a new login is picked up the next time the
		// instance is fetched; with no session the old value stays, which is 0 at start.
		if (null != DalvotorService.session) {
			userId = DalvotorService.session.sessionId;
		}
		return instance;
	}
	
	public AccountApiRequester(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Static and shared by every instance; sent as user_id by most requests below.
	 */
	private static int userId;
	
	/**
     * 话题列表
     * 
     * @param page
     * @return
     */
    public String getTweets(int page) {
    	JSONObject json = new JSONObject();
		try {
			String p;

			// Whole seconds since the epoch, for example 5678 ms gives 5; the same text goes out
			// as the ts query value.
			long ts = System.currentTimeMillis() / 1000;

			json.put("page", page);
			// Reads the session directly instead of userId, so a null session throws here and the
			// catch returns null.
			json.put("user_id", DalvotorService.session.sessionId);
			addCommonParams(json);
			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			// The key depends only on ts: its MD5 is doubled and passed through
			// StrUtil.getEvenStr, and parseJsonData rebuilds a reply key the same way from the
			// reply's own ts.
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "tweet");
			params.put("ts", xtime);
			params.put("p", p);
			// This route has only ct and no ac.
			String url = buildUrl(params);

			Logger.d("tweet url = " + url);
			InputStream is = postRequest(url, null);

			// postRequest gives null when offline, when no client can be built, or after two
			// failed attempts.
			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("tweet result = " + res);
			// The reply's data part is decrypted here; the result is null when the reply has no
			// data object or fails to parse.
			res = parseJsonData(res);
			
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 更换绑定的邮箱
     * @param mail 绑定的邮箱地址
     * @return
     */
    public String bindMail(String mail) {
    	JSONObject json = new JSONObject();
		try {
			
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// userId is 0 until getInstance has seen a session.
			json.put("user_id", userId);
			json.put("email", mail);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "bind_mail");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("bind_mail url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("bind_mail result = " + res);

			// Returned undecrypted, so the caller parses the raw reply.
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 解绑邮箱
     * @return
     */
    public String unbindMail() {
    	JSONObject json = new JSONObject();
		try {
			
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// Only user_id and the common fields are sent; the account is identified by userId
			// alone.
			json.put("user_id", userId);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "unbind_mail");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("unbind_mail url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("unbind_mail result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 获取完善的用户信息
     * @return
     */
    public String getUserInfo() {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "user_info");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("user_info url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("user_info result = " + res);

			// Raw reply text; unlike getLoginDevices this is not run through parseJsonData.
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 绑定手机号码
     * @param phone 手机号码
     * @param code 短信验证码
     * @param sign 验证签名
     * @param timeout 验证码到期时间
     * @return
     */
    public String bindPhone(String phone, String code, 
    			String sign, String timeout) {
    	JSONObject json = new JSONObject();
		try {
			
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			json.put("phone", phone);
			json.put("code", code);
			// The code, its sign and its timeout are forwarded unchanged from the arguments;
			// nothing is checked here.
			json.put("code_sign", sign);
			json.put("code_timeout", timeout);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "bind_phone");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("bind_phone url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("bind_phone result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 解绑手机号码
     * @param phone 手机号码
     * @param code 短信验证码
     * @param sign 验证签名
     * @param timeout 验证码到期时间
     * @return
     */
    public String unbindPhone(String phone, String code, 
    			String sign, String timeout) {
    	JSONObject json = new JSONObject();
		try {
			
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// Same body as bindPhone; only the ac value below differs.
			json.put("user_id", userId);
			json.put("phone", phone);
			json.put("code", code);
			json.put("code_sign", sign);
			json.put("code_timeout", timeout);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "unbind_phone");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("unbindPhone url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("unbindPhone result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 获取登录过的设备
     * @return
     */
    public String getLoginDevices() {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "login_device");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("login_device url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("login_device result = " + res);
			// Decrypted through parseJsonData, so null also means the reply had no data object.
			res = parseJsonData(res);
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 获取已发放的手机礼包和激活码礼包
     * @return
     */
    public String getPackages() {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// No user_id is sent, so the request carries only the common device fields.
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "package");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("package url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("package result = " + res);
			// Decrypted like getLoginDevices; null on a missing data object or a parse failure.
			res = parseJsonData(res);
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 游戏礼包领取
     * @param packageId 礼包id
     * @return
     */
    public String receivePackage(String packageId) {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// packageId goes out as given; a null value is dropped from the JSON by put.
			json.put("package_id", packageId);
			json.put("user_id", userId);
			addCommonParams(json);
			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "package");
			params.put("ac", "receive");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("package receive url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("package receive result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 实名验证
     * @param name 真实姓名
     * @param number id number
     * @param pos log in position
     * @return
     */
    public String verifyRealName(String name, String number, int pos) {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			json.put("real_name", name);
			json.put("id_number", number);
			// pos is forwarded unchanged for the server to read.
			json.put("pos", pos);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "real_name");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("real_name url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("real_name result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 发送验证码
     * @param phone 手机号码
     * @param pos log in position
     * @return
     */
    public String sendCode(String phone, int pos) {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// No user_id is sent, so this works before login.
			json.put("phone", phone);
			json.put("pos", pos);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			// The ct value alone picks the route; no ac is added.
			params.put("ct", "send_code");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("send_code url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("send_code result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 获取职业列表
     * @return
     */
    public String getOccupation() {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// Only the common fields are sent.
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "occupation");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("occupation url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("occupation result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 获取邮编（省份城市）
     * @return
     */
    public String getZone() {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			// Same request shape as getOccupation; only the ac value differs.
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "zone");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("zone url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("zone result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 获取充值额度
     * @return
     */
    public String getChargeLimit(){
        JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			// Reading the limit goes to the cfg group, while setChargeLimit writes it under the
			// user group with the same ac name.
			params.put("ct", "cfg");
			params.put("ac", "charge_limit");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("get_charge_limit url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("get_charge_limit result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

    /**
     * 设置充值额度
     * @param count 额度
     * @return
     */
    public String setChargeLimit(int count) {
        JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			// count is sent as a JSON number, unchecked.
			json.put("count", count);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "charge_limit");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("charge_limit url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("charge_limit result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

	/**
	 * 获取平台攻略列表
	 * @param type 传放置预留
	 * @param page 页
	 * @return 
	 */
	public String getStrategyGuide(int page, int type){
	    
	    JSONObject json = new JSONObject();
	      try {
	        String p;
	        
	        long ts = System.currentTimeMillis() / 1000;

	        json.put("page", page);
	        // type is sent as given beside page.
	        json.put("type", type);
	        // Like getTweets, reads the session directly, so a null session ends in the catch and
	        // null.
	        json.put("user_id", DalvotorService.session.sessionId);
	        addCommonParams(json);
	        p = json.toString();
	        String xtime = ts + "";
	        String md5XTime = EncoderUtil.encodeByMD5(xtime);
	        String key = md5XTime + md5XTime;
	        key = StrUtil.getEvenStr(key);

	        p = Encryption.encrypt(p, key);

	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("ct", "gonglue");
	        params.put("ts", xtime);
	        params.put("p", p);
	        String url = buildUrl(params);
      

	        Logger.d("gonglue url = " + url);
	        InputStream is = postRequest(url, null);
	  
	        if (is == null) {
	          return null;
	        }

	        String res = readStreamToString(is);
	        Logger.d("gonglue result = " + res);
	        // Decrypted through parseJsonData like the other list requests.
	        res = parseJsonData(res);
	        return res;

	      } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	      }
	  }
    
    /**
     * 修改密码
     * @param mode 1-忘记密码，0-登录情况下
     * @param newPwd 新密码
     * @param oldPwd 旧密码
     * @param code 短信验证码
     * @param sign 短信验证码验证所需参数
     * @param timeout 验证码失效时间
     * @return
     */
    public String updatePassword(int mode, String newPwd,
    		String oldPwd, String code, String sign, String timeout){
        JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			json.put("mode", mode);
			
			// Mode 0 sends the old and new passwords, mode 1 sends the new one with the code
			// fields; any other mode sends only user_id and mode with the common fields.
			if (mode == 0) {
				json.put("new_password", newPwd);
				json.put("old_password", oldPwd);
			} else if (mode == 1) {
				json.put("new_password", newPwd);
				json.put("code", code);
				json.put("code_sign", sign);
				json.put("code_timeout", timeout);
			}
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "password");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("updatePassword url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("updatePassword result = " + res);

			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * 完善用户信息 
     * @param province 省
     * @param city 市
     * @param birthday 生日
     * @param sex 性别，1-男，0-女
     * @param occupation 职业
     * @return
     */
    public String updateInfo(String province, String city,
    				String birthday, String sex, String occupation) {
    	JSONObject json = new JSONObject();
		try {
			String p;

			long ts = System.currentTimeMillis() / 1000;

			json.put("user_id", userId);
			json.put("province", province);
			json.put("city", city);
			json.put("birthday", birthday);
			// sex is sent as the string passed in, not as a number.
			json.put("sex", sex);
			json.put("occupation", occupation);
			addCommonParams(json);

			p = json.toString();
			String xtime = ts + "";
			String md5XTime = EncoderUtil.encodeByMD5(xtime);
			String key = md5XTime + md5XTime;
			key = StrUtil.getEvenStr(key);

			p = Encryption.encrypt(p, key);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "update_info");
			params.put("ts", xtime);
			params.put("p", p);
			String url = buildUrl(params);

			Logger.d("update_info url = " + url);
			InputStream is = postRequest(url, null);

			if (is == null) {
				return null;
			}

			String res = readStreamToString(is);
			Logger.d("update_info result = " + res);

			// Raw reply text, returned as received.
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    
	/**
	 * 处理接口2的data结构
	 * 
	 * @param result
	 * @return
	 */
	public String parseJsonData(String result) {
		// Stays null unless decryption completes, so a reply without data, a malformed reply or a
		// failed decrypt all give null.
		String res = null;
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("data")) {
				// The data object must hold both d, the encrypted text, and ts, whose own value
				// rebuilds the key; a missing field throws JSONException.
				String data = json.getJSONObject("data").getString("d");
				String xtime = json.getJSONObject("data").getString("ts");
				String md5XTime = EncoderUtil.encodeByMD5(xtime);
				String key = md5XTime + md5XTime;
				key = StrUtil.getEvenStr(key);
				res = Encryption.decrypt(data, key);
				Logger.d("parseJsonData = " + res);
			}

		} catch (JSONException e) {
			Logger.d("parseJsonData exception ");
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure leaves the result as it is
			Logger.d("parseJsonData exception ");
			e.printStackTrace();
		}
		return res;
	}
}
