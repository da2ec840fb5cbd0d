// Stand-in for the app's backend (see Backend): the requests of one area of the app.
package standin;

import static standin.TradingRoutes.signedIn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** Account: log in, codes (SMS and voice), register, reset, change password and phone, identification. */
class AccountRoutes {

	static void register(final Backend b) {
		// validate token (from getValidateToken) to the user and the kind of change it allows
		final Map<String, Object[]> validations = new HashMap<String, Object[]>();
		final Random random = new Random();
		// phones whose current code was already read out by the voice service (once per code)
		final Set<String> voiced = new HashSet<String>();

		b.php.put("login", r -> {
			JSONObject user = b.find("users", "phone", r.get("phone"));
			if (user == null || !user.getString("password").equalsIgnoreCase(r.get("password"))) {
				return Backend.fail("手机号或密码错误");
			}
			return signInReply(b, r, user, "登录成功");
		});
		// The code "sent" by SMS: kept under sentCodes by phone, where a test reads it as the user would.
		b.php.put("getIdentifyingCode", r -> {
			String phone = r.get("phone");
			boolean known = b.find("users", "phone", phone) != null;
			if ("4".equals(r.get("typeId")) ? !known : known) {
				return Backend.fail(known ? "该手机号已注册" : "该手机号未注册");
			}
			if ("3".equals(r.get("typeId")) && b.user(r) == null) {
				return Backend.fail("请先登录");
			}
			b.data.getJSONObject("sentCodes").put(phone, String.valueOf(1000 + random.nextInt(9000)));
			voiced.remove(phone);
			return done("验证码已发送");
		});
		b.php.put("register", r -> {
			String phone = r.get("phone");
			if (b.find("users", "phone", phone) != null) {
				return Backend.fail("该手机号已注册");
			}
			if (!codeMatches(b, phone, r.get("identifyingCode"))) {
				return Backend.fail("验证码错误");
			}
			String referee = r.get("referee");
			if (!referee.isEmpty() && b.find("users", "inviteCode", referee) == null
					&& b.find("users", "phone", referee) == null) {
				JSONObject reply = Backend.fail("推荐编码不存在");
				reply.put("status", "204");
				return reply;
			}
			b.data.getJSONObject("sentCodes").remove(phone);
			JSONObject user = JSON.parseObject(b.data.getJSONObject("newUser").toJSONString());
			user.put("faId", String.valueOf(500 + b.list("users").size() + 1));
			user.put("phone", phone);
			user.put("password", r.get("password"));
			user.put("referee", referee);
			b.list("users").add(user);
			return signInReply(b, r, user, "注册成功");
		});
		b.php.put("reset", r -> {
			JSONObject user = b.find("users", "phone", r.get("phone"));
			if (user == null || !codeMatches(b, r.get("phone"), r.get("identifyingCode"))) {
				return Backend.fail(user == null ? "该手机号未注册" : "验证码错误");
			}
			b.data.getJSONObject("sentCodes").remove(r.get("phone"));
			user.put("password", r.get("password"));
			signOut(b, user);
			return done("密码重置成功");
		});
		b.php.put("getValidateToken", r -> {
			JSONObject user = b.user(r);
			if (user == null || !user.getString("password").equalsIgnoreCase(r.get("password"))) {
				return Backend.fail(user == null ? "请先登录" : "密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			validations.put(token, new Object[] { user, r.get("typeId") });
			JSONObject result = new JSONObject();
			result.put("validateToken", token);
			return Backend.ok(result);
		});
		b.php.put("editPassword", r -> {
			JSONObject user = validated(b, validations, r, "1");
			if (user == null) {
				return Backend.fail("验证已失效，请重新验证");
			}
			validations.remove(r.get("validateToken"));
			user.put("password", r.get("newPassword"));
			signOut(b, user);
			return done("密码修改成功");
		});
		b.php.put("editPhone", r -> {
			String phone = r.get("phone");
			JSONObject user = validated(b, validations, r, "2");
			if (user == null || !codeMatches(b, phone, r.get("identifyingCode"))) {
				return Backend.fail(user == null ? "验证已失效，请重新验证" : "验证码错误");
			}
			validations.remove(r.get("validateToken"));
			b.data.getJSONObject("sentCodes").remove(phone);
			user.put("phone", phone);
			signOut(b, user);
			return done("手机号更换成功");
		});
		// An upload token as a server makes one with the account's key pair: access key, signature, and the encoded
		// put policy (the bucket, for an hour).
		b.php.put("getQiniuToken", r -> signedIn(b, r, (user, faId) -> {
			JSONObject qiniu = b.data.getJSONObject("qiniu");
			JSONObject policy = new JSONObject(true);
			policy.put("scope", qiniu.getString("bucket"));
			policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
			String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
			String sign = QiniuStandin.sign(qiniu.getString("secretKey"), encoded);
			JSONObject result = new JSONObject();
			result.put("qiniuToken", qiniu.getString("accessKey") + ":" + sign + ":" + encoded);
			return Backend.ok(result);
		}));
		// The voice-code service: it reads out the code last sent by SMS, once per code.
		b.java.put("/sms/smsservice/v2/voiceidentifycode/send", r -> {
			JSONObject sent = JSON.parseObject(r.get("data"));
			String phone = sent.getString("cellphoneNumber");
			boolean ok = b.data.getJSONObject("sentCodes").containsKey(phone) && voiced.add(phone);
			JSONObject reply = new JSONObject(true);
			reply.put("status", ok ? 0 : 1);
			reply.put("errCode", ok ? 0 : 1001);
			reply.put("message", ok ? "" : "验证码已失效，请重新获取");
			return reply;
		});
	}

	/** Signs the user in on the device the request names. */
	private static JSONObject signInReply(Backend b, Backend.Request r, JSONObject user, String message) {
		JSONObject result = new JSONObject(true);
		result.put("loginToken", b.signIn(user, r.get("deviceName")));
		result.put("faId", user.getString("faId"));
		JSONObject reply = Backend.ok(result);
		reply.put("message", message);
		return reply;
	}

	/** Success with the message of what was done. */
	static JSONObject done(String message) {
		JSONObject reply = Backend.ok("");
		reply.put("message", message);
		return reply;
	}

	private static boolean codeMatches(Backend b, String phone, String code) {
		return !code.isEmpty() && code.equals(b.data.getJSONObject("sentCodes").getString(phone));
	}

	/** Ends every session of the user: the next request with an old token is logged out. */
	private static void signOut(Backend b, JSONObject user) {
		b.sessions.values().removeIf(u -> u == user);
	}

	/** The signed-in user whose validate token allows this kind of change (dropped once it is made), or null. */
	private static JSONObject validated(Backend b, Map<String, Object[]> validations, Backend.Request r, String type) {
		Object[] found = validations.get(r.get("validateToken"));
		JSONObject user = b.user(r);
		return found != null && found[0] == user && type.equals(found[1]) ? user : null;
	}
}
