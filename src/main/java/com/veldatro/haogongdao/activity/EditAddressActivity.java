/*
 * Lets the user pick an area from a three-wheel popup (province, city, country) filled from the
 * "area" table, type a free-text detail, and return both to the caller. onCreate opens the
 * database and reads the "address" and "detail" extras. init then lists the rows whose pid is
 * "000000" into proArr. Tapping the city field opens the popup, and its save button writes the
 * chosen country's id1 into that field. Either save control then looks up the row whose id1
 * matches that text and finishes with result code 1, carrying id, address and detail.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.AreaOpenHelper;
import com.veldatro.haogongdao.utils.MyApplication;
import com.veldatro.haogongdao.wheelview.ArrayWheelAdapter;
import com.veldatro.haogongdao.wheelview.OnWheelScrollListener;
import com.veldatro.haogongdao.wheelview.WheelView;

import java.util.ArrayList;

public class EditAddressActivity extends Activity implements View.OnClickListener{
	/**
	 * Column read by cursorToArr for each province row.
	 */
	private final String NAME_SIGN = "name";
    private PopupWindow popWindow;
    private TextView textView_save,edit_city;
    private RelativeLayout real_editadd_return,real_save;
    private EditText edit_add;
    WheelView province;
    WheelView city;
    WheelView country;
    Button btnSave;
    private Button butReturn;
    private TextView textReturn_edit;
    /**
     * proArr backs the province wheel. cityArr and countryArr back the city and country wheels and
     * are rebuilt by the scroll listeners. cityArr1 and countryArr1 keep the resource lists.
     */
    String[] proArr,cityArr, countryArr,cityArr1, countryArr1;
    SQLiteDatabase db;
    SQLiteOpenHelper helper;
    /**
     * Values from the launching intent's "address" and "detail" extras, shown in the two fields
     * when the screen opens.
     */
    private String address,detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        /* 去掉Activity上面的标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title-bar feature is requested before setContentView, because a window feature must
        // be requested before content is added.
        setContentView(R.layout.activity_editaddress);
        
        helper = new AreaOpenHelper(this);
        // This database stays open for the activity's life and is released through helper in
        // onDestroy.
        db  = helper.getReadableDatabase();
        address = getIntent().getStringExtra("address");
        detail = getIntent().getStringExtra("detail");
    	initArray();
    	
    	MyApplication.getInstance().addActivity(this);
        init();
       
        
    }
	/**
	 * Initial wheel contents from resources. init later replaces proArr with database rows, while
	 * cityArr1 and countryArr1 keep the resource lists for each showing of the city and country
	 * wheels.
	 */
	public void initArray(){

		proArr = getResources().getStringArray(R.array.proarr);
		
		cityArr1 = getResources().getStringArray(R.array.cityarr);

		countryArr1 =getResources().getStringArray(R.array.countryarr);
	}
    private void init() {
    	real_editadd_return = (RelativeLayout)findViewById(R.id.real_editadd_return);
    	real_editadd_return.setOnClickListener(this);
    	real_save = (RelativeLayout)findViewById(R.id.real_save);
    	real_save.setOnClickListener(this);
		edit_city = (TextView)findViewById(R.id.edit_city);
		edit_city.setOnClickListener(this);
		// The city field shows the incoming address; on save its trimmed text is matched against
		// the id1 column.
		edit_city.setText(address);
		
		textReturn_edit = (TextView)findViewById(R.id.textReturn_edit);
		textReturn_edit.setOnClickListener(this);
		butReturn = (Button)findViewById(R.id.butReturn);
		butReturn.setOnClickListener(this);
		textView_save = (TextView)findViewById(R.id.textView_save);
		textView_save.setOnClickListener(this);
		edit_add = (EditText)findViewById(R.id.edit_add);
		// Together with the next three lines, this makes the detail field a top-aligned multi-line
		// box that wraps instead of scrolling sideways.
		edit_add.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit_add.setGravity(Gravity.TOP);//不设置这个文本会居中
		edit_add.setSingleLine(false);
		edit_add.setHorizontallyScrolling(false);
		edit_add.setText(detail);

		// Rows with pid "000000" become the province list, replacing the resource list that
		// initArray loaded.
		Cursor  cursor1 = db.query("area",null
				,"pid = ?",new String[]{"000000"},null,null,null,null);
	           cursorToArr(cursor1);
    }
    /**
     * Copies the name column of every row into proArr and closes the cursor. A null or empty
     * cursor leaves proArr empty.
     */
    public void  cursorToArr(Cursor cursor){
      	 ArrayList<String> provinceList  = new ArrayList<String>();
  		if(cursor !=null){
  			while(cursor.moveToNext()){
  				String name = cursor.getString(cursor.getColumnIndex(NAME_SIGN));
  				provinceList.add(name);
  			}
  			cursor.close();
  		}
  		int len = provinceList.size();
  		proArr = new String[len];
  		for(int i = 0 ; i < len ; i++ ){
  			proArr[i] = provinceList.get(i);
  		}
     }
    
   

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any click is handled, including taps on the popup's save
		// button.
		compLoseFocus();
		Intent intent;
        String id,edit_text,text_top;
		switch (v.getId()) {
		
		
			// Saving needs a non-empty city field. The id returned is the "id" of the last row
			// whose id1 equals that text, or "" when none match.
			case R.id.real_save:
				intent = new Intent();
		        text_top = edit_city.getText().toString().trim();
		        if(!TextUtils.isEmpty(text_top)){
		        Cursor  cursor = db.query("area",null
						,"id1 = ?",new String[]{text_top},null,null,null,null);
				id = getParentId(cursor, "id");
				intent.putExtra("id", id);
				edit_text = edit_add.getText().toString().trim();
		        intent.putExtra("address", text_top);
		        intent.putExtra("detail", edit_text);
		        // The caller receives result code 1 with the extras id, address and detail.
		        setResult(1, intent);
		        finish();
		        }else{
		        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.urban_areas_can_not_be_empty), Toast.LENGTH_SHORT).show();
		        }
				break;
			// The return controls finish without setting a result, so the caller gets the default
			// RESULT_CANCELED.
			case R.id.real_editadd_return:
				finish();
				break;
			case R.id.textReturn_edit:
			case R.id.butReturn:
				this.finish();
				break;
			// Same steps and result as real_save.
			case R.id.textView_save:
				intent = new Intent();
		        text_top = edit_city.getText().toString().trim();
		        if(!TextUtils.isEmpty(text_top)){
		        Cursor  cursor = db.query("area",null
						,"id1 = ?",new String[]{text_top},null,null,null,null);
				id = getParentId(cursor, "id");
				intent.putExtra("id", id);
				edit_text = edit_add.getText().toString().trim();
		        intent.putExtra("address", text_top);
		        intent.putExtra("detail", edit_text);
		        setResult(1, intent);
		        finish();
		        }else{
		        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.urban_areas_can_not_be_empty), Toast.LENGTH_SHORT).show();
		        }
				break;
			// A new popup and new wheel bindings are built on every tap, so earlier scroll choices
			// are not kept.
			case R.id.edit_city:
				View outerView = getLayoutInflater().inflate(R.layout.wheelview_pop,null,false);
		        initPop(outerView);
		        DisplayMetrics dm = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
		        int screenWidth = dm.widthPixels;
		        int screenHeight = dm.heightPixels;
		        // Full screen width and 35% of the height, for example 672 px on a 1920 px screen;
		        // the last argument makes the popup focusable.
		        popWindow = new PopupWindow(outerView,screenWidth,(int)(screenHeight*0.35),true);
		        popWindow.setAnimationStyle(R.style.AnimationFade);
		        popWindow.showAtLocation(v, Gravity.BOTTOM, 0,0);
		        
		        // A touch that reaches the popup's root view itself dismisses the popup and clears
		        // popWindow. Returning false lets the touch carry on.
		        outerView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(popWindow!=null&&popWindow.isShowing()){
							popWindow.dismiss();
							popWindow=null;	
						}
						return false;
					}
				});
				break;
			// Dismisses the popup and reads the chosen country. If the index is out of range, for
			// example because countryArr is empty, the exception is caught and the city field
			// stays unchanged.
			case R.id.btnSave:
				popWindow.dismiss();
				String name1;
				try {
					name1 = countryArr[country.getCurrentItem()];
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				Cursor  cursor2 = db.query("area",null
						,"name = ?",new String[]{name1},null,null,null,null);
				// The field gets the id1 of the last row with that country name, not the name
				// itself, because saving later matches on id1. No matching row yields "".
				text_top = getParentId(cursor2, "id1");

	        edit_city.setText(text_top);
				break;
					
		}

	}
	
	 /**
	  * Hides the soft keyboard through edit_add's window token whenever the input method manager
	  * reports an active view.
	  */
	 public void compLoseFocus(){
        InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if(isOpen){
         imm.hideSoftInputFromWindow(edit_add.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        }
	 }
	 /**
	  * Returns the column value of the last row, or an empty string when the cursor is null or has
	  * no rows. The cursor is closed.
	  */
	 public String getParentId(Cursor  cursor,String column){
		    String id="";
			if(cursor !=null){
				while(cursor.moveToNext()){
					 id = cursor.getString(cursor.getColumnIndex(column));
				}
				cursor.close();
				return id;
			}else{
				return id;
			}
	 }
	 /**
	  * Works like cursorToArr but fills cityArr. A null or empty cursor leaves cityArr as an empty
	  * array, which the province listener checks before indexing.
	  */
	 public void  cursorToCityArr(Cursor cursor){
	     	 ArrayList<String> cityList  = new ArrayList<String>();
	 		if(cursor !=null){
	 			while(cursor.moveToNext()){
	 				String name = cursor.getString(cursor.getColumnIndex("name"));
	 				cityList.add(name);
	 			}
	 			cursor.close();
	 		}
	 		int len = cityList.size();
	 		cityArr = new String[len];
	 		for(int i = 0 ; i < len ; i++ ){
	 			cityArr[i] = cityList.get(i);
	 		}
	    }
	 /**
	  * Works like cursorToArr but fills countryArr, which btnSave indexes with the country wheel's
	  * current item.
	  */
	 public void  cursorToCountryArr(Cursor cursor){
	     	 ArrayList<String> countryList  = new ArrayList<String>();
	 		if(cursor !=null){
	 			while(cursor.moveToNext()){
	 				String name = cursor.getString(cursor.getColumnIndex("name"));
	 				countryList.add(name);
	 			}
	 			cursor.close();
	 		}
	 		int len = countryList.size();
	 		countryArr = new String[len];
	 		for(int i = 0 ; i < len ; i++ ){
	 			countryArr[i] = countryList.get(i);
	 		}
	    }

	   /**
	    * Binds the popup wheels. Province drives city and country, and city drives country. Before
	    * any scroll, city and country show the resource lists, not the children of the first
	    * province, and cityArr and countryArr are those lists again each time the popup opens.
	    */
	   private void initPop(View outerView){
		   // The resource lists are restored first, so btnSave indexes the same array the country
		   // wheel shows until a scroll rebuilds it.
		   cityArr = cityArr1;
		   countryArr = countryArr1;

		   province = (WheelView)outerView.findViewById(R.id.province);
		   city = (WheelView)outerView.findViewById(R.id.city);
		   country = (WheelView)outerView.findViewById(R.id.country);
		   btnSave = (Button)outerView.findViewById(R.id.btnSave);
		   btnSave.setOnClickListener(this);

        province.setAdapter(new ArrayWheelAdapter<String>(proArr));
        province.setCyclic(false);
        province.setCurrentItem(0);
        province.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The chain runs from province name to its id, to the cities with that pid, to the
				// first city's id (matched on name and pid so that same-named cities elsewhere are
				// not picked), and finally to the countries under that city.
				int im = province.getCurrentItem();
				 Cursor cursor = db.query("area",null
							,"name = ?",new String[]{proArr[im]},null,null,null,null);
				String id = getParentId(cursor,"id");
				Cursor cursor1 = db.query("area",null
						,"pid = ?",new String[]{id},null,null,null,null);
				 cursorToCityArr(cursor1);
				 city.setAdapter(new ArrayWheelAdapter<String>(cityArr));
			     city.setCurrentItem(0);
			    
			     int im1 = city.getCurrentItem();
				 Cursor cursor2 = db.query("area",null
							,"name = ? and pid = ?",new String[]{cityArr.length == 0 ? "" : cityArr[im1],id},null,null,null,null);
				String id2 = getParentId(cursor2,"id");
				Cursor cursor3 = db.query("area",null
						,"pid = ?",new String[]{id2},null,null,null,null);
				cursorToCountryArr(cursor3);

				country.setAdapter(new ArrayWheelAdapter<String>(countryArr));
				country.setCurrentItem(0);
			}
		});
        
        
        city.setAdapter(new ArrayWheelAdapter<String>(cityArr1));
        city.setCyclic(false);
        city.setCurrentItem(0);
        city.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The province id is looked up again because only names are kept in the arrays;
				// the city is then matched on name and that pid.
				int  im2 = province.getCurrentItem();
				Cursor cursor = db.query("area",null
						,"name = ?",new String[]{proArr[im2]},null,null,null,null);
			   String id1 = getParentId(cursor,"id");
			   int im = city.getCurrentItem();
				 Cursor cursor1 = db.query("area",null
							,"name = ? and pid = ?",new String[]{cityArr[im],id1},null,null,null,null);
				String id = getParentId(cursor1,"id");
				Cursor cursor2 = db.query("area",null
						,"pid = ?",new String[]{id},null,null,null,null);
				cursorToCountryArr(cursor2);

				country.setAdapter(new ArrayWheelAdapter<String>(countryArr));
				// Each finished scroll on the province or city wheel resets the country wheel to
				// its first entry.
				country.setCurrentItem(0);
			}
		});
        
        
        country.setAdapter(new ArrayWheelAdapter<String>(countryArr1));
        country.setCyclic(false);
        country.setCurrentItem(0);
    }

	@Override
	protected void onDestroy() {
		// Closing the helper closes the database opened in onCreate, so no query may run after
		// this.
		helper.close();
		super.onDestroy();
	}
	
}
