/*
 * Lets the signed-in user choose which columns they follow. The top drag grid holds the user's
 * columns, led by a local "推荐" entry at position 0, and the lower grid holds the other available
 * columns; tapping an item moves it to the other grid. Loading is chained: the user's columns are
 * fetched first, and only on success is the full list fetched and filtered against them. Saving
 * sends the user grid's ids, without the first entry, as a comma-separated string and sends a
 * broadcast on success.
 */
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

	private DragDropGridAdapter userColumnAdapter;
	private ServiceColumnAdapter serviceColumnAdapter;
	private DragGridView userColumnGrid;
	private GridView serviceColumnGrid;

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
		ArrayList<PUserColumn> userColumns =new ArrayList<PUserColumn>();
		// The leading entry has only a name and no id; it exists only on the device and save()
		// drops it.
		PUserColumn recommend = new PUserColumn();
		recommend.name="推荐";
		userColumns.add(recommend);
		ArrayList<PUserColumn> serviceColumns = new ArrayList<PUserColumn>();
		userColumnGrid = (DragGridView) findViewById(R.id.column_edit_grid_gv);
		serviceColumnGrid = (GridView) findViewById(R.id.column_edit_gv_gvcolumn);
		serviceColumnAdapter = new ServiceColumnAdapter(this, serviceColumns);
		serviceColumnGrid.setAdapter(serviceColumnAdapter);
		serviceColumnGrid.setOnItemClickListener(this);
		// Position 0, the leading entry, is given to the drag grid as an invalid position, and
		// onItemClick also refuses to move it.
		userColumnGrid.setInvalidPositions(0);
		userColumnAdapter = new DragDropGridAdapter(mContext, userColumns);
		userColumnGrid.setAdapter(userColumnAdapter);
		userColumnGrid.setOnItemClickListener(this);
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
		// Clicks are told apart by the grid that raised them: a column tapped in the lower grid
		// moves into the user grid, and a column tapped in the user grid moves back.
		if (parent.equals(serviceColumnGrid)) {
			userColumnAdapter.add(serviceColumnAdapter.getItem(position));
			serviceColumnAdapter.remove(position);
		} else {
			// Position 0 is the leading entry, so it never leaves the user grid.
			if(position>0)
			{
				serviceColumnAdapter.add(userColumnAdapter.getItem(position));
				userColumnAdapter.remove(position);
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
						userColumnAdapter.addAll(dataPackage.body);
					}
					// The full list is fetched only after the user's columns are in the adapter,
					// because the filter below compares against userColumnAdapter.list. It runs
					// even when the user has no columns.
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
							for (PUserColumn column: userColumnAdapter.list) {
								if (another.id.equals(column.id)) {
								    return 0;
								  }
								}
							  return 1;
						}
					});
					// The columns left after filtering replace the lower grid's contents.
					serviceColumnAdapter.setList(dataPackage.body);
				}
				else
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
		});
		
	}
	
	private void save(){
		RequestParams args=new RequestParams();
		args.put("userId", getUser_2().id);
		// Copying the list means that dropping the leading entry does not change the grid itself.
		List<PUserColumn> list=new ArrayList<PUserColumn>(userColumnAdapter.list);
		list.remove(0);
		String columns="";
		// A comma follows each id, so ids 3, 7 and 12 give "3,7,12,", and with no columns chosen
		// the string stays empty.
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
					// The broadcast tells receivers elsewhere that the column set changed; the
					// server's message is shown whether the save succeeded or not.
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
