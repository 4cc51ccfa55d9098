/*
 * Screen for changing the logged-in user's password, with three password fields, each with a
 * show/hide checkbox and a clear button, plus a confirm action in a custom action bar. onCreate
 * sets the layout, wires the action bar, looks up the views and then attaches listeners, in that
 * order. Tapping confirm reads all three fields through getters that tolerate unbound views and
 * validates them locally. Only then does it post the old and new password, with the phone and
 * national code, to the server. The response either finishes the screen on code 200 or shows the
 * server message as a toast.
 */
package com.zenvetia.dailystudy.usercenter.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvetia.calligraphy.base.AppConfig2;
import com.zenvetia.core.ui.base.BaseActivity;
import com.zenvetia.calligraphy.utils.ToastUtils2;

import okhttp3.Call;

import org.json.JSONObject;

import app.device.ApiConfig;
import callback.JsonCallback;

import account.BrandManager;
import user.UserManager;

import http.HttpClient;

import com.zenvetia.appttstudy.R;

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {
    private TextView saveView;
    private EditText oldPwdEdit;
    private EditText confirmPwdEdit;
    private EditText newPwdEdit;
    private CheckBox oldPwdVisibleBox;
    private CheckBox newPwdVisibleBox;
    private CheckBox confirmPwdVisibleBox;
    private ImageButton oldPwdClearButton;
    private ImageButton newPwdClearButton;
    private ImageButton confirmPwdClearButton;
    private TextView tvTitle;
    /**
     * Snapshot of the fields taken on confirm; modifyPassword sends these values, not the live
     * text.
     */
    private String oldPassWord;
    private String newPassWord;
    private String confirmPassWord;

    /**
     * Assigns the field and toggle views; it must run before bindListeners, which dereferences
     * every field set here.
     */
    private void bindViews(){
        oldPwdEdit = (EditText)findViewById(R.id.activity_change_old_password);
        newPwdEdit = (EditText)findViewById(R.id.activity_change_new_password);
        confirmPwdEdit = (EditText)findViewById(R.id.activity_change_new_password_again);
        oldPwdVisibleBox = (CheckBox)findViewById(R.id.iv_old_pwd_visible);
        newPwdVisibleBox = (CheckBox)findViewById(R.id.iv_new_pwd_visible);
        confirmPwdVisibleBox = (CheckBox)findViewById(R.id.iv_con_pwd_visible);
        oldPwdClearButton = (ImageButton)findViewById(R.id.ib_old_pwd_clear_text);
        newPwdClearButton = (ImageButton)findViewById(R.id.ib_new_pwd_clear_text);
        confirmPwdClearButton = (ImageButton)findViewById(R.id.ib_con_pwd_clear_text);
    }

    /**
     * Returns the second comma-separated part of the stored country code when a country is
     * selected, e.g. "a,b" gives "b". The value must contain a comma, otherwise index 1 throws
     * ArrayIndexOutOfBoundsException. With no country selected an empty national code is sent.
     */
    private String getNationalCode(){
        if (BrandManager.countrySelected().getValue()){
            return (BrandManager.countryCode().getValue().split(","))[1];
        } else {
            return "";
        }
    }

    /**
     * Posts the change asynchronously, and the path depends on getApiPrefix: a site app calls
     * /userApi/uc/bfUser/login/cipherModify and any other build calls
     * /userApi/api/bfUser/login/cipherModify. Call only after onClick has validated and stored the
     * three password fields.
     */
    private void modifyPassword() {
        HttpClient.getInstance()
                .newRequest(ApiConfig.getBaseUrl(), "/userApi/"+ getApiPrefix() +"/bfUser/login/cipherModify")
                .addParam("oldPassWord", this.oldPassWord)
                .addParam("newPassWord", this.newPassWord)
                .addParam("phone", UserManager.phone().getValue())
                .addParam("nationalCode", getNationalCode())
                .addCommonParams()
                .build()
                .enqueue(new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Transport failures show the generic failure text and leave the screen
                        // open so the user can retry.
                        ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_modify_faile);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {

                        // A null body is ignored without any toast, so the user gets no feedback
                        // in that case.
                        if (jsonObject == null) {
                            return;
                        }

                        // optInt yields 0 when "code" is absent, so a body without it falls into
                        // the failure branch.
                        if (jsonObject.optInt("code") == 200) {
                            ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_modify_sucess);
                            finish();
                        } else {
                            // Prefers the server's msg and falls back to the local failure string
                            // when the key is missing.
                            String msg = jsonObject.optString("msg",
                                    getString(R.string.usercenter_modify_faile));

                            ToastUtils2.showToastText(ChangePassWordActivity.this, msg);
                        }
                    }
                });
    }

    private String getApiPrefix(){
        return AppConfig2.INSTANCE.isSiteApp() ? "uc" : "api";
    }

    /**
     * The clear buttons share this activity's onClick, the watchers toggle each clear button with
     * its field's content, and each checkbox switches its field between plain and masked text.
     */
    private void bindListeners(){
        oldPwdClearButton.setOnClickListener(ChangePassWordActivity.this);
        newPwdClearButton.setOnClickListener(ChangePassWordActivity.this);
        confirmPwdClearButton.setOnClickListener(ChangePassWordActivity.this);
        oldPwdEdit.addTextChangedListener(oldPwdWatcher);
        newPwdEdit.addTextChangedListener(newPwdWatcher);
        confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);
        // 旧密码可见性监听
        oldPwdVisibleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changing the transformation method resets the cursor, so the end of the
                // selection is saved first and restored afterwards.
                int index = oldPwdEdit.getSelectionEnd();
                // Checked means visible: HideReturnsTransformationMethod shows the text as typed,
                // while PasswordTransformationMethod masks it.
                if(b){
                    oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //保持光标位置不变
                oldPwdEdit.setSelection(index);
            }
        });
        // 新密码可见性监听
        newPwdVisibleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same save-and-restore of the cursor as the old password toggle.
                int index = newPwdEdit.getSelectionEnd();
                if(b){
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //保持光标位置不变
                newPwdEdit.setSelection(index);
            }
        });
        // 确认密码可见性监听
        confirmPwdVisibleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int index = confirmPwdEdit.getSelectionEnd();
                if(b){
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //保持光标位置不变
                confirmPwdEdit.setSelection(index);
            }
        });
    }

    protected int getCustomActionBarLayout() {
        return R.layout.custom_action_bar_my_setting_info;
    }

    /**
     * The tv_save view doubles as the submit button: it is relabelled and routed to onClick, where
     * its id starts validation. Back finishes without sending anything.
     */
    protected void initActionBar() {

        View backBtn = findViewById(R.id.actionbarButtonBack);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setText(R.string.daily_confirm);
        saveView.setOnClickListener(ChangePassWordActivity.this);

        tvTitle.setText(R.string.daily_modify_psw);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each getter returns an empty string before bindViews has run, so callers never get null and
     * length checks stay valid.
     */
    public String getConfirmPassword() {
        return null != confirmPwdEdit ? confirmPwdEdit.getText().toString() : "";
    }

    public String getNewPassword() {
        return null != newPwdEdit ? newPwdEdit.getText().toString() : "";
    }

    public String getOldPassword() {
        return null != oldPwdEdit ? oldPwdEdit.getText().toString() : "";
    }

    @Override
    public void onClick(View view) {
        // Clearing the text also fires the field's watcher, which hides the same button.
        if(view.getId() == R.id.ib_old_pwd_clear_text){
            oldPwdEdit.getText().clear();
            oldPwdClearButton.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.ib_new_pwd_clear_text){
            newPwdEdit.getText().clear();
            newPwdClearButton.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.ib_con_pwd_clear_text){
            confirmPwdEdit.getText().clear();
            confirmPwdClearButton.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.tv_save){
            // Values are stored in fields because modifyPassword reads them from there rather than
            // taking arguments.
            oldPassWord = getOldPassword();
            newPassWord = getNewPassword();
            confirmPassWord = getConfirmPassword();
            // Checks run in order and stop at the first failure: old empty, old shorter than 6,
            // new empty, new shorter than 6, then new differing from confirm. E.g. old "abc123"
            // passes with length 6, but new "12345" stops at the new-password length check.
            if (oldPassWord.length() == 0){
                ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_psw_empty_tips);
                return;
            }
            if (oldPassWord.length() < 6){
                ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_psw_not_less_t);
                return;
            }
            if (newPassWord.length() == 0){
                ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_psw_not_empty);
                return;
            }
            if (newPassWord.length() < 6){
                ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_new_psw_not_less_6);
                return;
            }
            // The confirmation gets no length check of its own; it only has to equal the already
            // validated new password.
            if (!newPassWord.equals(confirmPassWord)){
                ToastUtils2.showToast(ChangePassWordActivity.this, R.string.usercenter_input_diff);
                return;
            }
            modifyPassword();
        }
    }

    /**
     * Watchers are field initialisers, so they exist before onCreate calls bindListeners.
     */
    TextWatcher oldPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the field through the getter instead of the Editable; INVISIBLE rather than
            // GONE keeps the button's layout space when the field empties.
            if(getOldPassword().length() > 0){
                oldPwdClearButton.setVisibility(View.VISIBLE);
            } else {
                oldPwdClearButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    TextWatcher newPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(getNewPassword().length() > 0){
                newPwdClearButton.setVisibility(View.VISIBLE);
            } else {
                newPwdClearButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    TextWatcher confirmPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(getConfirmPassword().length() > 0){
                confirmPwdClearButton.setVisibility(View.VISIBLE);
            } else {
                confirmPwdClearButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * setContentView runs before super.onCreate, so the layout is already set when the base class
     * initialises; initActionBar then looks up action bar views, and bindListeners must follow
     * bindViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pass_word);
        super.onCreate(savedInstanceState);
        initActionBar();
        bindViews();
        bindListeners();
    }
}
