package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.DragDropGridAdapter;
import com.velnofen.czwindows.adapter.ServiceColumnAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.PUserColumn;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class EditUesrColumnActiivity extends BaseActivity {

	private DragDropGridAdapter adapter1;
	private ServiceColumnAdapter adapter2;
	private DragGridView gridView1;
	private GridView gridView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_uesr_column);
		initBack();
		initHeaderTitle("栏目选择");
		addOnClickListener(R.id.save);
		initView();
	}

	public void initView() {
		ArrayList<PUserColumn> listEntity =new ArrayList<PUserColumn>();
		PUserColumn s = new PUserColumn();
		s.name="推荐";
		listEntity.add(s);
		ArrayList<PUserColumn> listEntity1 = new ArrayList<PUserColumn>();
		gridView1 = (DragGridView) findViewById(R.id.column_edit_grid_gv);
		gridView2 = (GridView) findViewById(R.id.column_edit_gv_gvcolumn);
		adapter2 = new ServiceColumnAdapter(this, listEntity1);
		gridView2.setAdapter(adapter2);
		gridView2.setOnItemClickListener(this);
		gridView1.setInvalidPositions(0);
		adapter1 = new DragDropGridAdapter(mContext, listEntity);
		gridView1.setAdapter(adapter1);
		gridView1.setOnItemClickListener(this);
		listUesrColumn();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save:
			save();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(gridView2)) {
			adapter1.add(adapter2.getItem(position));
			adapter2.remove(position);
		} else {
			if(position>0)
			{
				adapter2.add(adapter1.getItem(position));
				adapter1.remove(position);
			}
		}
	}

	private void listUesrColumn()
	{
		RequestParams args=new RequestParams();
		args.put("userId", getUser_2().id);
		HttpUtil.get("http://www.czsc.example:80/czsc/rest/uesrColumn/listUesrColumn", args, new  TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<List<PUserColumn>>> token=new  TypeToken<Message<List<PUserColumn>>>() {
				};
				Message<List<PUserColumn>> dataPackage=GSONUtils.fromJson(data, token);
				if(dataPackage.state)
				{
					if(CollectionUtils.isNotEmpty(dataPackage.body))
					{
						adapter1.addAll(dataPackage.body);
					}
					listAllColumns();
				}
				else
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
			@Override
			public void onStart() {
				dialog.show();
			}
			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}
	
	private void listAllColumns()
	{
		HttpUtil.get("http://www.czsc.example:80/czsc/rest/column/listAllColumns/2",new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<List<PUserColumn>>> token=new  TypeToken<Message<List<PUserColumn>>>() {
				};
				Message<List<PUserColumn>> dataPackage=GSONUtils.fromJson(data, token);
				if(dataPackage.state)
				{
					// 去掉用户已选的栏目
					CollectionUtils.remove(dataPackage.body, new Comparable<PUserColumn>() {
						@Override
						public int compareTo(PUserColumn another) {
							for (PUserColumn column: adapter1.list) {
								if (another.id.equals(column.id)) {
								    return 0;
								  }
								}
							  return 1;
						}
					});
					adapter2.setList(dataPackage.body);
				}
				else
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
		});
		
	}
	
	private void save(){
		RequestParams args=new RequestParams();
		args.put("userId", getUser_2().id);
		List<PUserColumn> list=new ArrayList<PUserColumn>(adapter1.list);
		list.remove(0);
		String columns="";
		for (PUserColumn pUserColumn : list) {
			columns+=pUserColumn.id+",";
		}
		args.put("columns",columns);
		HttpUtil.get("http://www.czsc.example:80/czsc/rest/uesrColumn/editUesrColumn", args, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<?>> token=new  TypeToken<Message<?>>() {
				};
				Message<?> dataPackage=GSONUtils.fromJson(data, token);
				if(dataPackage.state)
				{
					Intent intent=new Intent("android.intent.action.EDIT_COLUMN");
					sendBroadcast(intent);
				}
				AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
			@Override
			public void onStart() {
				dialog.show();
			}
			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

}
