/*
 * Lets the user pick one or more districts of a city from a local SQLite "area" table and returns
 * the picks to the caller. onCreate opens the database and shows the city stored under "CityName"
 * in the "userInfo" preferences, or the Beijing string resource when that value is empty. It fills
 * cityList through getOrderIndexByName and getCityList, and queryCityName then fills arr and
 * cityList_help in the same order for the city picker dialog. SpaceAdapter reports ticks through
 * the SpaceInte callbacks, which keep listID as the current selection. Choosing another city
 * clears both lists, and the submit button joins listID into comma-separated names and ids as the
 * result.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.adapter.SpaceAdapter;
import com.veldatro.haogongdao.bean.Area;
import com.veldatro.haogongdao.utils.CommonSqliteOpenHelper;

import java.util.ArrayList;

public class SpaceSelectedActivity extends Activity implements View.OnClickListener, SpaceAdapter.SpaceInte {

	private TextView text_city;
	private ListView listView_city;
	private ImageView image_down;
	private RelativeLayout rela_space_select_return;
	private RelativeLayout relat_hot;
	private Button btnSubmit_space;
	private Button butReturn_space;
	private TextView textReturn_space;
	private String cityName;
	private SharedPreferences pre;
	
	private SpaceAdapter adapter;
	/**
	 * Dialog labels built by queryCityName; arr[i] is the name of cityList_help.get(i), so one
	 * dialog position indexes both.
	 */
	private String[] arr;
	/**
	 * Areas the user has ticked; changed only through the SpaceInte callbacks and emptied whenever
	 * another city is chosen.
	 */
	private final ArrayList<Area> listID = new ArrayList<Area>();
	/**
	 * Rows shown by the adapter; the same instance is refilled in place so that
	 * notifyDataSetChanged sees the change.
	 */
	private final ArrayList<Area> cityList = new ArrayList<Area>();
	private final ArrayList<Area> cityList_help = new ArrayList<Area>();
	private CommonSqliteOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Default for the preference read, used when "CityName" has never been stored.
	 */
	private final String CITY_SIGN="北京市";
	private String allCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_space_selected);
		allCity=getResources().getString(R.string.all_city);
		helper=new CommonSqliteOpenHelper(this.getApplicationContext());
		db=helper.getReadableDatabase(); 
		pre = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		cityName = pre.getString("CityName", CITY_SIGN);
		
		init();
		// A stored empty value skips the default above, so this branch falls back to the Beijing
		// string resource instead.
		if(!TextUtils.isEmpty(cityName)){
			text_city.setText(cityName);
			 int byKey = getOrderIndexByName(cityName);
			  // 0 is the "not found" value of getOrderIndexByName, so a city whose own orderIndex
			  // is 0 is also treated as missing.
			  if(byKey!=0){//判断该城市在数据库当中是否存在
				  cityList.addAll(getCityList(byKey,cityName));
			  }else {
				  Toast.makeText(getApplicationContext(), 
						  getResources().getString(R.string.current_no_info), Toast.LENGTH_SHORT).show();
			}
		}else {
			String bj = getResources().getString(R.string.beijing);
			text_city.setText(bj);
			 int byKey = getOrderIndexByName(bj);
			if(byKey!=0){//判断北京地址在数据库当中是否存在
				cityList.addAll(getCityList(byKey,bj));
			}
		}
		// 城市不在数据库中时列表为空，适配器照样建好，之后从对话框选城市时刷新它
		adapter = new SpaceAdapter(cityList, getApplicationContext(), this);
		listView_city.setAdapter(adapter);
		// Loads the picker data once; every later city choice indexes this list and arr by dialog
		// position.
		cityList_help.addAll(queryCityName());
	}
	@Override
	protected void onDestroy() {
		  super.onDestroy();
		  // Closed before the helper that opened it.
		  if(db!=null){
			  db.close();
		  }
		  if(helper!=null){
			  helper.close();
		  }
    }
	
	//查询所有的二级城市
	public ArrayList<Area> queryCityName() {
		ArrayList<Area> list= new ArrayList<Area>();
		// LIKE '%市' keeps only names ending in 市, the level the picker offers.
		String current_sql_sel="SELECT  * FROM area where name like '%市'";
		Cursor query = db.rawQuery(current_sql_sel, null);
		if(query!=null){
			while(query.moveToNext()){
				String pid = query.getString(query.getColumnIndex("pid"));
				String name = query.getString(query.getColumnIndex("name"));
				String id = query.getString(query.getColumnIndex("id"));
				int orderIndex = query.getInt(query.getColumnIndex("orderIndex"));
				Area ex_area = new Area(pid, name, id, orderIndex);
				list.add(ex_area);
			}
			query.close();
			// arr is rebuilt only when the cursor is non-null; a null cursor returns null and
			// leaves arr as it was.
			arr = new String[list.size()];
			for (int i = 0; i <list.size(); i++) {
				arr[i] = list.get(i).getName();
			}
			return list;
		}
		return null;
	}
	
	//拿到城市下的分站以及全城
		public ArrayList<Area> getCityList(int byKey,String city) {
			// 拿到全城的id
			Cursor queryA = db.query("area", null, "name = ?",
					new String[]{city}, null, null, null, null);
			// Stays empty when no row has this name, so the whole-city entry then carries an empty
			// id; with several matching rows the last row's id wins.
			String idAll="";
			while (queryA.moveToNext()) {
				idAll = queryA.getString(queryA.getColumnIndex("id"));
			}
			queryA.close();
			
			ArrayList<Area> list= new ArrayList<Area>();
			// Always first in the list: the whole-city choice with pid "0" and orderIndex 0,
			// whatever rows follow.
			Area area = new Area("0", allCity, idAll, 0);
			list.add(area);
			
			// Districts share the city's orderIndex; with byKey 5 the list becomes the whole-city
			// entry followed by every other named row with orderIndex 5, in query order.
			Cursor query = db.query("area", null, "orderIndex = ?",
					new String[]{String.valueOf(byKey)},  null, null, null, null);
			while(query.moveToNext()){
				String name = query.getString(query.getColumnIndex("name"));
				String pid = query.getString(query.getColumnIndex("pid"));
				// Skips nameless rows and the city's own row, which has orderIndex byKey too and
				// is already covered by the whole-city entry.
				if(!TextUtils.isEmpty(name) && !city.equals(name)){
					String id = query.getString(query.getColumnIndex("id"));
					int orderIndex = query.getInt(query.getColumnIndex("orderIndex"));
					area = new Area(pid, name, id, orderIndex);
					list.add(area);
				}
			}
			query.close();
			return list;
		}
	
		// 查询城市对应的orderIndex，不存在时返回0
		public int getOrderIndexByName(String data) {
			int orderIndex=0;
			    Cursor cursor = db.query("area", null, "name = ?",
						new String[]{data}, null, null, null, null);//查询地址
				// If several rows share the name, the last row's orderIndex is returned.
				while (cursor.moveToNext()) {
					orderIndex = cursor.getInt(cursor.getColumnIndex("orderIndex"));//获取到相应的位置
				}
				cursor.close();
			return orderIndex;
		}
		
	private void init() {
		text_city = (TextView) this.findViewById(R.id.text_city);
		text_city.setOnClickListener(this);
		btnSubmit_space = (Button) this.findViewById(R.id.btnSubmit_space);
		btnSubmit_space.setOnClickListener(this);
		butReturn_space = (Button) this.findViewById(R.id.butReturn_space);
		butReturn_space.setOnClickListener(this);
		textReturn_space = (TextView) this.findViewById(R.id.textReturn_space);
		textReturn_space.setOnClickListener(this);
		listView_city = (ListView) this.findViewById(R.id.listView_city);
		image_down = (ImageView) this.findViewById(R.id.image_down);
		image_down.setOnClickListener(this);
		relat_hot = (RelativeLayout) this.findViewById(R.id.relat_hot);
		relat_hot.setOnClickListener(this);
		rela_space_select_return = (RelativeLayout) this.findViewById(R.id.rela_space_select_return);
		rela_space_select_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butReturn_space:
        case R.id.rela_space_select_return:
			this.finish();
			break;
        case R.id.textReturn_space:
        	this.finish();
        	break;
        // The hot-city area, the city label and the arrow all open the same picker, and only once
        // arr has been built.
        case R.id.relat_hot:
        	if(arr!=null){
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.select_city))
						.setItems(arr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int pos) {
								text_city.setText(arr[pos]);
								cityList.clear();
								listID.clear();
								// pos indexes cityList_help, which has the same order as arr, so
								// the picked name and its orderIndex match; earlier selections are
								// dropped because they belonged to the old city.
								cityList.addAll(getCityList(cityList_help.get(pos).getOrderIndex(),arr[pos]));
								adapter.notifyDataSetChanged();
							}
						}).show();
        	}
			break;
        case R.id.text_city:
        	if(arr!=null){
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.select_city))
						.setItems(arr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int pos) {
								text_city.setText(arr[pos]);
								cityList.clear();
								listID.clear();
								cityList.addAll(getCityList(cityList_help.get(pos).getOrderIndex(),arr[pos]));
								adapter.notifyDataSetChanged();
								
							}
						}).show();
        	}
			break;
		case R.id.image_down:
			if(arr!=null){
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.select_city))
				.setItems(arr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						text_city.setText(arr[pos]);
						cityList.clear();
						listID.clear();
						cityList.addAll(getCityList(cityList_help.get(pos).getOrderIndex(),arr[pos]));
						adapter.notifyDataSetChanged();
					}
				}).show();
			}
			break;
		case R.id.btnSubmit_space:
			// Each entry adds a leading comma, so areas A and B give ",A,B" and their ids
			// ",idA,idB"; no selection returns two empty strings.
			String nameStr = "";
            String idStr="";
            for (int i = 0; i < listID.size(); i++) {
                nameStr= nameStr + "," + listID.get(i).getName();
                idStr=idStr+","+listID.get(i).getId();
            }
            Intent intent=new Intent();
            intent.putExtra("nameStr", nameStr);
            intent.putExtra("idStr", idStr);
            // Result code 1 marks a submit; the back controls finish without setting a result.
            this.setResult(1, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isContainCode(Area data) {
		// Linear scan using Area.equals, answering the adapter's SpaceInte query on whether an
		// area is ticked.
		boolean contain = false;
		for (int i = 0; i < listID.size(); i++) {
			if(data.equals(listID.get(i))){
				contain = true;
				break;
			}
		}
		return contain;
	}

	@Override
	public void addToJobEntityList(Area data) {
		// Appends without a containment check, so adding the same area twice puts it twice in the
		// submitted strings.
		listID.add(data);
	}

	@Override
	public void removeFromJobEntityList(Area data) {
		// ArrayList.remove(Object) drops only the first element equal to data.
		listID.remove(data);
	}
	
}
