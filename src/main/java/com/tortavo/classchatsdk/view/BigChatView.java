/*
 * Chat panel for a large class that runs two independent chat connections: the class chat built by
 * initChat and the master chat built by connectMasterChat. Each live message from either
 * connection becomes a ChatShowBean. The bean is added to chatShowView and then passed to
 * OnBigChatViewListener. History from the class chat is added without animation and then handed as
 * one list to OnHistoryMsgListener. The send button and emoji icon only notify the listener.
 * Sending goes through sendMsg, which needs initChat to have run first.
 */
package com.tortavo.classchatsdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classchatsdk.ChatClient;
import com.tortavo.classchatsdk.OnChatClientListener;
import com.tortavo.classchatsdk.OnHistoryChatClientListener;
import com.tortavo.classchatsdk.R;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;
import com.tortavo.classcommonlib.lines.Line;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.ui.AnimationView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大课的聊天界面
 */
public class BigChatView extends AnimationView {

	//聊天消息的client，只传递消息，无任何界面
	private ChatClient chatClient;

	//master聊天的client，只传递消息，无任何界面
	private ChatClient masterChatClient;

	private ChatShowView chatShowView;

	private TextView sendChatBtn;

	private AppCompatImageView emojView;

	/**
	 * Becomes true on the first VISIBLE call, so setVisibility schedules the scroll to the bottom
	 * only once.
	 */
	private boolean isShowed = false;

	private OnHistoryMsgListener onHistoryMsgListener;

	private OnBigChatViewListener onBigChatViewListener;

	/**
	 * Set only by a class chat login answered with code "200"; it stays empty until then.
	 */
	private String selfUserId = "";

	//用于首次显示时延迟滚动到底部
	private Handler handler = new Handler(Looper.getMainLooper());

	public BigChatView(Context context) {
		super(context);
		init(context);
	}

