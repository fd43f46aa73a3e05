/*
 * Runs a three-step phone registration screen: the user enters a phone number and requests an SMS
 * code, submits the code for checking, then chooses a user name and password to create the
 * account. One action button drives the flow. Its label (获取验证码, 下一步, 完成) picks the request that
 * onGoButtonClick sends, and the server-response handlers change the label and reveal the next
 * layout section. When the server asks for an image code, a reusable dialog collects it before the
 * SMS request is resent. A Timer posting to a main-thread Handler counts the resend button down,
 * and EventBus delivers received SMS codes; onCreate registers for those events and onDestroy
 * unregisters them and releases the timer.
 */
package com.zentania.zhongkao.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.Interfaces;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.BangActivity;
import com.zentania.zhongkao.domain.Result;
import com.zentania.zhongkao.domain.UserResult;
import com.zentania.zhongkao.event.PushEvent;
import com.zentania.zhongkao.util.ActivityUtility;
import com.zentania.zhongkao.util.AppSettings;
import com.zentania.zhongkao.util.DialogFactory;
import com.zentania.zhongkao.util.LoginUtil;
import com.zentania.zhongkao.util.StringUtil;
import com.zentania.zhongkao.util.TimeWatcher;
import com.zentania.zhongkao.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.BaseActivity;
import com.daldaza.BaseHttpClient;
import com.daldaza.BaseSwipeActivity;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.daldaza.util.Helper;
import com.daldaza.util.Logger;
import com.daldaza.widget.AppTitle;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * No explicit step variable exists; the current step is carried by the action button's label,
 * mCurPhoneNumber and the visibility of the wrapper views.
 */
public class RegPhoneUserActivity extends BaseSwipeActivity {

    /**
     * mTimer runs mTimerTask on a background thread every timeLoop ms. The task only posts what=0
     * to mTimerHandler, so the button text is changed on the main thread.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mTimerHandler;

    // 手机注册
    private String mCurPhoneNumber;
    /**
     * The validate wrapper is shown after a successful SMS send. After a successful code check,
     * the phone wrapper is hidden and the register wrapper is shown.
     */
    private View mPhoneWrapper;
    private View mValidateWrapper;
    private View mRegisterWrapper;
    private EditText mPhoneNumber;
    private EditText mValidateCode;
    private EditText mUserName;
    private EditText mUserPwd;
    private Button mGoButton;
    private Button mRepeatValidateCodeButton;
    /**
     * The progress circles and connecting line in the header change image or colour as each step
     * succeeds.
     */
    private ImageView mFirst;
    private ImageView mSecond;
    private ImageView mLine;
    private TextView mLogin;
    private TextView mRegister;

    /**
     * Started on the first successful non-resend SMS send and ended on a successful code check; a
     * positive span is reported through sendTiming.
     */
    private TimeWatcher mTimeWatcher;
    /**
     * Read from the "from" extra. Only a value equal to mFromLogin selects the outside-app
     * analytics labels and fills in the registration request.
     */
    private String mFrom;
    /**
     * Set on any 200 response with a body from the send-code request, whatever state it carries;
     * once true, leaving the screen needs confirmation in onBackPressed.
     */
    protected boolean isSend;

