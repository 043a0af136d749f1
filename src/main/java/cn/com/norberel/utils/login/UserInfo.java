package cn.com.norberel.utils.login;

/**
 * 第三方登录注册时的用户信息
 */
public class UserInfo {
}