	public BigChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BigChatView(Context context, AttributeSet attrs,
					   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setOnHistoryMsgListener(OnHistoryMsgListener onHistoryMsgListener){
		this.onHistoryMsgListener=onHistoryMsgListener;
	}

	public void setOnBigChatViewListener(OnBigChatViewListener onBigChatViewListener){
		this.onBigChatViewListener=onBigChatViewListener;
	}

	/**
	 * Every constructor calls this, so the layout is inflated and the click handlers are set
	 * however the view is created.
	 */
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_bigchat,this);
		chatShowView=findViewById(R.id.chat_show_view);
		sendChatBtn=findViewById(R.id.sendchat_btn);
		emojView=findViewById(R.id.emoj_iv);
		initEvent();
	}

	/**
	 * 连接master聊天，已创建时直接重连
	 * @param userId
	 * @param name
	 * @param param
	 * @param isDebug
	 */
	public void connectMasterChat(String userId,String name,String param,boolean isDebug){
		// A second call, including one after disconnectMasterChat, takes the else branch and calls
		// connect() with no arguments. The userId, name, param and isDebug of that later call are
		// therefore not passed on.
		if(masterChatClient==null) {
			masterChatClient = new ChatClient();

			masterChatClient.setOnChatClientListener(new OnChatClientListener() {
				@Override
				public void onChatMsg(String id, String name, String msg, String type, String time, String deviceId, String userId) {
					KLog.d("onChatMsg:userid = " + userId);
					ChatShowBean item;
					// Marks the message as the user's own or someone else's. Integer.parseInt
					// throws NumberFormatException if type is not a numeric string.
					if (masterChatClient.isUserSelf(userId)) {
						item = new ChatShowBean(userId, name, Integer.parseInt(type), msg, true, 0);
					} else {
						item = new ChatShowBean(userId, name, Integer.parseInt(type), msg, false, 0);
					}
					chatShowView.addChat(item);
					if(onBigChatViewListener!=null){
						onBigChatViewListener.onChatMsg(item);
					}
				}

				@Override
				public void onLoginRs(String code, String msg, String userId) {
					KLog.d("onLoginRs");
				}

				@Override
				public void onError(int code, String msg) {

				}
			});
			masterChatClient.connect(userId, name, param, Api.getChatUrl(isDebug));
		}else{
			masterChatClient.connect();
		}
	}

	/**
	 * Only destroys the connection and keeps the object, so a later connectMasterChat reconnects
	 * this same client.
	 */
	public void disconnectMasterChat(){
		if(masterChatClient!=null) {
			masterChatClient.destory();
		}
	}

	public void disconnectChat(){
		if(chatClient!=null){
			chatClient.destory();
		}
	}


	/**
	 * Builds the bean with the given isAni flag and adds it to the list. It is called only from
	 * the class chat listeners, which exist only after chatClient has been created.
	 */
	private ChatShowBean addChat(String name, String msg, String type, String time, String devid, String userid,boolean isAni){
		ChatShowBean item;
		if (chatClient.isUserSelf(userid)) {
			item = new ChatShowBean("" + userid, name, Integer.parseInt(type), msg, true, 0,isAni);
		} else {
			item = new ChatShowBean("" + userid, name, Integer.parseInt(type), msg, false, 0,isAni);
		}
		chatShowView.addChat(item);
		return item;
	}

	/**
	 * Unlike connectMasterChat, each call destroys any previous class chat client and builds a
	 * fresh one with new listeners, so calling it again connects with the new user and param.
	 */
	public void initChat(String userId,String name,String param,boolean isDebug){
		if(chatClient!=null){
			chatClient.destory();
		}
		chatClient=new ChatClient();
		KLog.d("onChatMsg:initChat  "+param+"  "+userId);
		chatClient.setOnChatClientListener(new OnChatClientListener() {
			@Override
			public void onChatMsg(String id, String name, String msg, String type, String time, String deviceId, String userId) {
				ChatShowBean item=addChat(name,msg,type,time,deviceId,userId,true);
				if(onBigChatViewListener!=null){
					onBigChatViewListener.onChatMsg(item);
				}
			}

			@Override
			public void onLoginRs(String code, String msg, String userId) {
				KLog.d("onChatMsg:onLoginRs = " + code);
				// Codes other than "200" leave selfUserId unchanged.
				if ("200".equals(code)) {
					selfUserId = userId;
					KLog.d("onChatMsg:ok = " + userId);
				}
			}

			@Override
			public void onError(int code, String msg) {

			}
		});
		chatClient.setOnHistoryChatClientListener(new OnHistoryChatClientListener() {
			@Override
			public void onHistoryChatMsg(JSONArray list) {
				// Live messages are added with isAni true and history entries with false. The
				// beans reach the listener in array order, after all of them are already on
				// screen.
				List<ChatShowBean> itemList=new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					JSONObject obj = list.getJSONObject(i);
					String msg = obj.getString("msg");
					String type = obj.getString("type");
					String time = obj.getString("time");
					String devid = obj.getString("dev");
					String name = obj.getString("name");
					String userid = obj.getString("userid");
					ChatShowBean item=addChat(name, msg, type, time, devid, userid,false);
					itemList.add(item);
				}
				if(onHistoryMsgListener!=null){
					onHistoryMsgListener.onHistoryMsg(itemList);
				}
			}
		});
		chatClient.connect(userId, name, param, Api.getChatUrl(isDebug));
	}

	

	private void initEvent(){
		sendChatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onBigChatViewListener!=null){
					onBigChatViewListener.onSendChatClick();
				}
			}
		});

		emojView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onBigChatViewListener!=null){
					onBigChatViewListener.onEmojClick();
				}
			}
		});
	}

	/**
	 * Sends with type 1. Both overloads need initChat first, because chatClient is null until
	 * then.
	 */
	public void sendMsg(String msg) {
		chatClient.sendMsg(1, msg);
	}

	public void sendMsg(int type, String msg) {
		chatClient.sendMsg(type, msg);
	}


	/**
	 * Destroys both clients but keeps the fields, so connectMasterChat would later reconnect the
	 * existing master client.
	 */
	public void release(){
		if(chatClient!=null) {
			chatClient.destory();
		}
		if(masterChatClient!=null) {
			masterChatClient.destory();
		}
	}

	/**
	 * Returns the line of chatClient, the client created by initChat, and null before initChat has
	 * run.
	 */
	public Line getMasterLine(){
		if(chatClient!=null){
			return chatClient.getLine();
		}
		return null;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			// Later VISIBLE calls skip the scroll. GONE and INVISIBLE calls never change isShowed.
			if (!isShowed) {
				//首次显示时延迟滚动到底部
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//定位到最后一条消息
						chatShowView.scrollToBottom();
					}
				},10);

			}
			isShowed = true;
		}
	}

	public void addSysMsg(int type,String sysMsg){
		// Parses sysMsg as a JSON object and shows its name, type and msg fields as a system entry
		// in chatShowView.
		JSONObject obj=JSONObject.parseObject(sysMsg);
		String name=obj.getString("name");
		int mtype=obj.getInteger("type");
		String msg=obj.getString("msg");
		chatShowView.addSysChat(name,mtype,msg);
	}


	/**
	 * Each batch arrives after all of its items have been added to chatShowView.
	 */
	public interface OnHistoryMsgListener{
		public void onHistoryMsg(List<ChatShowBean> list);
	}


	/**
	 * Gets send-button taps, emoji taps and every live message from either chat client.
	 */
	public interface OnBigChatViewListener{
		public void onSendChatClick();
		public void onEmojClick();
		public void onChatMsg(ChatShowBean item);
	}
}
