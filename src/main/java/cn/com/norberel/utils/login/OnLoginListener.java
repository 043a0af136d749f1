package cn.com.norberel.utils.login;

import java.util.HashMap;

public interface OnLoginListener {

	/**
	 * 第三方平台授权成功后的回调
	 * @param platform 登陆的平台
	 * @param res      此次登陆获得的资料
	 * @return         返回true时，用此次授权的资料直接登陆
	 */
	boolean onLogin(String platform, HashMap<String, Object> res);

	/**
	 * @param info     此次登陆的资料
	 */
	boolean onRegister(UserInfo info);

}
