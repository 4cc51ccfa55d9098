/*
 * Runs the account-recovery form, where the user enters an old phone, a name, an ID number and a
 * new phone, gets a code on the new phone and submits everything to a FindAccountPresenter. Focus
 * and text-change listeners on the five input fields recolour icons, toggle clear buttons and
 * enable the two send controls and the submit button. Both send paths validate the new phone, call
 * the presenter and then startCountdown, which shares one ResendTimer between SMS and voice
 * through the codeSent and voiceCodeSent flags. The presenter reports back through onCodeReceived,
 * showToast and showErrorDialog, which may lead to login or to an appeal screen.
 */
package com.zenvetia.dailystudy.usercenter.launching.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenvetia.core.ui.base.BaseActivity;
import com.zenvetia.calligraphy.base.CommonDialog;
import com.zenvetia.calligraphy.utils.AndroidUtils;
import com.zenvetia.calligraphy.utils.DensityUtils2;
import login.LoginNavigator;
import com.zenvetia.calligraphy.utils.ToastUtils2;
import com.zenvetia.module.dailylogic.databinding.ActivityFindAccountBinding;

import permission.FindAccountPresenter;
import permission.FindAccountPresenterImpl;
import permission.FindAccountView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zenvetia.appttstudy.R;

public class FindAccountActivity extends BaseActivity implements FindAccountView, View.OnClickListener {

    /**
     * Parallel arrays built in initViews: index 0 old phone, 1 name, 2 ID number, 3 new phone, 4
     * code. The same index is used for inputFields, icons, activeIcons, inactiveIcons and
     * clearButtons, so their order must stay matched.
     */
    private EditText[] inputFields;
    private ImageView[] icons;
    private ImageButton[] clearButtons;
    private ActivityFindAccountBinding binding;
    /**
     * True from an SMS send until the shared timer finishes. While true, the text watcher keeps
     * the SMS button disabled and each tick rewrites its label.
     */
    private boolean codeSent;
    /**
     * Voice-channel counterpart of codeSent, with the same lifetime, driven by the same timer.
     */
    private boolean voiceCodeSent;
    private FindAccountPresenter presenter;
    /**
     * Holds -9999 until the presenter delivers a code through onCodeReceived.
     */
    private int verifyCode = -9999;
    /**
     * 1 for SMS, 2 for voice. onClick sets it just before startCountdown, which reads it to decide
     * which control to lock.
     */
    private int pendingSendType;
    private ResendTimer resendTimer;
    private Integer[] activeIcons;
    private Integer[] inactiveIcons;

