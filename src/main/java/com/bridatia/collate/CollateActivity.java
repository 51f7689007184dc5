/*
 * Calibrates movement counting over two taps of one button. The first tap stores the shared swing
 * count from StepCache as the start value. The second tap shows a progress dialog and starts a
 * thread that sleeps 8 seconds and then messages the handler. On the main thread, the handler
 * reads the end value and asks the user how many movements they really made. The ratio of counted
 * swings to entered movements is saved into the RATIO row through DBManager. isCollate picks which
 * tap is which and is reset in onStart, and the DBManager opened in onCreate is closed in
 * onDestroy.
 */
package com.bridatia.collate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridatia.R;
import com.bridatia.core.StepCache;
import com.bridatia.db.DBManager;
import com.bridatia.model.Hba;

public class CollateActivity extends Activity
{
	
	private int startSwing;
	
	private int endSwing;
	
	private Button collate;
	
	private boolean isCollate;
	
	private static final int COMPLETE_COLLATE = 1;
	
	private ProgressDialog pd;
	
	private DBManager dbManager;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		// The no-argument Handler binds to the looper of the thread that builds the activity,
		// which is the main thread, so dismissing and showing dialogs here is allowed.
		public void handleMessage(Message msg) 
		{
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			case COMPLETE_COLLATE:
				if(pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
				// The end value is read only when the delayed message arrives, after the wait, so
				// showDialog compares it with the start value taken on the first tap.
				endSwing = StepCache.getSwing();
				
				showDialog();
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        super.setContentView( R.layout.hba_collate );
        dbManager = new DBManager(this);
        collate = (Button)findViewById(R.id.id_collate_btn);
        collate.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				// When isCollate is false this tap starts a run and records the start value; when
				// it is true it finishes the run.
				if(isCollate)
				{
					// 等待计数稳定后再读取结束值
					new Thread(new Runnable() {
						
						@Override
						public void run() 
						{
						
							try
							{
								Thread.sleep(8000);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							
							// UI work cannot run on this worker thread, so the result goes back
							// through the handler.
							Message message = new Message();
							message.what = COMPLETE_COLLATE;
							handler.sendMessage(message);
							
						}
					}).start();
					
					pd = ProgressDialog.show(CollateActivity.this, "校准处理", "正在处理运动次数，请勿再运动手环...");
					
					// The button returns to its idle state at once, while the end value is still
					// read later by the handler.
					isCollate = false;
					collate.setText("开始校准");
					collate.setBackgroundResource(R.drawable.btn_bg_01);
				}
				else
				{
					startSwing = StepCache.getSwing();
					isCollate = true;
					collate.setText("完成校准");
					collate.setBackgroundResource(R.drawable.btn_bg_06);
				}
				
			}
		});
        Button back = (Button)findViewById(R.id.id_collate_back);
        back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				finish();
				overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
				
			}
		} );
    }
	
	private void showDialog()
	{
		
		// For example, start 100 and end 130 give 30; zero or less means no movement was counted,
		// so no ratio can be computed.
		int num = this.endSwing - this.startSwing;
		
		if(num <= 0)
		{
			Toast.makeText(this, "校准失败，请重新校准", Toast.LENGTH_LONG).show();
		}
		else
		{
			
			RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.hba_collate_dialog, null);
			
			final EditText stepText = (EditText)relativeLayout.findViewById(R.id.id_collate_step);
			
			new AlertDialog.Builder(this).setTitle("请输入校准的运动次数")
		     .setView(relativeLayout)
		     .setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						try
						{
							
							// Empty or non-numeric input throws NumberFormatException, which the
							// catch below turns into a failure toast.
							int step = Integer.parseInt(stepText.getText().toString());
							
							int swing = CollateActivity.this.endSwing - CollateActivity.this.startSwing;
							
							if(swing == 0 || step == 0)
							{
								Toast.makeText(CollateActivity.this, "数据有误，请重试", Toast.LENGTH_LONG).show();							
							}
							else
							{
								// The cast avoids integer division: 30 swings over 20 entered
								// steps gives 1.5 rather than 1.
								double ratio = (double)swing / step;					
								// If the RATIO row is missing, findHba returns null, and the
								// resulting NullPointerException ends in the failure toast.
								Hba hba = dbManager.findHba(DBManager.RATIO);
								hba.setRatio(ratio);
								dbManager.updateHba(hba);							
								Toast.makeText(CollateActivity.this, "校准成功", Toast.LENGTH_LONG).show();
							}
						}
						catch (Exception e) 
						{
							Toast.makeText(CollateActivity.this, "校准失败，请重试", Toast.LENGTH_LONG).show();
						}
						
					}
				} )
		     .setNegativeButton("取消", new DialogInterface.OnClickListener()
		     {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						
					}
					} ).show();
		}
		
	}
	
	@Override
	protected void onStart()
	{
	
		// Every return to the activity starts in the first-tap state.
		isCollate = false;
		
		super.onStart();
		
	}
	
	@Override
	protected void onDestroy()
	{
	
		super.onDestroy();
		
		// Closes the database opened in onCreate; the activity makes no database calls after this.
		dbManager.closeDB();
		
	}
	

}
