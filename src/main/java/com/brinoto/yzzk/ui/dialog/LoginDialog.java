/*
 * Login dialog that collects a user name and password, posts them to the login endpoint, and
 * passes the resulting user to LoginManager. initView finds the views and wires the login and
 * register actions, initListener ties dismissal to cancelling the request, and initData fills in
 * localized text, the register link from the cached settings and the last used user name. login
 * shows a LoadingDialog while the request runs and reports the outcome through OnLoginListener.
 */
package com.brinoto.yzzk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.retrofit.ParamsFactory;
import com.brinoto.yzzk.retrofit.RetrofitFactory;
import com.brinoto.yzzk.retrofit.ToastException;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.ui.dialog.base.BaseDialog;
import com.brinoto.yzzk.ui.webview.WebViewFragment;
import com.brinoto.yzzk.utils.ToastUtils;
import com.brinoto.yzzk.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginDialog extends BaseDialog {

    /**
     * Holds the login subscription still in flight so the dismiss listener can cancel it; each
     * call to login replaces it.
     */
    private Disposable loginDisposable;

    private TextView tv_title;
    private EditText edt_username;
    private EditText edt_pwd;
    private Button btn_login;
    private TextView tv_register;
    /**
     * Set in initData from the special settings item; it stays null when no settings are cached or
     * no item matches, and then tapping the register link does nothing.
     */
    private SettingData.Item registerItem;

    private OnLoginListener onLoginListener;
    public LoginDialog(Context context) {
        super(context);
    }



    @Override
    public void initView(View layout, Bundle savedInstanceState) {
        super.initView(layout, savedInstanceState);
        tv_title = layout.findViewById(R.id.tv_title);
        edt_username = layout.findViewById(R.id.edt_username);
        edt_pwd = layout.findViewById(R.id.edt_pwd);
        btn_login = layout.findViewById(R.id.btn_login);
        tv_register = layout.findViewById(R.id.tv_register);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before sending, so leading and trailing spaces in a
                // password are dropped as well.
                String username = edt_username.getText().toString().trim();
                String pwd = edt_pwd.getText().toString().trim();
                login(username,pwd);
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerItem != null){
                    // A target of "in" opens the link in the app's WebViewFragment; any other
                    // target, including null, opens it in the external browser.
                    if ("in".equals(registerItem.getTarget())){
                        CommonFragmentActivity.openActivity(v.getContext(),WebViewFragment.class,WebViewFragment.createArguments(registerItem.getLink()));
                    }else{
                        Utils.openUrlInBrowser(registerItem.getLink());
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog cancels a login request still in flight, so no callback
                // runs against a closed dialog; the cancel closes the spinner too.
                if (loginDisposable !=null && !loginDisposable.isDisposed()){
                    loginDisposable.dispose();
                }
            }
        });
    }

    /**
     * Shows a LoadingDialog and sends the credentials on an io thread, handling the results on the
     * main thread. The success consumer gives the user to LoginManager, the completion action
     * closes both dialogs and reports success, and the error consumer closes only the spinner and
     * reports failure.
     */
    public void login(final String userName,String password){
        // The name is saved before the request is sent, so even a failed attempt prefills the
        // field the next time initData runs.
        SpDataCache.putLastLoginUserName(userName);
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        loginDisposable =  RetrofitFactory.getRetrofit("https://api.examplereview.example/")
                .create(YzzkService2.class)
                .login(ParamsFactory.generateRequestBody(
                        "username",userName,
                        "password",password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(loadingDialog::dismiss)
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        // A reply without a user id counts as a failed login; the thrown
                        // ToastException keeps LoginManager from being told about the user.
                        if (TextUtils.isEmpty(userInfo.getUserId())){
                            throw new ToastException("登入失敗");
                        }
                        // The typed name is stored on the reply object before LoginManager
                        // receives it.
                        userInfo.setUserName(userName);
                        LoginManager.getInstance().onUserLogin(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the login dialog stays open with the entered name and
                        // password, so the user can try again.
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(LanguageManager.getTextByCurrLanguageType("lan_tip_loginerror"));
                        if (onLoginListener != null){
                            onLoginListener.onLoginFail(LoginDialog.this);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // On success the spinner closes first, then the login dialog itself, and
                        // only then is the listener notified.
                        loadingDialog.dismiss();
                        dismiss();
                        ToastUtils.showShortToast(LanguageManager.getTextByCurrLanguageType("lan_tip_loginsuccessful"));
                        if (onLoginListener != null){
                            onLoginListener.onLoginSuccess(LoginDialog.this);
                        }
                    }
                });

    }

    @Override
    public void initData() {
        super.initData();
        // Any language other than simplified Chinese or English gets the default title.
        switch (LanguageManager.getInstance().getCurrLanguageType()){
            case SIMPLIFIED_CHINESE:
                tv_title.setText("范例评论电子杂志网上订户");
                break;
            case ENGLISH:
                tv_title.setText("Example Review magazine online subscribers");
                break;
            default:
                tv_title.setText("範例評論電子雜誌網上訂戶");

        }
        edt_username.setHint(LanguageManager.getTextByCurrLanguageType("lan_tip_enterusername"));
        edt_pwd.setHint(LanguageManager.getTextByCurrLanguageType("lan_tip_enterpassword"));
        btn_login.setText(LanguageManager.getTextByCurrLanguageType("lan_loginnow"));
        SettingData settingData = SpDataCache.getSettingData();
        // With no cached settings the register view keeps the text and visibility from its layout.
        if (settingData != null){
            // The register link comes from the special item "special_001"
            for (SettingData.Item specialItem : settingData.getSpecialItems()) {
                // If several items share this guid the last one wins, because the loop does not
                // stop at the first match.
                if ("special_001".equals(specialItem.getGuid())){
                    registerItem = specialItem;
                    String registerText = LanguageManager.getTextByCurrLanguageType(specialItem.getLanguageKey());
                    tv_register.setText(registerText);
                    // An empty translation hides the register link, even though registerItem is
                    // still set.
                    if (TextUtils.isEmpty(registerText)){
                        tv_register.setVisibility(View.GONE);
                    }else {
                        tv_register.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        String lastLoginUserName = SpDataCache.getLastLoginUserName();
        // A blank saved name leaves the field as it is.
        if (!TextUtils.isEmpty(lastLoginUserName)){
            edt_username.setText(lastLoginUserName);
        }
    }

    @Override
    public void show() {
        super.show();
        // Focus goes to the first field that still needs input: the user name when it is blank,
        // otherwise the password, as when initData has prefilled the last name.
        if (TextUtils.isEmpty(edt_username.getText().toString().trim())){
            edt_username.requestFocus();
        }else{
            edt_pwd.requestFocus();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LoginDialog setOnLoginListener(OnLoginListener onLoginListener){
        this.onLoginListener = onLoginListener;
        return this;
    }

    @Override
    public int getContentViewID() {
        return R.layout.dialog_login;
    }

    public interface OnLoginListener{
        void onLoginSuccess(LoginDialog dialog);
        void onLoginFail(LoginDialog dialog);
    }
}
