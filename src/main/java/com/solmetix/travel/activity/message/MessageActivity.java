/*
 * Lists the user's messages, first from the local userMsg table and then from a server request.
 * Messages from the server are stored in the table and put at the top of the list. Rows with
 * CustomerId "0000" are shown to everyone; a logged-in user also sees rows with their own member
 * id. Pull-to-refresh empties the list and repeats both loads, and onResume clears the
 * "Msg_New_tag" preference.
 */
package com.solmetix.travel.activity.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dream.api.ApiUtility;
import com.dream.api.NetTools;
import com.dream.model.MessageData;
import com.ralvibex.R;
import com.solmetix.travel.base.BaseActivity;
import com.solmetix.travel.model.Message;
import com.solmetix.travel.utility.CommenUtil;
import com.solmetix.travel.utility.SharedPreferencesConfig;
import com.solmetix.travel.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageActivity extends BaseActivity{
	Context context;
	RefreshListView message_listview;
	ImageButton btn_back;
	MessageAdapter adapter;
	LayoutInflater inflater;
	private List<Message> list_message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_my_messages);
		list_message=new ArrayList<Message>();
		inflater = getLayoutInflater();
		// intView must run before getMsgFromDB, because getMsgFromDB calls
		// adapter.notifyDataSetChanged.
		intView();
		// Stored messages are shown first, so the list has content before the network reply
		// arrives.
		getMsgFromDB();
		getMessagesFromInterface();
	}
	
     //获取数据库数据	
	private void getMsgFromDB(){
		Cursor cdata;
		// Rows come newest first by CreatedOnUtc. A logged-in user gets their own rows and the
		// "0000" rows; anyone else gets only the "0000" rows.
		if(app.getUser_2()!=null){
			String sql ="select * from userMsg where CustomerId=? or CustomerId=? order by CreatedOnUtc desc" ;		
			cdata = app.database.queryData(sql,new String[]{app.getUser_2().getMember_id(),"0000"});
		}else{
			String sql ="select * from userMsg where CustomerId=? order by CreatedOnUtc desc" ;	
			cdata = app.database.queryData(sql,new String[]{"0000"});
		}
		
		if(cdata!=null&&cdata.getCount()>0){
			while(cdata.moveToNext()){
				Message msg=new Message();
				msg.setMessage(cdata.getString(cdata.getColumnIndex("Body")).toString());
				msg.setOrder_title(cdata.getString(cdata.getColumnIndex("Title")).toString());
				// The stored CreatedOnUtc value is passed to CommenUtil.getStringTime with the
				// pattern yyyy-MM-dd HH:mm:ss.
				msg.setSendTime(CommenUtil.getStringTime(cdata.getString(cdata.getColumnIndex("CreatedOnUtc")).toString(), "yyyy-MM-dd HH:mm:ss"));
				list_message.add(msg);
			}
		}
		// The cursor is closed whether or not it held rows.
		if(cdata!=null){
			cdata.close();
		}
		adapter.notifyDataSetChanged();
	}
	
	private void intView() {
		context = this;
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		message_listview = (RefreshListView) findViewById(R.id.message_listview);
		adapter = new MessageAdapter();
		message_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		message_listview.setonRefreshListener(new RefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() { 
				showProgress(context);
				// Without the clear, every refresh would append the stored rows again.
				list_message.clear();//为了避免数据重复出现
				getMsgFromDB();
				getMessagesFromInterface();
			}});
		
		message_listview.setOnScrollListener(new AbsListView.OnScrollListener() {				
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// Tells the list the index of its first visible item on each scroll.
				message_listview.setFirstItemIndex(arg1);
			}
		});
		
	}
	
	class MessageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list_message.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list_message.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated and given a ViewHolder only when none is recycled;
			// recycled rows reuse the held TextViews.
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.my_message_item, null);
				viewHolder.txt_message_title = (TextView)convertView.findViewById(R.id.message_title);
				viewHolder.txt_message_content = (TextView) convertView.findViewById(R.id.text_message);
				viewHolder.txt_message_time = (TextView) convertView.findViewById(R.id.txt_message_time);
				
				convertView.setTag(viewHolder);	
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Message message = list_message.get(position);
			viewHolder.txt_message_title.setText(message.getOrder_title());
			viewHolder.txt_message_content.setText(message.getMessage());
			viewHolder.txt_message_time.setText(message.getSendTime());
			
			return convertView;
		}	
		class ViewHolder {			
			TextView txt_message_title;// 消息标题			
			TextView txt_message_content;// 消息内容			
			TextView txt_message_time;// 消息时间
		}
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferencesConfig.saveBoolConfig(context, "Msg_New_tag", false);
	}
	
	
	private void getMessagesFromInterface(){
		List<NameValuePair> params = new  ArrayList<NameValuePair> ();
		// The user key is sent only when logged in; otherwise the request goes out with no
		// parameters.
		if(app.getUser_2()!=null){					
			params.add(new BasicNameValuePair ( "key" , app.getUser_2().getKey()));
			
		}		
		ApiUtility.getNewAllMessage
		 ( "http://app.travel-service.example/Api/Message/getNewAllMessage",
		 context,
		 params, 
		 new NetTools.OnRequest<MessageData>(){
			@Override
			public Class<?> getT() {
				return MessageData.class ;
			} 
			@Override
			public void onSuccess(MessageData obj) {
				// Success, timeout and error all close the progress dialog and end the refresh, so
				// the pull indicator never stays open.
				closeProgress();
				message_listview.onRefreshComplete();
				Log.i("devlog","Message:onSuccess:"+obj);	
					// Only a reply that holds at least one message touches the table and the list.
					if(obj!=null&&obj.getData().size()>0){
					insertMsgToDB(obj);//将请求下来的消息存入数据库，并显示的界面上
				}			
	        }	
			@Override
			public void onTimeOut() {
				closeProgress();	
				message_listview.onRefreshComplete();
			} 
			
			@Override
			public void onError(int code, String errStr) {
				closeProgress();
				message_listview.onRefreshComplete();
			}
			@Override
			public void onLog(String arg) {
				Log.i("devlog","Message:arg:"+arg);	
			}}
		);
	}

	
	/**
	 * Each message is inserted into userMsg and added at index 0, so a reply [A, B] puts B above
	 * A, both above the existing rows.
	 */
	private void insertMsgToDB(MessageData msgList){
		ContentValues cv = new ContentValues();
		for(int i = 0;i<msgList.getData().size();i++){
			// One ContentValues is reused for every row, so it is emptied before each fill.
			cv.clear();//存数据前先清空一下数据集合
			cv.put("MsgId", msgList.getData().get(i).getId());
			cv.put("CustomerId", msgList.getData().get(i).getTo_userid());
			cv.put("Title", msgList.getData().get(i).getOrder_title());
			cv.put("Body", msgList.getData().get(i).getMessage());
			cv.put("CreatedOnUtc", msgList.getData().get(i).getSend_time());
			app.database.insertData("userMsg", null, cv);
			Message msg=new Message();
			msg.setMessage(msgList.getData().get(i).getMessage());
			msg.setOrder_title(msgList.getData().get(i).getOrder_title());
			msg.setSendTime(CommenUtil.getStringTime(msgList.getData().get(i).getSend_time(), "yyyy-MM-dd HH:mm:ss"));
			list_message.add(0,msg);//将新插入的数据插在头部
		}
		adapter.notifyDataSetChanged();
	}

	

	
	}
