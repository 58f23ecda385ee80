/*
 * Confirmation dialog that asks the user to log out and, on Confirm, sends the current user's id
 * and access token to the logout endpoint. initData replaces the inherited buttons with Cancel and
 * Confirm and ties dismissal to cancelling the request. logout shows a LoadingDialog, tells
 * LoginManager when the reply reports success, and reports the outcome through OnLogoutListener.
 * Both show and logout do nothing when no user is logged in.
 */
package com.brinoto.yzzk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.retrofit.ParamsFactory;
import com.brinoto.yzzk.retrofit.RetrofitFactory;
import com.brinoto.yzzk.retrofit.ToastException;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogoutDialog extends TitleAndMessageDialog {

    private Disposable logoutDisposable;

    public LogoutDialog(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        // clearButton runs before the two addButton calls, so only Cancel and Confirm remain on
        // the dialog.
        setMessage(LanguageManager.getTextByCurrLanguageType("lan_tip_confirmlogout"))
                .setTitle(LanguageManager.getTextByCurrLanguageType("lan_info"))
                .clearButton()
                .addButton(LanguageManager.getTextByCurrLanguageType("lan_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).addButton(LanguageManager.getTextByCurrLanguageType("lan_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm does not dismiss the dialog here; it stays open behind the spinner until
                // the request succeeds.
                logout();
            }
        });
        // Dismissing the dialog, including through Cancel, cancels a logout request still in
        // flight and closes its spinner.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (logoutDisposable != null && !logoutDisposable.isDisposed()){
                    logoutDisposable.dispose();
                }
            }
        });
    }

    private void logout(){
        // Returns without sending a request when no user is logged in, and leaves the dialog open.
        if (!LoginManager.getInstance().isCurrUserLogin()) { //已登出或未登入
            return ;
        }
        // Read once, so the same user object is sent in the request and later passed to
        // onUserLogout.
        final UserInfo userInfo = LoginManager.getInstance().getCurrUser();
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        logoutDisposable = RetrofitFactory.getRetrofit("https://api.examplereview.example/")
                .create(YzzkService2.class)
                .logout(ParamsFactory.generateRequestBody(
                        "user_id",userInfo.getUserId(),
                        "access_token",userInfo.getAccessToken()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(loadingDialog::dismiss)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String reply) throws Exception {
                        // The reply is plain text, and only a non-empty reply containing
                        // "successfully" counts: "Logout successfully" passes, while an empty or
                        // any other reply throws, so LoginManager is not told.
                        if (TextUtils.isEmpty(reply) || !reply.contains("successfully")){//登出失败
                            throw new ToastException("登出失敗");
                        }

                        //登出成功
                        LoginManager.getInstance().onUserLogout(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the spinner closes; the confirmation dialog stays open
                        // for another try.
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(LanguageManager.getTextByCurrLanguageType("lan_tip_logoutfailed"));
                        if (onLogoutListener != null){
                            onLogoutListener.onLogoutFail(LogoutDialog.this);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Here the confirmation dialog is dismissed before the spinner, the
                        // reverse of the order used in the login dialog.
                        dismiss();
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(LanguageManager.getTextByCurrLanguageType("lan_tip_logoutsuccessful"));
                        if (onLogoutListener != null){
                            onLogoutListener.onLogoutSuccess(LogoutDialog.this);
                        }
                    }
                });
    }

    @Override
    public void show() {
        // Only shown while a user is logged in
        if (LoginManager.getInstance().isCurrUserLogin()) {
            super.show();
        }
    }

    public interface OnLogoutListener{
        void onLogoutSuccess(LogoutDialog dialog);
        void onLogoutFail(LogoutDialog dialog);
    }

    /**
     * Set through setOnLogoutListener; while it is null, the outcome is shown only as a toast.
     */
    private OnLogoutListener onLogoutListener;

    public void setOnLogoutListener(OnLogoutListener onLogoutListener){
        this.onLogoutListener = onLogoutListener;
    }
}
