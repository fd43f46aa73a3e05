/*
 * Runs a screen that verifies a phone number by SMS code and then either binds the number to the
 * stored user or, when opened from login, sets a new password. An 11-character number enables the
 * request button, and getMessage either sends the SMS request directly or first shows an
 * image-code dialog when the server has said one is needed. A successful send reveals the code
 * field and starts a 60-second resend countdown driven by a Timer thread posting to a main-thread
 * Handler. A six-character code enables the finish button, whose server check either saves the
 * number and finishes, or turns the phone field into a new-password field whose submission returns
 * the number and password with result code 201.
 */
package com.zentania.zhongkao.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonSyntaxException;
import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.domain.Result;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.event.PushEvent;
import com.zentania.zhongkao.util.ActivityUtility;
import com.zentania.zhongkao.util.AppSettings;
import com.zentania.zhongkao.util.DialogFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.BaseActivity;
import com.daldaza.BaseHttpClient;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.daldaza.util.Helper;
import com.daldaza.util.Logger;
import com.daldaza.widget.AppTitle;
import com.weiauto.develop.tool.FOpenLog;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class BoundPhoneActivity extends BaseActivity {
    private EditText mPhoneNumber;
    private EditText mEditTextCheckCode;
    /**
     * Hint passed in the "newBound" extra; when present it replaces the phone field's hint and
     * selects type "30" for the SMS request.
     */
    private String mHint;
    /**
     * Set when the server reports that an image code is required, and cleared after an SMS send
     * succeeds; getMessage reads it to decide whether to show the image-code dialog first.
     */
    private boolean isNeedCode;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mTimerHandler;
    /**
     * Countdown step in milliseconds, used as both the first delay and the period of the timer
     * task.
     */
    private long timeLoop = 1000;
    /**
     * Starting countdown value stored in the resend button's tag; at one tick per timeLoop this
     * keeps the button disabled for 60 seconds.
     */
    private int tag = 60;
    private Button mButtonGetCode;
    private Button mButtonReSendMsg;
    /**
     * Base label of the resend button; the countdown appends "(n)" to it and restores it alone
     * when the count reaches zero.
     */
    private String mButtonDes = "重新获取";
    private Button mButtonFinish;
    /**
     * Value sent as "type" to the SMS endpoint, chosen once in onCreate from the "from" and
     * "newBound" extras.
     */
    private String mType;
    private LinearLayout mLinearLayoutHidd;
    private String mFrom;
    public static final String FROM_LOGIN = "login";
    private EditText mNewPwd;
    private String mPhoneNum;
    /**
     * Becomes true once an SMS code has been sent, after which the back key asks for confirmation
     * instead of leaving at once.
     */
    private boolean isSend;
    /**
     * Text of the leave-confirmation dialog; showInputPwd swaps it for a message about the unsaved
     * new password.
     */
    private String mBackString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone);
        // Read before setAppTitle, which picks the title from this value.
        mFrom = getIntent().getStringExtra("from");
        sendView("绑定手机号");
        mBackString = getString(R.string.back_bound_mobile);
        setAppTitle();
        // Asks early whether an image code will be needed, so mHandler can set isNeedCode before
        // the user taps the request button.
        isGetCheckCode();
        mEditTextCheckCode = (EditText) findViewById(R.id.etPhoneValidateCode);
        mLinearLayoutHidd = (LinearLayout) findViewById(R.id.llPhoneValidateCodeWrapper);
        mButtonFinish = (Button) findViewById(R.id.btnFinish);

        mEditTextCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // SMS codes are six characters, so the finish button is enabled only at exactly
                // that length.
                if (s.length() == 6) {
                    mButtonFinish.setEnabled(true);
                } else {
                    mButtonFinish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mButtonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the six-character check so a click can never send a code of another
                // length.
                if (mEditTextCheckCode.getText().toString().length() == 6) {
                    checkCode(mEditTextCheckCode.getText().toString());
                }

            }
        });
        mPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        mHint = getIntent().getStringExtra("newBound");
        if (!TextUtils.isEmpty(mHint)) {
            mPhoneNumber.setHint(mHint);
        }
        // Login callers get type "20" and a "next" label because a verified code leads on to the
        // password step; otherwise a "newBound" hint gives "30", and a plain bind gives "5".
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_LOGIN)) {
            mType = "20";
            mButtonFinish.setText("下一步");
        } else if (!TextUtils.isEmpty(mHint)) {
            mType = "30";
        } else {
            mType = "5";
        }
        // Opens the keyboard on the phone field after a 100 ms delay so the user can type the
        // number straight away.
        Helper.setSoftInputVisible(mPhoneNumber, true, 100);
        mButtonGetCode = (Button) findViewById(R.id.btnAddUserInfo);
        mButtonGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessage();
            }
        });
        mButtonReSendMsg = (Button) findViewById(R.id.btnValidateCode);
        mButtonReSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessage();
            }
        });

        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Eleven characters is the phone-number length this screen accepts; below or above
                // it the button is disabled and greyed out.
                if (s.length() == 11) {
                    mButtonGetCode.setEnabled(true);
                    mButtonGetCode.setBackgroundResource(R.drawable.bang_btn_add_bang);
                } else {
                    mButtonGetCode.setEnabled(false);
                    mButtonGetCode.setBackgroundResource(R.color.btn_grey_create);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewPwd = (EditText) findViewById(R.id.newpwd);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Before any code has been sent, back closes the screen normally; afterwards it needs a
        // Yes in the confirmation dialog, and No leaves the screen open.
        if (!isSend) {
            super.onBackPressed();
        } else {
            DialogFactory.basicYoN(this, mBackString, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    BoundPhoneActivity.this.finish();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                }
            });
        }
    }


    @Override
    public void setAppTitle() {
        super.setAppTitle();
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_LOGIN)) {
            mApptitle.setTitle("找回密码", 0);
        } else {
            mApptitle.setTitle("手机号验证", 0);
        }
        // Routes the title's back control through onBackPressed so it shows the same confirmation
        // as the hardware back key.
        mApptitle.setOnTitleClickListener(new AppTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 获取验证码的dialog
     */
    private MaterialDialog materialDialog;
    /**
     * Image view, input field and status line inside the image-code dialog, bound the first time
     * showVerification builds it.
     */
    ImageView imgCode;
    EditText text;
    private TextView mErrorWraper;

    /**
     * Opens the image-code dialog for getMessage, or with showRrror true after the server rejects
     * an image code (state 105); submitting four characters calls getValidateCode with them.
     */
    private void showVerification(boolean showRrror) {
        // The dialog is built once and reused. Later calls refresh the image and clear the input.
        // Every call sets the hint text, or the error text when showRrror is true.
        if (materialDialog == null) {
            materialDialog = DialogFactory.customOverAll(this, R.layout.image_verification,
                    false, null
                    , null, null);
            imgCode = (ImageView) materialDialog.getCustomView().findViewById(R.id.image);
            materialDialog.setCanceledOnTouchOutside(false);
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
                    if (text.getText().toString().length() != 4) {
                        toastMsg("请输入4位数的验证码", Toast.LENGTH_SHORT);
                    } else {
                        getValidateCode(BoundPhoneActivity.this,
                                mPhoneNumber.getText().toString(),
                                text.getText().toString().trim());
                    }

                }
            });
            materialDialog.show();
        } else {
            if (!materialDialog.isShowing()) {
                materialDialog.show();
            }
            getChcodeImage(imgCode);
            text.setText("");
        }
        if (showRrror){
            mErrorWraper.setText(getString(R.string.verification_error_text));
            mErrorWraper.setTextColor(
                    getResources().getColor(R.color.order_1));
        } else {
            mErrorWraper.setText(getString(R.string.verification_update));
            mErrorWraper.setTextColor(
                    getResources().getColor(R.color.poll_end_time));

        }
        Helper.setSoftInputVisible(text, true, 200);

    }

    /**
     * 获取验证码图片
     *
     * @param imgCode
     */
    private void getChcodeImage(final ImageView imgCode) {
        // Fetches a fresh image code as raw bytes; each tap on the image calls this again to load
        // a new one.
        BaseHttpClient.getClient().get("https://mp.bindphone.example/user/vip/chcode", new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(byte[] binaryData) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0,
                        binaryData.length);
                // Bytes that do not decode to an image give a null bitmap, and the previous image
                // is kept.
                if (bitmap != null) {
                    imgCode.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 判断是否需要输入验证码
     */
    private void isGetCheckCode() {
        // The result arrives through mHandler, not as a return value.
        ActivityUtility.isNeedVerificationCode(mHandler);
    }


    /**
     * Sends the typed SMS code with the phone number for checking; state 100 means the code is
     * accepted, 101 wrong and 102 expired.
     */
    private void checkCode(final String code) {
        getStatusTip().showProgress();
        RequestParams params = new RequestParams();
        params.put("mobile", mPhoneNumber.getText().toString());
        params.put("chkcode", code);
        params.put("isbind","1");
        params.put("type","2");
        Logger.e("check_code: " + mPhoneNumber.getText().toString());
        BaseHttpClient.post("https://mp.bindphone.example/user/vip/checkCode?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The finish button cannot be clicked while the check is in flight, which stops
                // duplicate submissions; onFinish restores it.
                mButtonFinish.setClickable(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mButtonFinish.setClickable(true);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(BoundPhoneActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
                getStatusTip().hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                    FOpenLog.e("content = " + content);
                    try {
                        Result result = BangApplication.getInstance().getGson().fromJson(content, Result.class);

                        if (result != null && result.state == 100) {
                            // From login, a valid code leads to the password step and is kept for
                            // updateNewPwd; otherwise the number is saved on the stored user.
                            if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_LOGIN)) {
                                showInputPwd(code);
                            } else {
                                UserItem user = AppSettings.getInstance(BoundPhoneActivity.this).getUser();
                                user.mobile = mPhoneNumber.getText().toString();
                                AppSettings.getInstance(getApplicationContext()).saveUser(user);
                                toastMsg("绑定成功", Toast.LENGTH_LONG);
                                // Tells other EventBus subscribers that the user's mobile number
                                // changed, so they can refresh without reloading.
                                EventBus.getDefault().post(new PushEvent(PushEvent.PushEventType.USER_MOBILE_CHANGE_EVENT));
                                finish();
                            }


                        } else if (result != null && result.state == 101) {
                            toastMsg("验证码不正确", Toast.LENGTH_LONG);
                        } else if (result != null && result.state == 102) {
                            toastMsg("验证码过期", Toast.LENGTH_LONG);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        toastMsg(getString(R.string.info_json_error), Toast.LENGTH_LONG);
                    }
                    getStatusTip().hideProgress();
                }
            }
        });
    }

    /**
     * Turns the phone field into the first new-password field and shows mNewPwd as the second, so
     * both must match before updateNewPwd runs.
     */
    private void showInputPwd(final String code) {
        // The number is captured before the field is cleared, because the same field then holds
        // the password.
        mPhoneNum = mPhoneNumber.getText().toString().trim();
        mPhoneNumber.setText("");
        mPhoneNumber.setHint(R.string.input_new_pwd);
        // Combining the text class with the password variation makes the reused field mask its
        // input.
        mPhoneNumber.setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        findViewById(R.id.wraper_check_code).setVisibility(View.GONE);
        mNewPwd.setVisibility(View.VISIBLE);
        mButtonFinish.setText("确定");
        mBackString = "新密码尚未保存，确认离开？";
        // Replaces the earlier code-check listener, so later finish clicks submit the password
        // instead.
        mButtonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two entries are compared untrimmed, but the trimmed first entry is what is
                // sent.
                if (mPhoneNumber.getText().toString().equals(mNewPwd.getText().toString())) {
                    updateNewPwd(mPhoneNum, code, mPhoneNumber.getText().toString().trim());
                } else {
                    toastMsg(getString(R.string.toast_pwd_diff), Toast.LENGTH_LONG);
                }

            }
        });

    }

    /**
     * Posts the phone number, the verified SMS code and the new password; progress is hidden in
     * onFinish for both outcomes.
     */
    private void updateNewPwd(final String phoneNum, String checkCode, final String newPwd) {
        getStatusTip().showProgress();
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNum);
        params.put("chkcode", checkCode);
        params.put("newpwd", newPwd);
        BaseHttpClient.post("https://mp.bindphone.example/user/login/modpwd?", params, new GsonHttpResponseHandler<Result>() {

            @Override
            public void onSuccess(int statusCode, Result result) {
                if (result.state == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("phonenum", phoneNum);
                    intent.putExtra("pwd", newPwd);
                    // Result code 201 with "phonenum" and "pwd" lets a caller started by
                    // makeIntentStart with forResult true fill in its login fields.
                    setResult(201, intent);
                    finish();
                } else {
                    Toast.makeText(BoundPhoneActivity.this, result.errorMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                FOpenLog.e("onFailure : " + content);
                Toast.makeText(BoundPhoneActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                getStatusTip().hideProgress();
            }
        });
    }
    /**
     * 接收是否需要图片验证码的结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any value of one or more means an image code is required; no message here resets the
            // flag to false.
            if (msg.what >= 1) {
                isNeedCode = true;
            }
        }
    };

    /**
     * 获取信息
     */
    private void getMessage() {
        // With an image code required, the SMS request is sent only from the dialog's submit
        // button; otherwise it is sent now with no image code.
        if (isNeedCode) {
            showVerification(false);
        } else {
            getValidateCode(this, mPhoneNumber.getText().toString(), null);
        }
    }


    /**
     * 获取手机验证码
     *
     * @param activity
     * @param phone
     * @param chcode
     */
    public void getValidateCode(final BaseActivity activity, String phone,
                                String chcode) {

        // Takes the activity as a parameter for its status tip and strings, but the success path
        // still changes this activity's views.
        activity.getStatusTip().showProgress();
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("type", mType);
        // The image code is added only when the dialog supplied one, so a direct request sends
        // just mobile and type.
        if (chcode != null) {
            params.put("chcode", chcode);
        }

        String url = "https://mp.bindphone.example/user/vip/sendcode";
        BaseHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(activity, activity.getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
                // Re-enables the request button so the user can try again after a network or parse
                // failure.
                mButtonGetCode.setEnabled(true);
                activity.getStatusTip().hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                    Result result;
                    try {
                        result = gson.fromJson(content, Result.class);
                    } catch (JsonSyntaxException e) {
                        // A page that is not JSON, such as a proxy's error page, is a failed request.
                        onFailure(e, content);
                        return;
                    }
                    FOpenLog.e("result.state = " + result.state);
                    // State 100 means the SMS was sent; 101, 102 and 103 only show a message, and
                    // 105 reopens the image-code dialog in its error state.
                    if (result.state == 101) {
                        toastMsg("手机号已被占用", Toast.LENGTH_SHORT);
                    } else if (result.state == 102) {
                        toastMsg("信息发送频率过快", Toast.LENGTH_SHORT);
                    } else if (result.state == 100) {
                        // After a successful send no image code is asked for next time, until the
                        // server answers 105 again.
                        isNeedCode = false;
                        if (materialDialog != null && materialDialog.isShowing()) {
                            materialDialog.dismiss();
                        }

                        Toast.makeText(BoundPhoneActivity.this,
                                BoundPhoneActivity.this.getString(R.string.bind_cellphone_info100),
                                Toast.LENGTH_SHORT).show();
                        // Switches the screen from number entry to code entry and starts the
                        // resend countdown.
                        showInputCode();
                    } else if (result.state == 103) {
                        toastMsg("该手机号未注册过中考帮", Toast.LENGTH_SHORT);
                    } else if (result.state == 105) {
                        // Marks the image code as required so later getMessage calls go through
                        // the dialog.
                        isNeedCode = true;
                        showVerification(true);
                    }
                }
                activity.getStatusTip().hideProgress();
            }
        });
    }

    /**
     * Sets isSend, hides the first request button and shows the code area, whose resend button is
     * locked by the countdown.
     */
    private void showInputCode() {
        isSend = true;
        mButtonGetCode.setVisibility(View.GONE);
        mButtonGetCode.setEnabled(false);
        mEditTextCheckCode.setFocusable(true);
        mEditTextCheckCode.requestFocus();
        mLinearLayoutHidd.setVisibility(View.VISIBLE);
        // The handler must exist before startTimer, because the timer task posts to mTimerHandler
        // from the timer thread.
        initTimerHandler(mButtonReSendMsg);
        startTimer(mButtonReSendMsg);
    }

    /**
     * 初始化定时器Handle
     *
     * @param mReapteGetButton
     */
    private void initTimerHandler(final Button mReapteGetButton) {
        // Created on the calling thread's looper, so ticks posted from the timer thread are
        // handled there, where the button can be changed.
        mTimerHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 0) {
                        // The remaining count lives in the button's tag, which startTimer sets to
                        // tag before the first tick.
                        if (mReapteGetButton.getTag() != null && !TextUtils.isEmpty(mReapteGetButton.getTag().toString())) {
                            int tagInt = Integer.parseInt(mReapteGetButton.getTag().toString());
                            // From a tag of 60, the ticks show (59) down to (1); the sixtieth tick
                            // reaches 0, which restores the plain label, enables the button and
                            // stops both timer objects.
                            if (--tagInt == 0) {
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
     * 开始定时器
     */
    private void startTimer(Button button) {
        try {
            // Any earlier timer and task are cancelled first, so resending never leaves two
            // countdowns driving the same button.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            // Each run only sends message 0 to the main-thread handler, because the button must
            // not be changed from the timer thread.
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    mTimerHandler.sendMessage(message);

                }
            };

            // The first tick comes one timeLoop after scheduling, and then one comes every
            // timeLoop.
            mTimer.schedule(mTimerTask, timeLoop, timeLoop);

            // The button is disabled and shows the full count, such as "(60)", at once, before the
            // first tick arrives a second later.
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
     * Stops the countdown and drops both references; onDestroy calls it so no timer thread keeps
     * posting after the screen closes.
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

    @Override
    protected void onDestroy() {
        realseTimer();
        super.onDestroy();
    }


    /**
     * Opens this screen, passing "from" only when it is non-empty; with forResult the context is
     * cast to BaseActivity and request code 201 is used, matching the result code set after a
     * password change.
     */
    public static void makeIntentStart(Context context, String from, boolean forResult) {
        Intent intent = new Intent(context, BoundPhoneActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        if (forResult) {
            ((BaseActivity) context).startActivityForResult(intent, 201);
        } else {
            context.startActivity(intent);
        }
    }
}
