/*
 * Shows the signed-in user's name, grade line and avatar, plus a settings list with a
 * system-notification switch, an about entry and a logout entry. onActivityCreated runs initView,
 * then addEvent, then initData. initView binds the views and the UserSetManager that the other two
 * use. addEvent wires the listeners and starts the avatar load. initData sets the switch from the
 * stored value and asks the server for its flags. Every switch change, whether made by the user or
 * by code, is stored through UserSetManager with syncServer false.
 */
package com.zentania.zhongkao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.zentania.zhongkao.IConstant_Parameters;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.AboutUsActivity;
import com.zentania.zhongkao.domain.Result;
import com.zentania.zhongkao.domain.UserItem;
import com.zentania.zhongkao.setting.UserSetManager;
import com.zentania.zhongkao.util.AppSettings;
import com.zentania.zhongkao.util.DialogFactory;
import com.zentania.zhongkao.util.SetItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.RestfulClient;
import com.daldaza.cache.GsonHttpResponseHandler;
import com.weiauto.develop.tool.FOpenLog;

public class MineFragment extends BaseFragment implements IConstant_Parameters{

    private ImageView mAvater;
    private TextView mName;
    private TextView mAddr;
    private SetItemView.SetItemCheckBoxView mSetItemCheckBoxView;
    private UserSetManager mUserSetManager;
    private SetItemView mAboutUs;
    private View mQuit;
    /**
     * Signed-in user, read once in initView; it must be non-null because its uname, grade and uid
     * are dereferenced without checks.
     */
    private UserItem mUser;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: addEvent attaches the switch listener before initData calls setChecked,
        // so each state change initData makes is also written back through
        // setReceiveMessageNotification(isChecked, false).
        initView();
        addEvent();
        initData();
    }
    /**
     * Fetches the server's setting flags and sets the notification switch from stored state; the
     * lines after the request call pick the switch state from local data.
     */
    private void initData() {
		RestfulClient.get(getSetHttpUrl(),
				new GsonHttpResponseHandler<SetResult>() {
					@Override
					public void onSuccess(int statusCode,
							SetResult typedClass) {
						super.onSuccess(statusCode, typedClass);
						// Example: no stored value and the server returns remindflag false. The
						// flag is stored as the server value, and updateSwitch unchecks the
						// switch. The listener then writes false with syncServer false, which
						// matches the server value and so clears any local override.
						if(typedClass!=null && typedClass.setFlag!=null){
							// Read before the write below, so it tells whether a server value
							// existed before this response.
							boolean isExistsSysNotification = mUserSetManager.isExistsReceiveMessageNotification();
							SetFlag setFlag = typedClass.setFlag;
							boolean isReceiveSystemNotification = setFlag.isReceiveSystemNotification;
							FOpenLog.e("mUserSetManager--->"+isReceiveSystemNotification);
							// With syncServer true the server's flag goes straight into the server
							// copy and no sync request is started.
							mUserSetManager.setReceiveMessageNotification(isReceiveSystemNotification, true);
							if( !isExistsSysNotification ){
								updateSwitch();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						FOpenLog.e("同步设备信息失败");
					}

				}, true, getActivity());
		// With no server value stored yet the switch defaults to checked, matching the true
		// default used by isReceiveMessageNotification.
		if( mUserSetManager.isExistsReceiveMessageNotification() ){
			updateSwitch();
		}else{
			mSetItemCheckBoxView.checkBox.setChecked(true);
		}
    }
    private void updateSwitch() {
    	mSetItemCheckBoxView.checkBox.setChecked( mUserSetManager.isReceiveMessageNotification() );
	}
	/**
	 * Produces the fixed endpoint followed by "?token=" and the GeTui client id from AppSettings.
	 */
	private String getSetHttpUrl(){
    	StringBuffer sb = new StringBuffer("https://api.exam-app.example/zhongkao/token/get/");
    	sb.append("?");
    	sb.append("token");
    	sb.append("=");
    	sb.append(AppSettings.getInstance(getActivity()).getGeTuiClientId());
    	return sb.toString();
    }
    private void addEvent() {
    	mSetItemCheckBoxView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mUserSetManager.setReceiveMessageNotification(isChecked, false);
			}
		});
    	mAboutUs.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity( new Intent(getActivity(), AboutUsActivity.class) );
			}
		});
    	mQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFactory.logoutAlert(getActivity());
			}
		});
    	loadUserIcon(mAvater);
	}
    
	private void initView() {
    	mUser = AppSettings.getInstance(getActivity()).getUser();
    	mUserSetManager = UserSetManager.getInstance(getActivity());
		mSetItemCheckBoxView = new SetItemView.SetItemCheckBoxView(getActivity(),R.id.thread_reply_layout);
		mSetItemCheckBoxView.title.setText(R.string.system_message_remind);
		mSetItemCheckBoxView.summary.setText(R.string.system_message_remind_summary);
		
		mAboutUs = new SetItemView(getActivity(),R.id.about_us_layout);
		mAboutUs.title.setText("关于我们");
		mAboutUs.setArrowStyle();
		mAvater = (ImageView) getView().findViewById(R.id.icon);
		mName = (TextView) getView().findViewById(R.id.name);
		// The address line is a fixed city prefix followed by the user's grade.
		mName.setText(mUser.uname);
		mAddr = (TextView) getView().findViewById(R.id.addr);
		mAddr.setText("北京 "+mUser.grade);
		mQuit = getView().findViewById(R.id.app_quit_layout);
	}
	/**
	 * Builds the avatar URL as uid_size.png; for example, uid "42" and a size of 96 px give
	 * ".../42_96.png". A non-numeric uid throws NumberFormatException, which is caught, so the
	 * image view keeps its existing content.
	 */
	private void loadUserIcon(ImageView imgUserHolder) {
        try {
            final int mAvatarSize = getResources().getDimensionPixelSize(R.dimen.bang_icon_size);
            final String mUid = mUser.uid;
            String url = String.format("https://mp.exam-app.example/atth/u/%1$d_%2$d.png", Long.parseLong(mUid), mAvatarSize);
            // Assumes the host activity is a BaseActivity; the cast is outside the catch. Memory
            // and disk caching are turned off for this image.
            DisplayImageOptions avatarOptions = ((BaseActivity) getActivity()).getAvatarImageBuilder(R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default, mAvatarSize, mAvatarSize).cacheInMemory(false).
                    cacheOnDisk(false).build();
            ImageLoader.getInstance().displayImage(url, imgUserHolder, avatarOptions);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Server response whose "res" object carries the setting flags.
	 */
	public static class SetResult extends Result{
		@SerializedName("res")
		public SetFlag setFlag;
	}

	public static class SetFlag{
		@SerializedName("commflag")
		public boolean isReceiveThreadReply;
		/**
		 * Only this flag is read in this file; commflag is mapped but unused here.
		 */
		@SerializedName("remindflag")
		public boolean isReceiveSystemNotification;
	}
    
}
