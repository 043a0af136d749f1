/*
 * Default button callbacks that dismiss a non-null dialog; subclasses override either one to add
 * behaviour.
 */
package cn.com.norberel.utils.dialog;

/**
 * 用于监听公共对话框中按钮的点击事件，默认实现会关闭对话框。
 */

public abstract class CommonDialogListener1 {
	public void btnLeftClick(CommonDialog mDialog) {
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

	public void btnRightClick(CommonDialog mDialog) {
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

}
