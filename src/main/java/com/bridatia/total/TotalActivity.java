/*
 * Shows and edits the count of the DBManager.TOTAL record. onCreate loads it into the text field,
 * the submit button writes a valid value back, and the back button closes the screen with a fade;
 * the one DBManager is shared by both listeners and closed in onDestroy.
 */
package com.bridatia.total;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridatia.R;
import com.bridatia.db.DBManager;
import com.bridatia.model.Hba;

/**
 * 记录总数页面
 */
public class TotalActivity extends Activity {
	private DBManager dbManager;
	private EditText total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hba_total);
		dbManager=new DBManager(this);
		total=(EditText)findViewById(R.id.id_total_total);
		
		// The TOTAL record is both shown here and overwritten on submit.
		Hba totalHba=dbManager.findHba(DBManager.TOTAL);
		total.setText(String.valueOf(totalHba.getCount()));
		
		Button submit=(Button)findViewById(R.id.id_total_submit);
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
					// Empty or non-numeric text, or a value past int range such as 3000000000,
					// throws NumberFormatException and goes to the catch below.
					int totalValue=Integer.parseInt(total.getText().toString());
					
					// Zero is accepted; a negative such as -5 leaves the database untouched.
					if(totalValue>=0){
						// Fetches the record again, changes only its count, then saves it.
						Hba hba=dbManager.findHba(DBManager.TOTAL);
						hba.setCount(totalValue);
						dbManager.updateHba(hba);
						Toast.makeText(TotalActivity.this, "修改成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(TotalActivity.this, "请输入大于0的数", Toast.LENGTH_LONG).show();
					}
					
				}catch(NumberFormatException e){
					Toast.makeText(TotalActivity.this, "系统异常，请重试", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
			}
		});
		
		Button back=(Button)findViewById(R.id.id_total_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TotalActivity.this.finish();
				// Called right after finish so the screen closes with a fade.
				TotalActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbManager.closeDB();
	}

}
