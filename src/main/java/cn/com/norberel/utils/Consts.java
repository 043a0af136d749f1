package cn.com.norberel.utils;

/**
 * 常量：服务器地址及各网页地址
 */
public class Consts {

    /** 服务器 host:port（不带协议），可由系统属性 norberel.host 指定 */
    public static String HOST = System.getProperty("norberel.host", "localhost:8080");

    /** webservice 地址 */
    public static String Url = "http://" + HOST + "/webservice.asmx";
    /** 新闻页 */
    public static String WEB = "http://" + HOST + "/news.aspx";
    /** 收费标准 */
    public static String PRICE = "http://" + HOST + "/price.aspx?";
    /** 拼车线路价格 */
    public static String CARPRICE = "http://" + HOST + "/carprice.aspx?";
    /** 代驾券使用说明 */
    public static String DJJ = "http://" + HOST + "/djj.html";
    /** 注册协议 */
    public static String REG = "http://" + HOST + "/reg.html";
    /** 合作加盟 */
    public static String COOPEAR = "http://" + HOST + "/cooperate.html";
    /** 客服 */
    public static String Service = "http://" + HOST + "/service.html";
    /** 隐私政策 */
    public static String YINSI = "http://" + HOST + "/yinsi.html";
    /** 司机头像 */
    public static String PHOTO = "http://" + HOST + "/photo/";
    /** 简历照片 */
    public static String PERSONPIC = "http://" + HOST + "/personpic/";
}
