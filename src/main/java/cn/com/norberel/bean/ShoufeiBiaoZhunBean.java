/*
 * Holds one record of eighteen String values as a mutable, serializable bean with a getter and a
 * setter per field. No method converts, validates or relates one field to another, so any parsing,
 * defaulting or consistency checks fall to the code that fills or reads an instance. Instances can
 * be passed between components through Java serialization, for example as an Intent extra, because
 * the class implements Serializable.
 */
package cn.com.norberel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and instances serialized under the old shape then fail to
 * deserialize.
 */
public class ShoufeiBiaoZhunBean implements Serializable {
	/**
	 * Every field starts as null and stays null until its setter runs. Readers must therefore
	 * handle null as well as whatever text the setter received, since nothing is trimmed or
	 * checked.
	 */
	private String carmode;
	private String carmodename;
	private String chaoshidengdaifei;
	private String clientbaoxian;
	private String daijinquanshiyongbili;
	private String denghoufeidanweishijian;
	private String denghoufeishijiandanjia;
	private String endtime;
	private String isgongliordate;

	private String jiashoujiage;
	private String jichugonglishu;
	private String jichujiage;
	private String meichaochugonglishu;
	private String meichaochugonglishujiage;
	private String msg;
	private String starttime;
	private String tiji;
	private String waitminute;
	
	/**
	 * Each accessor pair only reads or writes its own field. Returning the stored String reference
	 * directly is harmless, because Strings are immutable.
	 */
	public String getCarmode() {
		return carmode;
	}

	public void setCarmode(String carmode) {
		this.carmode = carmode;
	}

	public String getCarmodename() {
		return carmodename;
	}

	public void setCarmodename(String carmodename) {
		this.carmodename = carmodename;
	}

	public String getChaoshidengdaifei() {
		return chaoshidengdaifei;
	}

	public void setChaoshidengdaifei(String chaoshidengdaifei) {
		this.chaoshidengdaifei = chaoshidengdaifei;
	}

	public String getClientbaoxian() {
		return clientbaoxian;
	}

	public void setClientbaoxian(String clientbaoxian) {
		this.clientbaoxian = clientbaoxian;
	}

	public String getDaijinquanshiyongbili() {
		return daijinquanshiyongbili;
	}

	public void setDaijinquanshiyongbili(String daijinquanshiyongbili) {
		this.daijinquanshiyongbili = daijinquanshiyongbili;
	}

	public String getDenghoufeidanweishijian() {
		return denghoufeidanweishijian;
	}

	public void setDenghoufeidanweishijian(String denghoufeidanweishijian) {
		this.denghoufeidanweishijian = denghoufeidanweishijian;
	}

	public String getDenghoufeishijiandanjia() {
		return denghoufeishijiandanjia;
	}

	public void setDenghoufeishijiandanjia(String denghoufeishijiandanjia) {
		this.denghoufeishijiandanjia = denghoufeishijiandanjia;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getIsgongliordate() {
		return isgongliordate;
	}

	public void setIsgongliordate(String isgongliordate) {
		this.isgongliordate = isgongliordate;
	}

	public String getJiashoujiage() {
		return jiashoujiage;
	}

	public void setJiashoujiage(String jiashoujiage) {
		this.jiashoujiage = jiashoujiage;
	}

	public String getJichugonglishu() {
		return jichugonglishu;
	}

	public void setJichugonglishu(String jichugonglishu) {
		this.jichugonglishu = jichugonglishu;
	}

	public String getJichujiage() {
		return jichujiage;
	}

	public void setJichujiage(String jichujiage) {
		this.jichujiage = jichujiage;
	}

	public String getMeichaochugonglishu() {
		return meichaochugonglishu;
	}

	public void setMeichaochugonglishu(String meichaochugonglishu) {
		this.meichaochugonglishu = meichaochugonglishu;
	}

	public String getMeichaochugonglishujiage() {
		return meichaochugonglishujiage;
	}

	public void setMeichaochugonglishujiage(String meichaochugonglishujiage) {
		this.meichaochugonglishujiage = meichaochugonglishujiage;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTiji() {
		return tiji;
	}

	public void setTiji(String tiji) {
		this.tiji = tiji;
	}

	public String getWaitminute() {
		return waitminute;
	}

	public void setWaitminute(String waitminute) {
		this.waitminute = waitminute;
	}
}