    /**
     * Marks field pos as active and all others as inactive. The clear button of the active field
     * is only shown here, never hidden, so a focused empty field keeps whatever afterTextChanged
     * last set. Example: pos 2 with "1234" in the ID field gives the ID icon its active drawable
     * and a visible ID clear button, and hides the other four clear buttons.
     */
    private void highlightField(int pos) {
        for (int i = 0; i < icons.length; i++) {
            if (i == pos) {
                icons[i].setImageResource(activeIcons[i]);
                // Trimmed, so a field holding only spaces does not get a clear button.
                if (!TextUtils.isEmpty(inputFields[i].getText().toString().trim())) {
                    clearButtons[i].setVisibility(View.VISIBLE);
                }
            } else {
                icons[i].setImageResource(inactiveIcons[i]);
                clearButtons[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns, so only one
     * message appears per tap. Example: two identical valid phone numbers with a valid name and an
     * 18-character ID pass the first three checks and stop at the phone_diff toast.
     */
    private void submitForm() {
        String operatorTel = binding.etOldPhoneNum.getText().toString().trim();
        String newTel = binding.etNewPhoneNum.getText().toString().trim();
        String userName = binding.etUserName.getText().toString().trim();
        String idNumer = binding.etIdNumber.getText().toString().trim();
        String code = binding.etVerificationCode.getText().toString().trim();
        String remarks = binding.etRemark.getText().toString().trim();

        if (!DensityUtils2.isPhoneNumber(operatorTel) || !DensityUtils2.isPhoneNumber(newTel)) {
            ToastUtils2.showResToast(this, R.string.find_account_phone_error_tips);
            return;
        }
        if (TextUtils.isEmpty(userName) || !isValidName(userName)) {
            ToastUtils2.showResToast(this, R.string.find_account_name_error_tips);
            return;
        }
        // Only the length is checked here: 15 or 18 characters, with no check on which characters
        // they are.
        if (TextUtils.isEmpty(idNumer) || (idNumer.length() != 15 && idNumer.length() != 18)) {
            ToastUtils2.showResToast(this, R.string.find_account_id_error_tips);
            return;
        }
        // Runs after the format checks, so an invalid phone reports the format error even if both
        // numbers are equal.
        if (newTel.equals(operatorTel)) {
            ToastUtils2.showResToast(this, R.string.find_account_phone_diff_tips);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showResToast(this, R.string.find_account_code_error_tips);
            return;
        }
        // Remarks are optional. Only a non-empty remark is screened for special characters.
        if (!TextUtils.isEmpty(remarks) && DensityUtils2.containsSpecialChars(remarks)) {
            ToastUtils2.showResToast(this, R.string.find_account_remark_error_tips);
            return;
        }

        presenter.findAccount(operatorTel, newTel, userName, idNumer, code, remarks);

    }

    @NonNull
    private View.OnFocusChangeListener createFocusListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing. The field that gains focus does the repainting, so
                // every focus move is handled exactly once.
                if (!hasFocus) return;
                int id = v.getId();
                // Maps view ids to the array indices set up in initViews. The remark field gets no
                // focus listener, so none of its ids appear here.
                if (id == R.id.et_old_phone_num) highlightField(0);
                else if (id == R.id.et_user_name) highlightField(1);
                else if (id == R.id.et_id_number) highlightField(2);
                else if (id == R.id.et_new_phone_num) highlightField(3);
                else if (id == R.id.et_verification_code) highlightField(4);
            }
        };
    }

    @NonNull
    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = binding.etOldPhoneNum.getText().toString().trim();
                String name = binding.etUserName.getText().toString().trim();
                String id = binding.etIdNumber.getText().toString().trim();
                String newPhone = binding.etNewPhoneNum.getText().toString().trim();
                String code = binding.etVerificationCode.getText().toString().trim();

                // enable send code button
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(newPhone)
                        && !codeSent) {
                    binding.btnSendVerifyCode.setEnabled(true);
                    binding.btnSendVerifyCode.setTextColor(ContextCompat.getColor(FindAccountActivity.this, R.color.color_value_ce0000));
                } else {
                    binding.btnSendVerifyCode.setTextColor(ContextCompat.getColor(FindAccountActivity.this, R.color.color_value_999999));
                    binding.btnSendVerifyCode.setEnabled(false);
                }

