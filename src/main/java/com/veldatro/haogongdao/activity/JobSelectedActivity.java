/*
 * Lets the user pick job codes from a category grid and an entity grid, both filled from the local
 * "jobtype" and "jobentity" tables, then returns the chosen codes and their names to the caller as
 * a result. onCreate first loads the starting selection from the comma-separated "jobCode" extra,
 * then loads both tables and creates two adapters. The adapters call back into this activity
 * through the MyInte and InteJobCata methods to read and change the shared selection lists.
 * Picking a category reloads the entity grid through refreshData, which keeps selected entities at
 * the front. The result is built by beginIntent before finish, either on submit or when the save
 * prompt shown by a back control in resume mode is confirmed.
 */
package com.veldatro.haogongdao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.adapter.JobCatalogAdapter;
import com.veldatro.haogongdao.adapter.JobEntityAdapter;
import com.veldatro.haogongdao.bean.Area;
import com.veldatro.haogongdao.bean.CodeJobCatalog;
import com.veldatro.haogongdao.bean.JobCatalogType;
import com.veldatro.haogongdao.utils.CommonSqliteOpenHelper;
import com.veldatro.haogongdao.utils.Regular;

import java.util.ArrayList;

public class JobSelectedActivity extends Activity implements
		View.OnClickListener, JobEntityAdapter.MyInte, JobCatalogAdapter.InteJobCata {

	private Button button_job_select_right;
	private RelativeLayout rela_job_select_return;
	private Button button_submit;
	private GridView gridView_jobCatalog;
	private GridView gridView_jobEntity;
	private Button buttonReturn_job_selected;
	private TextView textReturn_job_selected;
	JobCatalogAdapter cataAdapter;
	SQLiteDatabase db;
	CommonSqliteOpenHelper helper;
	/**
	 * Mode chosen by the "requestType" extra; only the exact TYPE_SIGN_RESUME value turns
	 * FLAG_SIGN on, and any other value, or none, leaves it false.
	 */
	private String requestType;
	/**
	 * Raw "jobCode" extra, a comma-separated list of entity rids such as "12,7"; it is read only
	 * in onCreate.
	 */
	private String result;
	ArrayList<JobCatalogType> listJobCatalog = new ArrayList<JobCatalogType>();
	ArrayList<CodeJobCatalog> listJobEntity = new ArrayList<CodeJobCatalog>();
	ArrayList<Area> listArea = new ArrayList<Area>();
	/**
	 * Live selection of entity rids as strings, kept in the order they were added; the entity
	 * adapter changes it through the callbacks below, and getOrderList, the result strings and the
	 * change check all read it.
	 */
	private final ArrayList<String> list = new ArrayList<String>();
	private JobEntityAdapter adapterJobEntity;
	/**
	 * Chosen category names, matched against the catalogTypeCh column; addToJobCataList keeps it
	 * to one entry at most, and when it is empty refreshData shows every entity.
	 */
	private final ArrayList<String> listJobCata = new ArrayList<String>();
	private final String NAME_SIGN = "name";
	private final String RID_SIGN = "rid";
	private final String TYPE_SIGN_SEARCH = "searchJobActivity";
	private final String TYPE_SIGN_RESUME = "makeResumeActivity";
	/**
	 * True only in resume mode, where a back control may ask to save instead of just closing.
	 */
	private boolean FLAG_SIGN = false;
	private final ArrayList<String> addList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new CommonSqliteOpenHelper(getApplicationContext());
		// This one database serves every query in the activity and is closed in onDestroy, so it
		// must be open before getDataFromDB runs below.
		db = helper.getReadableDatabase();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jobselected);
		requestType = getIntent().getStringExtra("requestType");

		if (TYPE_SIGN_SEARCH.equals(requestType)) {
			FLAG_SIGN = false;
		} else if (TYPE_SIGN_RESUME.equals(requestType)) {
			FLAG_SIGN = true;
		}
		result = getIntent().getStringExtra("jobCode");
		// A missing or empty extra leaves list empty, so nothing starts out selected.
		if (!TextUtils.isEmpty(result)) {
			getList(result);
		}
		// Snapshot of the selection as it arrived, taken before any adapter callback can change
		// list. Regular.isChanged compares it with the live list to decide whether to ask about
		// saving.
		addList.addAll(list);
		// getDataFromDB runs after getList so that its final getOrderList can move the preselected
		// entities to the front before the grids are built in init.
		getDataFromDB();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (helper != null) {
			helper.close();
		}
	}

	/**
	 * Splits on commas without trimming, so "12,7" gives "12" and "7"; String.split drops trailing
	 * empty pieces, so "12,7," also gives two codes.
	 */
	public void getList(String codes) {
		String[] strings = codes.split(",");
		int length = strings.length;
		for (int i = 0; i < length; i++) {
			list.add(strings[i]);
		}
	}

	/**
	 * init view
	 */
	private void init() {
		gridView_jobCatalog = (GridView) findViewById(R.id.gridView_jobCatalog);
		cataAdapter = new JobCatalogAdapter(this, listJobCatalog,
				getApplicationContext());
		gridView_jobCatalog.setAdapter(cataAdapter);
		// The entity adapter gets this activity as its callback, and reads and edits the selection
		// list through it.
		adapterJobEntity = new JobEntityAdapter(listJobEntity,
				getApplicationContext(), this);
		gridView_jobEntity = (GridView) findViewById(R.id.gridView_jobEntity);
		gridView_jobEntity.setAdapter(adapterJobEntity);
		buttonReturn_job_selected = (Button) findViewById(R.id.buttonReturn_job_selected);
		buttonReturn_job_selected.setOnClickListener(this);
		textReturn_job_selected = (TextView) findViewById(R.id.textReturn_job_selected);
		textReturn_job_selected.setOnClickListener(this);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);
		button_job_select_right = (Button) findViewById(R.id.button_job_select_right);
		button_job_select_right.setOnClickListener(this);
		rela_job_select_return = (RelativeLayout) findViewById(R.id.rela_job_select_return);
		rela_job_select_return.setOnClickListener(this);

	}

	/**
	 * order list: selected codes first, then the rest
	 */
	public void getOrderList(ArrayList<CodeJobCatalog> catalogs) {

		// Walks list in selection order and, for each code, takes the first entity whose rid as a
		// string equals it; codes with no matching entity are skipped. Example: list "7","3" with
		// rids 3,5,7 gives helpList 7,3, and the reordered catalogs become 7,3,5.
		ArrayList<CodeJobCatalog> helpList = new ArrayList<CodeJobCatalog>();
		final int size = list.size();
		final int size2 = catalogs.size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size2; j++) {
				if (list.get(i).equals(String.valueOf(catalogs.get(j).getRid()))) {
					helpList.add(catalogs.get(j));
					break;
				}
			}
		}
		ArrayList<CodeJobCatalog> listRight = new ArrayList<CodeJobCatalog>();
		listRight.addAll(helpList);
		// Removing the matched entities before appending the rest stops any of them appearing
		// twice; the final clear and addAll reorder the list object the caller passed in, rather
		// than returning a new one.
		catalogs.removeAll(helpList);
		listRight.addAll(catalogs);
		catalogs.clear();
		catalogs.addAll(listRight);
	}

	public void getDataFromDB() {
		Cursor cursorjobcata = null;
		Cursor cursorentity = null;
		try {

			// The entity table is read, and its rows reordered, only when this first cursor is
			// non-null; any exception is printed and keeps whatever rows were already added.
			cursorjobcata = db.query("jobtype", null, null, null, null, null,
					null, null);
			if (cursorjobcata != null) {
				while (cursorjobcata.moveToNext()) {
					String name = cursorjobcata.getString(cursorjobcata
							.getColumnIndex(NAME_SIGN));
					int orderIndex = cursorjobcata.getInt(cursorjobcata
							.getColumnIndex("orderIndex"));
					String id = cursorjobcata.getString(cursorjobcata
							.getColumnIndex("id"));
					String id2 = cursorjobcata.getString(cursorjobcata
							.getColumnIndex("id2"));

					JobCatalogType jc = new JobCatalogType(orderIndex, name,
							id2, id);
					listJobCatalog.add(jc);
				}
				cursorjobcata.close();
				cursorentity = db.query("jobentity", null, null, null, null,
						null, null, null);
				if (cursorentity != null) {
					while (cursorentity.moveToNext()) {
						String name = cursorentity.getString(cursorentity
								.getColumnIndex(NAME_SIGN));
						int rid = cursorentity.getInt(cursorentity
								.getColumnIndex(RID_SIGN));
						String catalogTypeCh = cursorentity
								.getString(cursorentity
										.getColumnIndex("catalogTypeCh"));
						String iconName1 = cursorentity.getString(cursorentity
								.getColumnIndex("iconName1"));
						String catalogType = cursorentity.getString(cursorentity
								.getColumnIndex("catalogType"));
						String companyCatalogCh = cursorentity
								.getString(cursorentity
										.getColumnIndex("companyCatalogCh"));
						String companyCatalog = cursorentity
								.getString(cursorentity
										.getColumnIndex("companyCatalog"));

						CodeJobCatalog cd = new CodeJobCatalog(rid,
								catalogTypeCh, iconName1, catalogType,
								companyCatalogCh, companyCatalog, name);
						listJobEntity.add(cd);
					}
					cursorentity.close();
					getOrderList(listJobEntity);
					return;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void alertIsExit() {

		// Confirm builds the result and then closes; cancel closes without calling setResult, so
		// the caller gets no selection back from this visit.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getApplicationContext().getResources().getString(
				R.string.save_changes));
		builder.setTitle(getApplicationContext().getResources().getString(
				R.string.hint));
		builder.setPositiveButton(
				getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						beginIntent();
						finish();
					}

				});

		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.create().show();

	}

	public void beginIntent() {
		Intent intentSubmit = new Intent();
		// Both helpers return a string with a leading comma, which substring(1) drops, so ",12,7"
		// becomes "12,7"; an empty selection stays "" in both extras, which go back with result
		// code 2.
		String data = getListData();
		String dataCh = getListDataCh();
		if (!"".equals(data)) {
			data = data.substring(1, data.length());
		}
		if (!"".equals(dataCh)) {
			dataCh = dataCh.substring(1, dataCh.length());
		}
		intentSubmit.putExtra("jobCode", data);
		intentSubmit.putExtra("jobCodeCh", dataCh);
		setResult(2, intentSubmit);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rela_job_select_return:

			// All four back controls share the same rule: prompt only in resume mode when
			// Regular.isChanged reports a change.
			if (FLAG_SIGN) {
				if (Regular.isChanged(list, addList)) {
					alertIsExit();
				} else {
					finish();
				}
			} else {
				finish();
			}

			break;
		case R.id.buttonReturn_job_selected:

			if (FLAG_SIGN) {
				if (Regular.isChanged(list, addList)) {
					alertIsExit();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.textReturn_job_selected:

			if (FLAG_SIGN) {
				if (Regular.isChanged(list, addList)) {
					alertIsExit();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.button_job_select_right:

			if (FLAG_SIGN) {
				if (Regular.isChanged(list, addList)) {
					alertIsExit();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.button_submit:

			// Submit always returns the current selection, in either mode and whether or not it
			// changed.
			beginIntent();
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * get codes, each prefixed with ","
	 */
	public String getListData() {
		// Example: list "12","7" gives ",12,7".
		String listData = "";
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			listData = listData + "," + list.get(i);
		}

		return listData;
	}

	/**
	 * get ch names of the codes, each prefixed with ","
	 */
	public String getListDataCh() {
		String listDataCh = "";
		final int size = list.size();
		Cursor cursor;
		// Runs one query per code; a code with no row adds nothing, and a rid that matches several
		// rows adds each of their names, so the names need not pair one-to-one with the codes.
		for (int i = 0; i < size; i++) {
			cursor = db.query("jobentity", null, "rid = ?",
					new String[] { list.get(i) }, null, null, null, null);
			while (cursor.moveToNext()) {
				listDataCh = listDataCh
						+ ","
						+ cursor.getString(cursor
								.getColumnIndex(NAME_SIGN));
			}
			cursor.close();
		}
		return listDataCh;
	}

	/**
	 * Rebuilds listJobEntity from the database for the current category choice: every row when
	 * listJobCata is empty, otherwise the rows whose catalogTypeCh equals each chosen name, in
	 * list order.
	 */
	public void refreshData() {
		listJobEntity.clear();
		int jobListlength = listJobCata.size();
		Cursor cursorentity;
		if (jobListlength <= 0) {
			cursorentity = db.query("jobentity", null, null, null, null, null,
					null, null);
			if (cursorentity == null) {
				// A null cursor returns early, leaving listJobEntity already cleared and the
				// adapter not notified.
				return;
			}
			while (cursorentity.moveToNext()) {
				String name = cursorentity.getString(cursorentity
						.getColumnIndex(NAME_SIGN));
				int rid = cursorentity.getInt(cursorentity
						.getColumnIndex(RID_SIGN));
				String catalogTypeCh = cursorentity
						.getString(cursorentity
								.getColumnIndex("catalogTypeCh"));
				String iconName1 = cursorentity.getString(cursorentity
						.getColumnIndex("iconName1"));
				String catalogType = cursorentity.getString(cursorentity
						.getColumnIndex("catalogType"));
				String companyCatalogCh = cursorentity.getString(cursorentity
						.getColumnIndex("companyCatalogCh"));
				String companyCatalog = cursorentity.getString(cursorentity
						.getColumnIndex("companyCatalog"));

				CodeJobCatalog cd = new CodeJobCatalog(rid, catalogTypeCh,
						iconName1, catalogType, companyCatalogCh, companyCatalog,
						name);
				listJobEntity.add(cd);
			}
			cursorentity.close();
		} else {
			for (int j = 0; j < jobListlength; j++) {
				cursorentity = db.query("jobentity", null, "catalogTypeCh = ?",
						new String[] { listJobCata.get(j) }, null, null, null,
						null);
				if (cursorentity == null) {
					return;
				}
				while (cursorentity.moveToNext()) {
					String name = cursorentity.getString(cursorentity
							.getColumnIndex(NAME_SIGN));
					int rid = cursorentity.getInt(cursorentity
							.getColumnIndex(RID_SIGN));
					String catalogTypeCh = cursorentity
							.getString(cursorentity
									.getColumnIndex("catalogTypeCh"));
					String iconName1 = cursorentity.getString(cursorentity
							.getColumnIndex("iconName1"));
					String catalogType = cursorentity.getString(cursorentity
							.getColumnIndex("catalogType"));
					String companyCatalogCh = cursorentity.getString(cursorentity
							.getColumnIndex("companyCatalogCh"));
					String companyCatalog = cursorentity.getString(cursorentity
							.getColumnIndex("companyCatalog"));

					CodeJobCatalog cd = new CodeJobCatalog(rid, catalogTypeCh,
							iconName1, catalogType, companyCatalogCh, companyCatalog,
							name);
					listJobEntity.add(cd);
				}
				cursorentity.close();
			}
		}
		// Reordering before the notify keeps selected entities at the front of the redrawn grid.
		getOrderList(listJobEntity);
		adapterJobEntity.notifyDataSetChanged();
	}

	@Override
	public boolean isContainJobCata(String data) {
		// Exact, case-sensitive match against the chosen category names.
		final int size = listJobCata.size();
		for (int i = 0; i < size; i++) {
			if (data.equals(listJobCata.get(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void addToJobCataList(String data) {
		// Clearing first means only one category is chosen at a time: a new choice replaces the
		// old one, and the notify redraws the catalog grid to show this.
		listJobCata.clear();
		listJobCata.add(data);
		cataAdapter.notifyDataSetChanged();
	}

	@Override
	public void removeFromJobCataList(String data) {
		// Removes the first matching name only; the entity grid is rebuilt only when
		// reFreshFromJobCata is called.
		listJobCata.remove(data);
	}

	@Override
	public void reFreshFromJobCata() {
		refreshData();
	}

	/**
	 * whether list contains the code
	 */
	@Override
	public boolean isContainCode(int data) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			// Each stored code is parsed as an integer, so every entry in list must be a numeric
			// string; "12" and "012" both match rid 12.
			if (data == Integer.valueOf(list.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * add to list
	 */
	@Override
	public void addToJobEntityList(String data) {
		// No duplicate check is made here, so the same code added twice appears twice in the
		// result.
		list.add(data);
	}

	/**
	 * remove from list
	 */
	@Override
	public void removeFromJobEntityList(String data) {
		// Removes only the first equal string; because the order of list drives both the result
		// and the front of the grid, deselecting a code moves the later codes forward.
		list.remove(data);
	}

}
