/*
 * Declares the package's custom push permission name as a string constant.
 */
package cn.com.norberel;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String norberel="baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.com.norberel"; 
	}
}