                // enable voice button
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(newPhone)
                        && !voiceCodeSent) {
                    binding.tvVoiceVerifyCode.setEnabled(true);
                    binding.tvVoiceVerifyCode.setTextColor(ContextCompat.getColor(FindAccountActivity.this, R.color.color_value_1f81d2));
                } else {
                    binding.tvVoiceVerifyCode.setEnabled(false);
                    binding.tvVoiceVerifyCode.setTextColor(ContextCompat.getColor(FindAccountActivity.this, R.color.color_value_999999));
                }

                // enable confirm button
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(newPhone)
                        && !TextUtils.isEmpty(code)) {
                    binding.btnFindAccount.setEnabled(true);
                } else {
                    binding.btnFindAccount.setEnabled(false);
                }

                // show/hide clear buttons
                if (!TextUtils.isEmpty(phone) && binding.etOldPhoneNum.hasFocus()) {
                    binding.ibOldClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ibOldClear.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(name) && binding.etUserName.hasFocus()) {
                    binding.ibNameClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ibNameClear.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(id) && binding.etIdNumber.hasFocus()) {
                    binding.ibIdClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ibIdClear.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(newPhone) && binding.etNewPhoneNum.hasFocus()) {
                    binding.ibNewClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ibNewClear.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(code) && binding.etVerificationCode.hasFocus()) {
                    binding.ibCodeClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ibCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    private void initViews() {
        inputFields = new EditText[]{binding.etOldPhoneNum, binding.etUserName, binding.etIdNumber,
                binding.etNewPhoneNum, binding.etVerificationCode};
        icons = new ImageView[]{binding.ivOldPhone, binding.ivUserName, binding.ivIdNumber,
                binding.ivNewPhone, binding.ivVerificationCode};
        activeIcons = new Integer[]{
                R.drawable.icon_phone_click,
                R.drawable.icon_user_name_click,
                R.drawable.icon_id_number_click,
                R.drawable.icon_new_phone_click,
                R.drawable.icon_verifycode_click
        };

        inactiveIcons = new Integer[]{
                R.drawable.icon_phone_unclick,
                R.drawable.icon_user_name_unclick,
                R.drawable.icon_id_number_unclick,
                R.drawable.icon_new_phone_unclick,
                R.drawable.icon_verifycode_unclick
        };
        clearButtons = new ImageButton[]{binding.ibOldClear, binding.ibNameClear,
                binding.ibIdClear, binding.ibNewClear, binding.ibCodeClear};
        // Fills the old-phone hint with the app name before initHints runs, so the size span is
        // applied to the formatted hint text.
        binding.etOldPhoneNum.setHint(getString(R.string.find_account_old_phone_hint,
                AndroidUtils.getAppName(this)));

    }

    public static boolean isValidName(String name) {
        String regex = "^[\\u4e00-\\u9fa5][\\u00b7\\u4e00-\\u9fa5][\\u00b7\\u4e00-\\u9fa5]*(?!\\s)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    private void bindListeners() {
        for (int i = 0; i < inputFields.length; i++) {
            // Each field gets a fresh listener and watcher. Both read shared activity state, so
            // separate instances behave the same as one shared instance.
            inputFields[i].setOnFocusChangeListener(createFocusListener());
            inputFields[i].addTextChangedListener(createTextWatcher());
        }
        binding.ibOldClear.setOnClickListener(this);
        binding.ibNameClear.setOnClickListener(this);
        binding.ibIdClear.setOnClickListener(this);
        binding.ibNewClear.setOnClickListener(this);
        binding.ibCodeClear.setOnClickListener(this);
        binding.btnSendVerifyCode.setOnClickListener(this);
        binding.tvVoiceVerifyCode.setOnClickListener(this);
        binding.btnFindAccount.setOnClickListener(this);
    }

    private void initHints() {
        for (EditText editText : inputFields) {
            applyHintStyle(editText);
        }
    }

    /**
     * Rewraps the existing hint in a 13 dp AbsoluteSizeSpan. The true flag means dip units, so the
     * hint shrinks while typed text keeps its own size.
     */
    private void applyHintStyle(EditText editText) {
        CharSequence originalHint = editText.getHint();
        SpannableString spannableString = new SpannableString(originalHint);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannableString);
    }

    private void showVoiceDialog() {
        String main = getString(R.string.voice_dialog_tips);
        String confirm = getString(R.string.voice_dialog_button);
        new CommonDialog.DialogBuilder(this)
                .setContent(main)
                .setButtonText(confirm)
                .create()
                .show();
    }

    @Override
    public void onCodeReceived(int code) {
        this.verifyCode = code;
    }

    /**
     * Runs straight after the presenter send call, without waiting for a result. A timer is
     * created only when neither channel is counting, so a second channel joins the countdown
     * already running. Example: SMS at 0 s, then voice at 20 s: the voice label starts at about 40
     * s and both controls re-enable together at 60 s.
     */
    public void startCountdown() {
        if (!codeSent && !voiceCodeSent) {
            // Sixty seconds with one-second ticks. CountDownTimer posts its ticks to the main
            // looper, so the flags set below are already true when the first onTick runs.
            resendTimer = new ResendTimer(60000, 1000);
            resendTimer.start();
        }
        // Locks only the control that was tapped. The other send control stays usable unless its
        // own flag is set.
        if (pendingSendType == 1) {
            binding.btnSendVerifyCode.setEnabled(false);
            binding.btnSendVerifyCode.setTextColor(ContextCompat.getColor(this, R.color.color_value_999999));
            ToastUtils2.showTextToast(this, getString(R.string.toast_send_verify_code));
            codeSent = true;
        } else if (pendingSendType == 2) {
            binding.tvVoiceVerifyCode.setEnabled(false);
            binding.tvVoiceVerifyCode.setTextColor(ContextCompat.getColor(this, R.color.color_value_999999));
            showVoiceDialog();
            voiceCodeSent = true;
        }
    }

    /**
     * An inner, non-static class, so ticks reach the activity's binding and flags directly.
     * onDestroy cancels it so no tick touches the views afterwards.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (codeSent) {
                // Integer division truncates. For example, 59,998 ms left shows 59 followed by the
                // resend-time suffix.
                binding.btnSendVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.usercenter_resend_time));
            }
            if (voiceCodeSent) {
                binding.tvVoiceVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.usercenter_resend_time));
            }
        }

        @Override
        public void onFinish() {
            // Each control is restored only if its channel was sent during this countdown. Both
            // flags are then cleared, so the next send starts a new timer.
            if (codeSent) {
                binding.btnSendVerifyCode.setText(getString(R.string.confirm_account_resend));
                binding.btnSendVerifyCode.setEnabled(true);
                binding.btnSendVerifyCode.setTextColor(ContextCompat.getColor(FindAccountActivity.this, R.color.color_value_ce0000));
                codeSent = false;
            }
            if (voiceCodeSent) {
                binding.tvVoiceVerifyCode.setText(getString(R.string.confirm_account_resend));
                binding.tvVoiceVerifyCode.setEnabled(true);
                binding.tvVoiceVerifyCode.setTextColor(ContextCompat.getColor(FindAccountActivity.this, R.color.color_value_1f81d2));
                voiceCodeSent = false;
            }

        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showTextToast(this, msg);
    }

    @Override
    public void showErrorDialog(int resultCode, String errorMsg) {
        // Showing a dialog on a window that is finishing or destroyed would fail, so late
        // presenter callbacks are dropped.
        if (isFinishing() || isDestroyed()) return;

        // Code 0 leads back to login. Codes 1 and 2 share the appeal dialog, which receives
        // resultCode so it can tell them apart. Any other code shows nothing.
        switch (resultCode) {
            case 0:
                new CommonDialog.DialogBuilder(this)
                        .setTitleRes(R.string.find_account_dialog_title)
                        .setContent(errorMsg)
                        .setConfirmTextRes(R.string.find_account_back_login)
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes 3 as the login navigator's mode argument.
                                LoginNavigator.toLogin(FindAccountActivity.this, 3);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                break;
            case 1:
            case 2:
                AccountAppealDialog dialog = new AccountAppealDialog(this, R.style.commonDialogTheme,
                        resultCode, errorMsg, new AccountAppealDialog.OnActionListener() {
                    @Override
                    public void onAppeal() {
                        // The ID and old phone are read when the user taps appeal, not when the
                        // dialog opens, so they reflect the current contents of those fields.
                        String idNumber = binding.etIdNumber.getText().toString().trim();
                        String operatorTel = binding.etOldPhoneNum.getText().toString().trim();
                        Intent intent = SubmitAppealActivity.Companion.newIntent(FindAccountActivity.this, idNumber, operatorTel);
                        LoginNavigator.prepare(FindAccountActivity.this, intent);
                        startActivity(intent);
                    }

                    @Override
                    public void onShowHint() {
                        // Reveals the in-page appeal hint and leaves the form as it is.
                        binding.appealHintView.setVisibility(View.VISIBLE);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read before branching because only the two send branches use it. The clear branches
        // empty a field, which fires the text watcher to recompute the buttons.
        String newTel = binding.etNewPhoneNum.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.ib_old_clear) {
            binding.etOldPhoneNum.getText().clear();
        } else if (id == R.id.ib_name_clear) {
            binding.etUserName.getText().clear();
        } else if (id == R.id.ib_id_clear) {
            binding.etIdNumber.getText().clear();
        } else if (id == R.id.ib_new_clear) {
            binding.etNewPhoneNum.getText().clear();
        } else if (id == R.id.ib_code_clear) {
            binding.etVerificationCode.getText().clear();
        } else if (id == R.id.btn_sendVerifyCode) {
            // The send buttons check only the new phone's format and that it differs from the old
            // phone. Name and ID formats are left for submitForm.
            if (!DensityUtils2.isPhoneNumber(newTel)) {
                ToastUtils2.showResToast(this, R.string.find_account_phone_error_tips);
            } else if (newTel.equals(binding.etOldPhoneNum.getText().toString().trim())) {
                ToastUtils2.showResToast(this, R.string.find_account_phone_diff_tips);
            } else {
                // Must be set before startCountdown, which chooses which control to lock from this
                // value.
                pendingSendType = 1;
                presenter.sendSmsCode(newTel);
                startCountdown();
            }
        } else if (id == R.id.tv_voice_verify_code) {
            if (!DensityUtils2.isPhoneNumber(newTel)) {
                ToastUtils2.showResToast(this, R.string.find_account_phone_error_tips);
            } else if (newTel.equals(binding.etOldPhoneNum.getText().toString().trim())) {
                ToastUtils2.showResToast(this, R.string.find_account_phone_diff_tips);
            } else {
                pendingSendType = 2;
                presenter.sendVoiceCode(newTel);
                startCountdown();
            }
        } else if (id == R.id.btn_find_account) {
            submitForm();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The view hierarchy is set before super.onCreate. initViews must follow because it reads
        // binding views into the arrays, and initHints and bindListeners depend on those arrays.
        binding = ActivityFindAccountBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.find_account_title));
        initViews();
        // Created after initViews and before any listener is bound, so no click can reach a null
        // presenter.
        presenter = new FindAccountPresenterImpl(this);
        initHints();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The timer is null until the first send, hence the check. Cancelling stops pending ticks
        // from updating views after destruction.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