    /**
     * Values that callers pass as the from argument of makeIntentStart.
     */
    public static final String mFromLogin = "from_login";
    public static final String mFromSeeUser = "from_seeuser";
    /**
     * Analytics labels chosen in onCreate and reused by every addGACode* method.
     */
    private String mAction;
    private String mCategory;
    private String mScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_phone_user);
        setAppTitle();
        init();
        // Asks early whether an image code is required, so the first send press can open the
        // dialog straight away instead of waiting for a 105 response.
        isGetCheckCode();
        sendView("手机注册");
        setEdgeSize(0);

        // 根据来源设置统计参数
        mFrom = getIntent().getStringExtra("from");
        // Any other from value, including a missing extra, falls into the in-app branch.
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(mFromLogin)) {
            mCategory = "App外登录注册";
            mScreenName = "App外注册\u2eda\u2faf";
            mAction = "App外注册";
        } else {
            mScreenName = "App内\u2f3f机注册";
            mCategory = "App内提\u2f70转正";
            mAction = "转正-选择注册";
        }
        // Must run after the branch above, because it reads mScreenName.
        addGACodeRegPhone();
        try {
            // A registration failure is only printed, so the screen keeps working but SMS codes
            // are not offered for auto-fill.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog views are created on the first showVerification call and kept for reuse.
     * isNeedCode decides whether an SMS request must first go through the dialog.
     */
    private MaterialDialog materialDialog;
    ImageView imgCode;
    private boolean isNeedCode;
    EditText text;
    private TextView mErrorWraper;

    /**
     * Builds the image-code dialog once and reuses it. On reuse it loads a new image and clears the
     * input. Every call shows either the error text (showRrror true) or the refresh hint.
     */
    private void showVerification(boolean showRrror) {
        if (materialDialog == null) {
            materialDialog = DialogFactory.customOverAll(this, R.layout.image_verification, false, null, null, null);
            imgCode = (ImageView) materialDialog.getCustomView().findViewById(R.id.image);
            materialDialog.setCanceledOnTouchOutside(false);
            // Tapping the image fetches a new one without closing the dialog.
            imgCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getChcodeImage(imgCode);
                }
            });
            getChcodeImage(imgCode);
            text = (EditText) materialDialog.getCustomView().findViewById(R.id.text);
            mErrorWraper = (TextView) materialDialog.getCustomView().findViewById(R.id.wraper);
            View go = materialDialog.getCustomView().findViewById(R.id.action);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 // Only exactly four characters pass. The request then always uses isFromRepeat
                 // false, so a successful send from the dialog also starts mTimeWatcher.
                 if (text.getText().toString().length() != 4) {
                     toastMsg("请输入4位数的验证码", Toast.LENGTH_SHORT);
                 } else {
                     getValidateCode(RegPhoneUserActivity.this, mPhoneNumber.getText().toString(), text.getText().toString().trim(), false);
                 }
                }
            });

            // Shown only on first creation; later calls reach the else branch, which re-shows the
            // dialog if needed.
            materialDialog.show();
        } else {
            if (!materialDialog.isShowing()) {
                materialDialog.show();
            }
            // A reused dialog always gets a fresh image and an empty input, so a rejected code is
            // not shown against the old challenge.
            getChcodeImage(imgCode);
            text.setText("");
        }
        if (showRrror) {
            mErrorWraper.setText(getString(R.string.verification_error_text));
            mErrorWraper.setTextColor(getResources().getColor(R.color.order_1));
        } else {
            mErrorWraper.setText(getString(R.string.verification_update));
            mErrorWraper.setTextColor(getResources().getColor(R.color.poll_end_time));
        }
        Helper.setSoftInputVisible(text, true, 200);
    }

    private void getChcodeImage(final ImageView imgCode) {
        // Fetches the challenge image as raw bytes. No failure handler is given, so a failed
        // request leaves the current image in place.
        BaseHttpClient.getClient().get("https://mp.example/user/vip/chcode", new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(byte[] binaryData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                // decodeByteArray returns null for bytes that are not an image, and in that case
                // the previous bitmap stays.
                if (bitmap != null) {
                    imgCode.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * The answer arrives later through mHandler, so isNeedCode may still be false if the user
     * presses the button first.
     */
    private void isGetCheckCode() {
        ActivityUtility.isNeedVerificationCode(mHandler);
    }

    /**
     * This handler only ever sets isNeedCode to true (for what >= 1). It is cleared only by a
     * state-100 send response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what >= 1) {
                isNeedCode = true;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setAppTitle() {
        super.setAppTitle();
        mApptitle.setTitle("新用户注册", 0);
        mApptitle.setTitleColor(getResources().getColor(R.color.white));
        mApptitle.setOnTitleClickListener(new AppTitle.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {
                RegPhoneUserActivity.this.onBackPressed();
            }
        });
    }

    private void init() {
        // 第一步布局
        mPhoneWrapper = findViewById(R.id.llPhoneWrapper);
        // 第二步布局
        mValidateWrapper = findViewById(R.id.llPhoneValidateCodeWrapper);
        // 第三步布局
        mRegisterWrapper = findViewById(R.id.llRegisterWrapper);
        // 前进按钮(步骤1和2可用)
        mGoButton = (Button) findViewById(R.id.btnRegister);
        // 重新获取验证码(步骤1和2可用)
        mRepeatValidateCodeButton = (Button) findViewById(R.id.btnValidateCode);
        // 手机号编辑栏(步骤1可用)
        mPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        // 验证码编辑栏(步骤2可用)
        mValidateCode = (EditText) findViewById(R.id.etPhoneValidateCode);
        // 用户名编辑栏(步骤3可用)
        mUserName = (EditText) findViewById(R.id.etUserName);
        mUserPwd = (EditText) findViewById(R.id.etUserPwd);

        // 头部的圆圈与线
        mFirst = (ImageView) findViewById(R.id.imgFirst);
        mLine = (ImageView) findViewById(R.id.imgLine);
        mSecond = (ImageView) findViewById(R.id.imgSecond);

        // 其他注册方式字栏
        mLogin = (TextView) findViewById(R.id.tvLogin);
        mRegister = (TextView) findViewById(R.id.tvRegister);

        // Switches the button to the send step whenever the text reaches 11 characters. Shorter
        // text never disables it again, and editing back to 11 characters also resets the label to
        // 获取验证码. The real number check is StringUtil.checkCellPhone.
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() == 11) {
                    setGoButton(true, "获取验证码");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Stays disabled until the phone field first reaches 11 characters.
        mGoButton.setEnabled(false);
        mGoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Disabled for 1500 ms after each press to block repeated requests. The posted
                // runnable re-enables it afterwards, whatever label the response set.
                mGoButton.setEnabled(false);
                onGoButtonClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoButton.setEnabled(true);
                    }
                }, 1500);
            }
        });
        mRepeatValidateCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends with isFromRepeat true, so on success handleJson restarts the countdown,
                // skips mTimeWatcher.start and logs the 重新获取 event.
                if (StringUtil.checkCellPhone(mPhoneNumber.getText().toString())) {
                    getCellPhoneValidateCode(true);
                    addGACodeResetCode();
                } else {
                    Toast.makeText(RegPhoneUserActivity.this, R.string.bind_cellphone_cellphone_validate,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Closes this screen and returns to whatever started it.
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Only records an analytics event; it does not navigate.
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendEvent("手机号注册", "选择其他注册方式", "");
            }
        });
        // The handler must exist before startTimer can post to it.
        initTimerHandler(mRepeatValidateCodeButton);
        mTimeWatcher = new TimeWatcher();
    }

    /**
     * The label doubles as the step state read by onGoButtonClick, so the strings passed here must
     * match the ones compared there exactly.
     */
    private void setGoButton(Boolean isEnable, String content) {
        mGoButton.setEnabled(isEnable);
        mGoButton.setText(content);
    }

    private void onGoButtonClick() {
        String goContent = mGoButton.getText().toString();
        // 获取验证码
        if (goContent.equals("获取验证码")) {
            getCellPhoneValidateCode(false);
        }
        // 下一步
        else if (goContent.equals("下一步")) {
            // mCurPhoneNumber is set only by a state-100 send response. Pressing 下一步 without one
            // shows the phone-missing toast.
            if (!TextUtils.isEmpty(mCurPhoneNumber)) {
                if (!TextUtils.isEmpty(mValidateCode.getText().toString().trim())) {
                    // Emptiness is tested on the trimmed code, but the code is sent as typed.
                    checkCode(mValidateCode.getText().toString());
                } else {
                    Toast.makeText(this, getString(R.string.reg_phone_user_validate_code_null), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(this, getString(R.string.reg_phone_user_phone_null), Toast.LENGTH_SHORT).show();
            }

        }
        // 完成
        else if (goContent.equals("完成")) {
            if (!TextUtils.isEmpty(mUserName.getText().toString().trim())
                    && !TextUtils.isEmpty(mUserPwd.getText().toString().trim())) {
                // Registration goes ahead only when Utility.CheckUserName returns false; a true
                // result shows the user-name error.
                if (!Utility.CheckUserName(mUserName.getText().toString().trim())) {
                    registerPhoneUser(mUserName.getText().toString().trim(), mUserPwd.getText().toString().trim());
                } else {
                    toastMsg(getString(R.string.toast_username_error), Toast.LENGTH_LONG);
                }
            } else {
                Toast.makeText(this, getString(R.string.add_see_user_not_null), Toast.LENGTH_SHORT).show();
            }

        }
    }

    // 此处为网络请求
    private void getCellPhoneValidateCode(Boolean isFromRepeat) {
        // The number is checked first. Then either the image dialog opens (the SMS is sent from
        // its button) or the code is requested directly with no chcode.
        if (StringUtil.checkCellPhone(mPhoneNumber.getText().toString())) {
            if (isNeedCode) {
                showVerification(false);
            } else {
                getValidateCode(this, mPhoneNumber.getText().toString(), null, isFromRepeat);
            }
        } else {
            Toast.makeText(this, R.string.bind_cellphone_cellphone_validate, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The activity parameter supplies the progress tip and the toast context. The request always
     * carries type "5", and chcode only when given; a failure shows a network toast and onFinish
     * hides the progress in every case.
     */
    public void getValidateCode(final BaseActivity activity, final String phone, final String chcode, final Boolean isFromRepeat) {
        activity.getStatusTip().showProgress();

        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("type", "5");
        if (chcode != null) {
            params.put("chcode", chcode);
        }
        BaseHttpClient.post("https://mp.example/user/vip/sendcode", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // A non-200 status or an empty body skips handleJson and leaves isSend unchanged.
                if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                    addGACodeGetRegCode();
                    handleJson(activity, content, phone, isFromRepeat);
                    // Set after handleJson runs, even when the state in the body is an error.
                    isSend = true;
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(activity, activity.getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                activity.getStatusTip().hideProgress();

            }
        });
    }

    private void handleJson(Activity context, String content, String phone, Boolean isFromRepeat) {
        try {
            Gson gson = new Gson();
            Result result = gson.fromJson(content, Result.class);
            if (result != null) {
                long intResult = result.state;
                // The state is logged as the event label; for example, a first send answered with
                // state 100 logs (手机号注册, 获取验证码, "100").
                if (isFromRepeat) {
                    sendEvent("手机号注册", "重新获取", intResult + "");
                } else {
                    sendEvent("手机号注册", "获取验证码", intResult + "");
                }
                if (intResult == 100) {
                    // Clears the image-code requirement so that later resends go straight out
                    // until another 105 arrives.
                    isNeedCode = false;
                    if (materialDialog != null) {
                        if (materialDialog.isShowing()) {
                            materialDialog.dismiss();
                        }
                    }
                    if (!isFromRepeat) {
                        mTimeWatcher.start();
                    }
                    // For a resend, startTimer runs here and again below. The second call cancels
                    // the first, so one 60-second countdown remains.
                    if (isFromRepeat) {
                        startTimer(mRepeatValidateCodeButton);
                    }
                    // The number that was actually sent is stored. Later checkCode and
                    // registration use it, so edits to the field after this point do not change
                    // them.
                    mCurPhoneNumber = phone;
                    mValidateWrapper.setVisibility(View.VISIBLE);
                    startTimer(mRepeatValidateCodeButton);
                    mFirst.setBackgroundResource(R.mipmap.bang_icon_reg_phone_user_1_3);
                    mLine.setBackgroundColor(getResources().getColor(R.color.bang_theme_font_color));
                    setGoButton(true, "下一步");
                    Toast.makeText(context, context.getString(R.string.bind_cellphone_info100), Toast.LENGTH_SHORT)
                            .show();
                } else if (intResult == 101) {
                    DialogFactory.customYoN(this, null, getString(R.string.reg_phone_user_register_phone_existed),
                            "登录", "取消", new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    RegPhoneUserActivity.this.finish();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {

                                }
                            });
                    Toast.makeText(context, context.getString(R.string.bind_cellphone_info101), Toast.LENGTH_SHORT)
                            .show();
                } else if (intResult == 102) {
                    Toast.makeText(context, context.getString(R.string.bind_cellphone_info102), Toast.LENGTH_SHORT)
                            .show();
                } else if (intResult == 105) {
                    // Image code required or wrong. The flag makes later send presses go through
                    // the dialog, which here shows the error text.
                    isNeedCode = true;
                    showVerification(true);
                } else {
                    // Any other state shows the server's errorMsg, or a generic failure text when
                    // errorMsg is empty.
                    if (result.errorMsg != null && !TextUtils.isEmpty(result.errorMsg)) {
                        Toast.makeText(context, result.errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.bind_cellphone_info_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getString(R.string.bind_cellphone_info_fail), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            // A Gson parse error or any exception from the UI updates above ends here with the
            // JSON-error toast.
            Toast.makeText(context, context.getString(R.string.info_json_error), Toast.LENGTH_SHORT).show();
        }
    }

    // 此处为检查验证码的网络请求
    private void checkCode(String code) {
        // Posts the number stored at send time, not the current field text, with the typed code
        // and type "5".
        getStatusTip().showProgress();
        RequestParams params = new RequestParams();
        params.put("mobile", mCurPhoneNumber);
        params.put("chkcode", code);
        params.put("type", "5");
        Logger.e("check_code: " + mCurPhoneNumber);
        BaseHttpClient.post("https://mp.example/user/vip/checkCode?", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                            handleJson(content);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Toast.makeText(RegPhoneUserActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        getStatusTip().hideProgress();
                    }
                });
    }

    /**
     * Handles the code-check response. Only state 100 moves to step three; 101, 102 and other
     * states leave the user on step two with a toast.
     */
    private void handleJson(String content) {
        try {
            Gson gson = new Gson();
            UserResult result = gson.fromJson(content, UserResult.class);
            if (result != null) {
                long intResult = result.state;
                if (intResult == 100) {
                    // 停止计时器
                    long timeSpan = mTimeWatcher.end();
                    // Spans that are not positive are not reported.
                    if (timeSpan > 0) {
                        sendTiming("JZBSpeed", "Register", "", timeSpan);
                    }
                    // 完成 makes the next press call registerPhoneUser.
                    setGoButton(true, "完成");
                    mSecond.setBackgroundResource(R.mipmap.bang_icon_reg_phone_user_2_3);

                    mPhoneWrapper.setVisibility(View.GONE);
                    mRegisterWrapper.setVisibility(View.VISIBLE);

                } else if (intResult == 101) {
                    Toast.makeText(this, getString(R.string.validate_code_info_check_101), Toast.LENGTH_SHORT).show();
                } else if (intResult == 102) {
                    Toast.makeText(this, getString(R.string.validate_code_info_check_102), Toast.LENGTH_SHORT).show();
                } else {
                    if (result.errorMsg != null && !TextUtils.isEmpty(result.errorMsg)) {
                        Toast.makeText(this, result.errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.validate_code_info_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.validate_code_info_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.info_json_error), Toast.LENGTH_SHORT).show();
        }
    }

    // 注册用户
    private void registerPhoneUser(final String userName, final String userPwd) {
        // For the login source, the request sends the chosen name and password with the stored
        // phone and the SMS code still in the code field.
        String url = "";
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(mFromLogin)) {
            url = "https://mp.example/user/register/mobileReg?";
            params.put("uname", userName);
            params.put("passwd", userPwd);
            params.put("mobile", mCurPhoneNumber);
            params.put("chkcode", mValidateCode.getText().toString());
        }

        getStatusTip().showProgress();

        BaseHttpClient.post(url, params, new GsonHttpResponseHandler<UserResult>() {
            @Override
            public void onSuccess(int statusCode, UserResult result) {
                // 注册成功，自动登录，跳转各自活动
                if (result != null && result.state > 0) {
                    addGACodeRegOver();
                    // 保存注册后的信息
                    AppSettings.getInstance(getApplicationContext()).saveUser(result.user);
                    LoginUtil.AutoLogin(new LoginUtil.LoginCallBack<UserResult>() {
                        @Override
                        public void callBack(UserResult result) {
                            if (result != null && result.state > 0) {
                                AppSettings.getInstance(RegPhoneUserActivity.this).saveUser(result.user);
                                regMethod(result);
                            } else {
                                toastMsg("完善资料失败", Toast.LENGTH_LONG);
                            }
                        }
                    });
                } else {
                    // Receives the result for every non-success, including a null one.
                    StringUtil.checkFailReginUserRegularToast(RegPhoneUserActivity.this, result);
                }
            }

            // Posts the new-login event at once and the profile-change event 800 ms later. It also
            // syncs device settings (the outcome is only logged), then opens BangActivity and
            // closes this screen.
            private void regMethod(UserResult result) {
                // 跳转到对应活动
                AppSettings.getInstance(getApplicationContext()).saveUser(result.user);
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PushEvent(PushEvent.PushEventType.PROFILECHANGE_EVENT));
                    }
                },800);
                EventBus.getDefault().post(new PushEvent(PushEvent.PushEventType.NEWLOGIN_FOR_SEEUSER_EVENT));
                LoginUtil.saveDeviceSettingToServer(RegPhoneUserActivity.this, new Interfaces.OnCommonListener() {
                    @Override
                    public void onSuccessEvent(boolean isSuccess) {
                        Logger.w("___login token sync "+isSuccess);
                    }

                    @Override
                    public void onFinishEvent() {

                    }

                    @Override
                    public void onFailEvent(Throwable error, String content) {

                    }
                });
                BangApplication.getInstance().goActivity(RegPhoneUserActivity.this, BangActivity.class);
                finish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(RegPhoneUserActivity.this, getString(R.string.info_add_see_user_info_fail),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                getStatusTip().hideProgress();

            }
        });
    }

    /**
     * Base text of the resend button; the countdown appends "(n)".
     */
    private String mButtonDes = "重新获取";

    /**
     * The remaining seconds live in the button's tag. With tag 60, the first tick sets 59 and
     * shows 重新获取(59). The tick that takes 1 to 0 restores the plain label, enables the button and
     * cancels the timer.
     */
    private void initTimerHandler(final Button mReapteGetButton) {
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 每秒倒计时一次，归零后恢复按钮
                try {
                    if (msg.what == 0) {
                        if (mReapteGetButton.getTag() != null
                                && !TextUtils.isEmpty(mReapteGetButton.getTag().toString())) {
                            // A tag that is not a number throws and is caught below, so that tick
                            // is ignored.
                            int tagInt = Integer.parseInt(mReapteGetButton.getTag().toString());
                            tagInt--;
                            if (tagInt == 0) {
                                mReapteGetButton.setText(mButtonDes);
                                mReapteGetButton.setEnabled(true);
                                mTimer.cancel();
                                mTimerTask.cancel();

                            } else {
                                mReapteGetButton.setText(mButtonDes + "(" + tagInt + ")");
                                mReapteGetButton.setTag(tagInt);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * The tick period in milliseconds and the starting count, so the countdown lasts about 60
     * seconds.
     */
    private long timeLoop = 1000;
    private int tag = 60;

    /**
     * Any earlier timer and task are cancelled first so only one countdown ticks. New instances
     * are needed because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private void startTimer(Button button) {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    mTimerHandler.sendMessage(message);
                }
            };
            // The first tick comes one period after the call, then one every period.
            mTimer.schedule(mTimerTask, timeLoop, timeLoop);
            // The button is disabled and seeded with the starting count before the first tick
            // reads its tag.
            if (button != null) {
                button.setEnabled(false);
                button.setTag(tag);
                button.setText(mButtonDes + "(" + tag + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops further ticks and drops the references, so a later startTimer builds fresh ones.
     */
    private void realseTimer() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimer = null;
            mTimerTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //验证码EventBus
    public void onEvent(final PushEvent event) {
        switch (event.getType()) {
            case SMSCODE_EVENT:
                if (!TextUtils.isEmpty(event.getEventString()) && event != null && !TextUtils.isEmpty(event.getEventString())) {
                    DialogFactory.customYoN(this, null, getString(R.string.reg_phone_user_register_code_dialog) + event.getEventString(), "确定", "", new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mValidateCode.setText(event.getEventString());
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isSend) {
            super.onBackPressed();
        } else {
            DialogFactory.basicYoN(this, getString(R.string.back_bound_mobile), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    finish();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering stops SMS events from reaching this finished screen; the timer is
            // released next so no more ticks are posted.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        realseTimer();
        super.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context. A null
     * from leaves out the extra, which selects the in-app analytics labels.
     */
    public static void makeIntentStart(Context context, String from) {
        Intent intent = new Intent(context, RegPhoneUserActivity.class);
        if (from != null) {
            intent.putExtra("from", from);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //GA埋点
    private void addGACodeRegPhone(){
        // Screen view under the label chosen in onCreate.
        sendView(mScreenName);
    }

    private void addGACodeGetRegCode(){
        // Sent on every 200 response with a body to the send-code request, before its state is
        // checked.
        sendEvent(mCategory,mAction,"获取验证码");
    }

    private void addGACodeRegOver(){
        // Sent once the registration response succeeds, before automatic login.
        sendEvent(mCategory, mAction,"注册完成");
    }

    private void addGACodeStartLogin(){
        sendEvent(mCategory, mAction,"跳转到登录");
    }

    private void addGACodeResetCode(){
        // Sent on each resend press that passes the number check, whatever the server answers.
        sendEvent(mCategory,mAction,"重新获取");
    }
}
