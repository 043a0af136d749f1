/*
 * Builds full-width dialogs from inflated layouts and keeps at most one on screen through the
 * static mDialog field. Each show method first calls tryCatchDismiss to close and clear the
 * previous dialog. It then creates a new CommonDialog, wires its buttons, blocks the back key and
 * shows it. Button handlers read mDialog when clicked, so they get whichever dialog is current at
 * that moment. showCommonDialog delegates both buttons to a CommonDialogListener1, while
 * showPrivacyDialog handles its left button itself.
 */
package cn.com.norberel.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.activity.YinSiHtmlActivity;

/**
 * 进行Dialog的显示
 *
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View view) {
        // The style comes from app resources; the window is then stretched to the display width in
        // pixels and shifted 20 pixels on the y axis from its gravity position.
        super(context, R.style.ActionSheetDialogStyle);
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();

        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕尺寸
        wlp.width = d.getWidth(); // 宽度设置为屏幕
        wlp.y = 20;
        dialogWindow.setAttributes(wlp);

    }

    /**
     * Holds the most recently shown dialog, or null after tryCatchDismiss has run.
     */
    public static CommonDialog mDialog = null;

    /**
     * 为防止反复显示对话框，尝试隐藏需要显示的对话框
     */
    public static void tryCatchDismiss() {
        // Any exception from isShowing or dismiss is swallowed, and the finally clears mDialog
        // either way, so the next show always starts from null.
        try {
            if (null != mDialog) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        } finally {
            mDialog = null;
        }

    }

    /**
     * 用于用户点击选择按钮的弹出框
     * 
     * @param context
     * @param strTextView
     *            对话框中间的提示信息
     * @return 返回dialog，由用户控制消失
     */

    public static CommonDialog showCommonDialog(Context context,
                                                String strTextView, final CommonDialogListener1 listener) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mDialogView = inflater.inflate(R.layout.zz_call_phone_dialog, null);
        TextView tv_catch = (TextView) mDialogView.findViewById(R.id.tv_catch);
        tv_catch.setText(strTextView);
        TextView mDialogBtnLeft = (TextView) mDialogView
                .findViewById(R.id.btn_cancel);
        TextView mDialogBtnRight = (TextView) mDialogView
                .findViewById(R.id.btn_commit);
        // Runs after the new view is inflated but before the new dialog is assigned, so the old
        // dialog closes just as its replacement is created.
        tryCatchDismiss();
        mDialog = new CommonDialog(context, mDialogView);
        //设置点击外围不可关闭

        mDialog.setCanceledOnTouchOutside(false);


        mDialogBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // mDialog is read at click time, so the listener gets the dialog current then; the
                // default listener simply dismisses it.
                listener.btnLeftClick(mDialog);
            }
        });
        mDialogBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.btnRightClick(mDialog);
            }
        });
        // 拦截返回键，Dialog不消失

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Consuming both down and up events for the back key keeps the dialog open; returning
            // false lets every other key take its default handling.
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mDialog.show();
        return mDialog;
    }





    /**
     * 显示隐私协议对话框
     */

    public static CommonDialog showPrivacyDialog(final Activity activity, final CommonDialogListener1 listener) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mDialogView = inflater.inflate(R.layout.view_dialog_privacy, null);
        TextView mDialogBtnLeft = (TextView) mDialogView
                .findViewById(R.id.btn_dialog_left);
        TextView mDialogBtnRight = (TextView) mDialogView
                .findViewById(R.id.btn_dialog_right);

        TextView     tv_xieyi=(TextView) mDialogView
                .findViewById(R.id.tv_xieyi);



        tryCatchDismiss();
        // An Activity is required here because the left button finishes it and the agreement link
        // starts a new screen from it.
        mDialog = new CommonDialog(activity, mDialogView);
        //设置点击外围不可关闭

        mDialog.setCanceledOnTouchOutside(false);


        mDialogBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Declining closes the dialog and ends the hosting activity.
                mDialog.dismiss();
                activity.finish();
            }
        });
        mDialogBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // What agreeing does is up to the listener; the base class only dismisses.
                listener.btnRightClick(mDialog);
            }
        });


        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page opens on top while this dialog stays open behind it.
                activity.startActivity(new Intent(activity, YinSiHtmlActivity.class));
            }
        });
        // 拦截返回键，Dialog不消失

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mDialog.show();
        return mDialog;
    }







}
