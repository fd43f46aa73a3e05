package com.zentania.zhongkao.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentania.zhongkao.BangApplication;
import com.zentania.zhongkao.Interfaces;
import com.zentania.zhongkao.event.PushEvent;
import com.daldaza.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 志愿: the volunteer web page. While its view lives it goes back in the page history on ONBACK.
 */
public class VolunteerFragment extends BaseFragment implements Interfaces.VolunteerStatus {
    public static final String VOLUNTEER_URL = "https://mp.exam-app.example/zhongkao/volunteer/";

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        // Links open inside the page, so they join its back history.
        mWebView.setWebViewClient(new WebViewClient());
        EventBus.getDefault().register(this);
        loadUrl(VOLUNTEER_URL, null);
        return mWebView;
    }

    @Override
    public void loadUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        mWebView.loadUrl(builder.build().toString());
    }

    @Override
    public void onBack() {
        mWebView.goBack();
    }

    /**
     * Runs on the posting thread, so BangActivity.onKeyUp reads isCanBack right after its post.
     */
    public void onEvent(PushEvent event) {
        if (event.getType() == PushEvent.PushEventType.ONBACK) {
            boolean canGoBack = mWebView.canGoBack();
            if (canGoBack) {
                onBack();
            }
            BangApplication.isCanBack = canGoBack;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
