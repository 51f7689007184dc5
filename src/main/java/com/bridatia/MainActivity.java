/*
 * Connects to a paired Bluetooth device over an RFCOMM serial link, trades bracketed text commands
 * with it, and turns the counts it reports into today's step count and a running total kept
 * through DBManager. onCreate asks for Bluetooth to be enabled and polls until it is, then opens
 * the device list; the chosen address goes to connectToBt, which connects off the UI thread and
 * then starts ReadThread and sends the time command. ReadThread posts each received chunk to the
 * handler, and checkMsg answers it: a "[A1]" reply starts a day-0 request, a reply dated another
 * day steps one day further back, and a reply dated today is parsed and starts syncThread, which
 * resends the current request every 5 seconds. The volatile btRun flag keeps both worker threads
 * running, and a READ_THREAD_STOP message resets the connection fields so the next click connects
 * again.
 */
package com.bridatia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatia.about.AboutActivity;
import com.bridatia.collate.CollateActivity;
import com.bridatia.core.DateUtil;
import com.bridatia.core.StepCache;
import com.bridatia.core.StepUtil;
import com.bridatia.db.DBManager;
import com.bridatia.device.DeviceListActivity;
import com.bridatia.model.Hba;
import com.bridatia.total.TotalActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Only ReadThread, syncThread and the two short-lived runnables run off the main thread; every
 * field they share with the UI is either volatile or handed over through the handler or
 * runOnUiThread.
 */
public class MainActivity extends Activity {

    // ================ Var ==================

    	private static final int REQUEST_CONNECT_DEVICE = 1;

	    /**
	     * The well-known Serial Port Profile service UUID, which createRfcommSocketToServiceRecord
	     * needs to open a serial-style RFCOMM channel.
	     */
	    private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";//连接设备的UUID
	
	    /**
	     * getDefaultAdapter returns null on hardware without Bluetooth, and onCreate checks for
	     * that before anything else.
	     */
	    private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	
	    private BluetoothDevice device = null;
	
	    /**
	     * The connect thread writes this field and the UI reads it; btConnet treats null as "not
	     * connected" and non-null as "click means disconnect".
	     */
	    private BluetoothSocket socket = null;
	
	    public TextView todayWalk;
	
	    public TextView totalWalk;
	
	    private Button btConnect;
	
	    /**
	     * ReadThread is the only reader; closing this stream from btConnet or onDestroy makes the
	     * blocked read throw, which ends ReadThread.
	     */
	    private InputStream inputStream;
	
	    /**
	     * Holds the last chunk ReadThread delivered; checkMsg and resolveWalkMsg read it here
	     * instead of taking a parameter.
	     */
	    private String msg = "";

	    private static final int READ_THREAD_STOP = 3;
	
	    private static final int READ_THREAD_MSG = 4;
	
	    private static final int AUTO_CN_BT = 5;
	
	    /**
	     * Volatile because ReadThread and syncThread poll it in their loop conditions; it is set
	     * true only after a successful connect and set false by READ_THREAD_STOP and onDestroy.
	     */
	    private volatile boolean btRun = false;
	
	    /**
	     * Stops a second ReadThread from being started while one is alive; only READ_THREAD_STOP
	     * clears it.
	     */
	    private boolean readThreadRun = false;
	
	    private SlidingMenu menu;
	
	    /**
	     * Starts at 0, so the first back press always shows the "press again" toast.
	     */
	    private long exitTime;
	
	    /**
	     * The "hbaConfig" file; connectToBt stores the last connected address in it under "addr".
	     */
	    protected SharedPreferences sharedPreferenres;
	
	    // 上一次同步得到的摇摆数
	    private int lowSwing;
	
	    /**
	     * Created only when an adapter exists, so it stays null when onCreate finishes early.
	     */
	    private DBManager dbManager;
	
	    // 音效
	    private SoundPool sp;
	
	    private int oneSound;
	
	    private int twoSound;
	
	    // 是否已开启发送同步数据线程
	    private boolean isSendSyncWalk = false;
	
	    // 当前发送的同步指令
	    private volatile String syncWalkMsg = "";
	
	    // 已拉取的历史记录天数
	    private int dataNum = 0;
	
	    // 数据处理Handler
	    @SuppressLint("HandlerLeak")
		private Handler handler = new Handler()
	    {
	        // The Handler is built during construction on the main thread, so every case here runs
	        // on the UI thread and may touch views.
	        @Override
	        public void handleMessage(Message msg) {
	
	            super.handleMessage(msg);
	
	            switch (msg.what)
	            {
	                // Posted once when ReadThread exits; clearing socket makes the next click open
	                // the device list, and clearing isSendSyncWalk and dataNum lets the next
	                // connection start its sync sequence from day 0.
	                case READ_THREAD_STOP:
	                    inputStream = null;
	                    socket = null;
	                    btRun = false;
	                    btConnect.setText("连接手环");
	                    readThreadRun = false;
	                    isSendSyncWalk=false;
	                    dataNum = 0;
	                    break;
	                // Posted either as soon as Bluetooth is on or after the 20-second wait runs
	                // out; the list is opened only in the first case, but the button is re-enabled
	                // in both.
	                case AUTO_CN_BT:
	                    // 蓝牙已打开，自动进入设备列表
	                    if (bluetooth.isEnabled())
	                    {
	                        Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
	                        Bundle bundle = new Bundle();
	                        // Marks this launch as automatic; btConnet starts the same list with
	                        // no extras.
	                        bundle.putBoolean("isAuto", true);
	                        serverIntent.putExtras(bundle);
	                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	                    }
	                    btConnect.setEnabled(true);
	                    break;
	                case READ_THREAD_MSG:
	                    // 获取数据
	                    MainActivity.this.msg = (String) msg.obj;
	                    checkMsg();
	                    break;
	                default:
	                    break;
	            }
	        }
	    };

    // ================ Var ==================

    // ================ Function ================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hba_main);

        // Private preferences file where the last connected address is remembered.
        sharedPreferenres = getSharedPreferences("hbaConfig", MODE_PRIVATE);

        // With no adapter the Activity finishes at once and skips all other setup, so dbManager
        // and the views remain null.
        if (bluetooth == null) {
            Toast.makeText(this, "打开本地蓝牙失败，确定手机是否有蓝牙功能", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // enable() only requests the switch, and isEnabled() can stay false for a while after
            // it, hence the polling thread below.
            bluetooth.enable();

            // 初始化左侧菜单
            initLeftMenu();

            // 打开数据库连接
            dbManager = new DBManager(this);

            todayWalk = (TextView) findViewById(R.id.id_today_walk);

            totalWalk = (TextView) findViewById(R.id.id_his_total);

            btConnect = (Button) findViewById(R.id.id_bt_connect);
            btConnect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    btConnet();
                }

            });

            Button collate = (Button) findViewById(R.id.id_collate);
            collate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this,
                            CollateActivity.class));
                    MainActivity.this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }

            });
            
            Button exit = (Button) findViewById(R.id.id_exit);
            exit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }

            });

            // 设置音效播放
            sp = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

            // SoundPool loads asynchronously; these ids are what playSound passes to play later.
            oneSound = sp.load(this, R.raw.one, 1);
            twoSound = sp.load(this, R.raw.two, 1);

            // 等待蓝牙打开（最多20秒），打开后自动进入设备连接
            btConnect.setEnabled(false);
            // Checks once per second, at most 20 times. If Bluetooth comes on by the third check,
            // AUTO_CN_BT is posted about 2 seconds in and the early return skips the timeout post;
            // after 20 failed checks it is posted anyway so the button does not stay disabled.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < 20; i++) {
                        try {
                            if (bluetooth.isEnabled()) {
                                Message msg = new Message();
                                msg.what = AUTO_CN_BT;
                                handler.sendMessage(msg);
                                return;
                            } else {
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // 超时后也启用连接按钮
                    handler.sendEmptyMessage(AUTO_CN_BT);
                }
            }).start();
        }
    }

    // 点击连接事件
    private void btConnet() {
        // One button has three roles: warn when Bluetooth is off, pick a device when there is no
        // socket, otherwise disconnect.
        if (!bluetooth.isEnabled()) {
            Toast.makeText(this, "蓝牙未打开，请重新打开蓝牙", Toast.LENGTH_LONG).show();
        } else if (socket == null) {
            // 连接新的设备，显示连接的设备列表。
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        } else {
            try {
                // Closing both makes ReadThread's blocked read throw; ReadThread then posts
                // READ_THREAD_STOP, which resets the button text and the connection fields.
                inputStream.close();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 连接设备返回处理事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the device-list request connects; a cancelled list leaves
        // everything unchanged.
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE: {
                // 点击连接设备成功。
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getExtras().getString(
                            DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    connectToBt(address);
                }
            }
            break;
        }
    }

    // 向设备发送数据 参数：传输的数据字符串 str
    public void sendToDevice(String str) {

        // Rewrites every LF as CR LF before writing. The first pass counts LFs to size the new
        // array, and the second copies bytes. Example: "a\nb" is 3 bytes with one LF, so it
        // becomes 4 bytes 'a',13,10,'b'. Any exception is swallowed, including the
        // NullPointerException from a null socket when nothing is connected.
        try {
            int ci = 0;
            OutputStream os = socket.getOutputStream();

            // 判断有几个换行符
            byte[] bos = str.getBytes();
            for (int i = 0; i < bos.length; i++) {
                // 换行的ASCII码为10
                if (bos[i] == 10) {
                    ci++;
                }
            }

            byte[] bos_new = new byte[bos.length + ci];
            ci = 0;

            // 构造新的byte数组，\n之前添加\r
            for (int i = 0; i < bos.length; i++) {
                // 换行的ASCII码为10
                if (bos[i] == 10) {
                    // 回车的ASCII码为13
                    bos_new[ci] = 13;
                    // Writes CR at the current slot and advances, so LF lands one slot later; the
                    // shared increment below then moves past the LF.
                    ci++;
                    bos_new[ci] = 10;
                } else {
                    bos_new[ci] = bos[i];
                }
                ci++;
            }

            os.write(bos_new);
        } catch (Exception e) {
        }
    }

    @SuppressLint("SimpleDateFormat")
	public String getNowDateStr() {
        // The @ signs are literal characters, because SimpleDateFormat treats only letters as
        // pattern symbols. At 14:05 the result reads "[A0@14:05@" plus today's yyyyMMdd plus
        // "@07:00;08:00;…@10000]", and the tail is appended as it stands.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("@HH:mm@yyyyMMdd@");
        String retStrFormatNowDate = "[A0" + sdFormatter.format(new Date())
                + "07:00;08:00;09:00;10:00@00:02-23:58@23:59-00:01@10000]";
        return retStrFormatNowDate;
    }

    /**
     * Called right after btRun is set in the connect callback, so on that path the command is
     * always sent.
     */
    public void syncData() {
        // 检测蓝牙
        if (btRun) {
            sendToDevice(getNowDateStr());
        } else {
            Toast.makeText(this, "请先连接蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    // 消息处理
    private void checkMsg() {
        // Needs an exact match, so the reply must arrive as a single chunk from ReadThread to
        // start the day-0 request.
        if (msg.equals("[A1]")) {
            // [B0@n] 请求当前日期前第n天的运动数据，[B0@0]为当天
            syncWalkMsg = "[B0@0]";
            sendToDevice(syncWalkMsg);
            return;
        }

        // 判断当前同步过来的数据是否正确
        if (msg.contains("B") && msg.endsWith("]")) {
            // 获取数据中的日期 yyyyMMdd
            String msgDate = msg.substring(6, 14);
            // Characters 6 to 13 are taken as the reply's yyyyMMdd date and compared with today's
            // date in the same format.
            SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyyMMdd");
            Date nowTime = new Date();
            String now = sdFormatter.format(nowTime);
            // 判断是否获取的是当前日期数据
            if (msgDate.equals(now)) {
                // Only today's reply is parsed; replies for other days just move the request one
                // day further back.
                resolveWalkMsg();
                // 获取当前日期数据后，开始进入循环发送当前指令
                if (!isSendSyncWalk) {
                    (new syncThread()).start();
                    // The flag keeps this to one syncThread per connection; that thread resends
                    // whatever syncWalkMsg holds, so today's figures keep refreshing.
                    isSendSyncWalk = true;
                }
            } else {
                // 最多拉取6天的历史纪录
                dataNum++;
                // Counts replies dated other than today. The first sends "[B0@1]", the sixth sends
                // "[B0@6]", and the seventh sends nothing, so requests stop until READ_THREAD_STOP
                // resets the counter.
                if (dataNum < 7) {
                    syncWalkMsg = "[B0@" + dataNum + "]";
                    sendToDevice(syncWalkMsg);
                }
            }
        }
    }

    /**
     * Scans the reply from index 15 and counts separators (, ; @ ]). At the 2nd and 3rd separator
     * it records positions; at the 4th it adds the absolute values of the fields between the 2nd
     * and 3rd and between the 3rd and 4th separators, then resets the count. Example:
     * "t,1,3,4;u,2,5,6@" adds 3+4, then 5+6, and stops at '@', giving 18. A non-numeric field
     * throws, so the whole reply is ignored.
     */
    private void resolveWalkMsg() {
        try {
            int run = 0;
            int walk = 0;
            int num = 0;
            int i = 0;
            int runIndex = 0;
            int walkIndex = 0;
            String data = msg.substring(15, msg.length());
            do {
                // Ends at the end of the data when no '@' closes a group; a group with fewer than
                // four separators adds nothing.
                if (i > data.length() - 1) {
                    break;
                }

                String single = String.valueOf(data.charAt(i));
                if (single.equals(",") || single.equals(";") || single.equals("@")
                        || single.equals("]")) {
                    num++;
                    if (num == 2) {
                        runIndex = i;
                    }
                    if (num == 3) {
                        walkIndex = i;
                    }

                    if (num == 4) {
                        String runStr = data.substring(runIndex + 1, walkIndex);
                        String walkStr = data.substring(walkIndex + 1, i);
                        run += Math.abs(Integer.parseInt(runStr));
                        walk += Math.abs(Integer.parseInt(walkStr));
                        num = 0;

                        // 当前时间数据完成
                        if (single.equals("@")) {
                            break;
                        }
                    }
                }

                i++;

            } while (true);

            // 结算完成
            int swing = run + walk;

            // The summed total goes to StepCache, and syncCalculate turns it into steps.
            StepCache.setSwing(swing);

            syncCalculate(swing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 同步蓝牙数据
    @SuppressWarnings("unused")
	private void syncBracelet(int swing) {
        try {
            Hba ratio = dbManager.findHba(DBManager.RATIO);
            Hba today = dbManager.findHba(DBManager.STEP);
            Hba total = dbManager.findHba(DBManager.TOTAL);

            // 获取当前日期
            String newDate = DateUtil.getStringFromDate("yyyyMMdd", new Date());

            if (!today.getDate().equals(newDate)) {
                // 计入总步数
                total.setCount(total.getCount() + today.getCount());
                dbManager.updateHba(total);
                // 日期过期了
                today.setDate(newDate);
            }

            // 计入当前日期的总摇摆数
            today.setSwing(swing);

            // 获取步数
            int curStep = (int) Math.round(today.getSwing() / ratio.getRatio());
            today.setCount(curStep);

            // 记入数据库
            dbManager.updateHba(today);

            // 查询总步数
            int _total = today.getCount() + total.getCount();

            todayWalk.setText(String.valueOf(today.getCount()));
            totalWalk.setText(String.valueOf(_total));

            // 声音播放
            playSound(today);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 计算结果
    private void syncCalculate(int swing) {
        // The device reports a running total, so only the increase since the last reply is added.
        // The first reply only sets the baseline. Example: baseline 120, next reply 150, so 30 is
        // added to today's swing; a today swing of 90 with a ratio of 3 shows 30 steps. A reply at
        // or below the baseline changes nothing, not even the baseline, and the baseline is not
        // saved, so a new Activity instance sets a fresh one.
        try {
            // 计算结果
            if (lowSwing == 0) {
                lowSwing = swing;
            } else {
                int curSwing = swing - lowSwing;
                if (curSwing > 0) {
                    lowSwing = swing;

                    Hba ratio = dbManager.findHba(DBManager.RATIO);
                    Hba today = dbManager.findHba(DBManager.STEP);
                    Hba total = dbManager.findHba(DBManager.TOTAL);

                    // 获取当前日期
                    String newDate = DateUtil.getStringFromDate("yyyyMMdd", new Date());

                    // On a new day, yesterday's count is folded into the stored total and today's
                    // swing restarts from this increase.
                    if (today.getDate().equals(newDate)) {
                        today.setSwing(today.getSwing() + curSwing);
                    } else {
                        total.setCount(total.getCount() + today.getCount());
                        dbManager.updateHba(total);
                        // 日期过期了
                        today.setSwing(curSwing);
                        today.setDate(newDate);
                    }

                    // 获取步数
                    int curStep = (int) Math.round(today.getSwing() / ratio.getRatio());
                    today.setCount(curStep);

                    // 记入数据库
                    dbManager.updateHba(today);

                    // 查询总步数
                    int _total = today.getCount() + total.getCount();

                    todayWalk.setText(String.valueOf(today.getCount()));
                    totalWalk.setText(String.valueOf(_total));

                    // 声音播放
                    playSound(today);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 播放声音
    private void playSound(Hba hba) {
        // If both StepUtil checks would pass, only the first sound plays, because the second is in
        // an else branch.
        int count = hba.getCount();
        if (StepUtil.checkOneSound(count)) {
            sp.play(oneSound, 1F, 1F, 0, 0, 1F);
        } else if (StepUtil.checkTwoSound(count)) {
            sp.play(twoSound, 1F, 1F, 0, 0, 1F);
        }
    }

    // 连接蓝牙
    private void connectToBt(final String address) {
        // connect() blocks until the link is up or fails, so it runs off the UI thread, and the
        // button stays disabled until the result is back on the UI thread.
        btConnect.setEnabled(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // device and socket are assigned on this background thread; the UI reads them
                    // only after runOnUiThread hands control back.
                    device = bluetooth.getRemoteDevice(address);
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
                    socket.connect();
                    inputStream = socket.getInputStream();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            btConnect.setEnabled(true);
                            Toast.makeText(MainActivity.this, "连接" + device.getName() + "成功！", Toast.LENGTH_SHORT)
                                    .show();
                            // Set before starting ReadThread, whose loop would exit at once
                            // otherwise, and before syncData, which sends only while btRun is
                            // true.
                            btRun = true;

                            // 判断读取线程是否开启
                            if (!readThreadRun) {
                                (new ReadThread()).start();
                                readThreadRun = true;
                            }

                            // 调整界面
                            btConnect.setText("断开");

                            // 增加缓存数据
                            SharedPreferences.Editor editor = sharedPreferenres.edit();
                            editor.putString("addr", address);
                            // commit writes synchronously, so the address is saved before the sync
                            // command goes out.
                            editor.commit();

                            // 连接成功后同步数据
                            syncData();
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Re-enabled first, so the button comes back even if closing the
                            // half-open socket throws.
                            btConnect.setEnabled(true);
                            try {
                                Toast.makeText(MainActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
                                // Clearing socket makes the next click open the device list again.
                                // It is still null when the socket could not be made.
                                if (socket != null) {
                                    socket.close();
                                }
                                socket = null;
                            } catch (IOException ee) {
                                Toast.makeText(MainActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    // 初始化左侧菜单
    private void initLeftMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setBehindOffsetRes(R.dimen.left_menu_width);
        menu.setFadeDegree(0.35f);
        menu.setBehindScrollScale(0);
        menu.setFadeEnabled(true);
        // The second fade-degree call leaves 0.4 in effect.
        menu.setFadeDegree(0.4f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.hba_left_menu);

        // 总步数修改页面
        TextView totalEdit = (TextView) findViewById(R.id.id_total_edit);
        totalEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, TotalActivity.class));
                MainActivity.this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        // 使用说明
        TextView instruction = (TextView) findViewById(R.id.id_soft_instruction);
        instruction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, AboutActivity.class));
                MainActivity.this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        ImageView leftMenuBtn = (ImageView) findViewById(R.id.id_menu_left);
        leftMenuBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });
    }

    // 连续点击两次退出应用程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2 seconds exit. Example: a press at t shows the toast and
        // records t; a press at t+1.5s is not more than 2000 ms later, so it falls through to the
        // default handling; a press at t+3s shows the toast again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (System.currentTimeMillis() - exitTime > 2000)) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onStart() {
        // Runs each time the Activity becomes visible and refreshes both numbers from the
        // database.
        Hba today = dbManager.findHba(DBManager.STEP);
        Hba total = dbManager.findHba(DBManager.TOTAL);
        Hba ratio = dbManager.findHba(DBManager.RATIO);

        // 获取当前日期
        String newDate = DateUtil.getStringFromDate("yyyyMMdd", new Date());
        // 如果时间为新的一天，则步数清零
        if (!today.getDate().equals(newDate)) {
            // 计入总步数
            total.setCount(total.getCount() + today.getCount());
            today.setCount(0);
            today.setSwing(0);
            today.setDate(newDate);

            dbManager.updateHba(today);
            dbManager.updateHba(total);

            // 查询总步数
            int _total = today.getCount() + total.getCount();

            todayWalk.setText(String.valueOf(today.getCount()));
            totalWalk.setText(String.valueOf(_total));
        } else {
            // 获取步数
            int curStep = (int) Math.round(today.getSwing() / ratio.getRatio());
            // Only recomputes the display from the stored swing and ratio; nothing is written back
            // in this branch.
            today.setCount(curStep);

            // 查询总步数
            int _total = today.getCount() + total.getCount();

            todayWalk.setText(String.valueOf(today.getCount()));
            totalWalk.setText(String.valueOf(_total));
        }

        super.onStart();
    }

    @Override
    protected void onDestroy() {

        // 停止循环读取线程
        btRun = false;

        // 关闭数据库连接（无蓝牙时未创建）
        if (dbManager != null) {
            // Closing the stream and socket below also unblocks ReadThread's read, so it exits and
            // posts READ_THREAD_STOP.
            dbManager.closeDB();
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    // 读取数据线程
    public class ReadThread extends Thread {
        @Override
        public void run() {

            Thread.currentThread().setName("ReadThread");

            // Output never grows longer than input, so buffer_new can be the same size as buffer.
            byte[] buffer = new byte[2048];
            byte[] buffer_new = new byte[2048];
            int num = 0;
            int i = 0;
            String bufferMsg = "";

            while (btRun) {
                try {
                    do {
                        // Blocks until data arrives or the stream is closed; a close throws and
                        // ends the thread through the catch.
                        num = inputStream.read(buffer);

                        int j = 0;

                        // 数据处理，将0x0D/0x0A替换为0x0A
                        for (i = 0; i < num; i++) {
                            // Collapses CR LF into one LF and keeps a lone CR. Example:
                            // 'A',0x0D,0x0A,'B' becomes 'A',0x0A,'B'. A CR that ends one read and
                            // an LF that starts the next are not joined.
                            if ((buffer[i] == 0x0D) && (i + 1 < num) && (buffer[i + 1] == 0x0A)) {
                                buffer_new[j] = 0x0A;
                                i++;
                            } else {
                                buffer_new[j] = buffer[i];
                            }
                            j++;
                        }

                        String s = new String(buffer_new, 0, j);

                        bufferMsg += s;
                    }
                    while (inputStream.available() != 0);
                    // 消息处理
                    Message msg = new Message();
                    msg.what = READ_THREAD_MSG;
                    msg.obj = bufferMsg;
                    // The string goes to the UI thread, and the buffer is cleared for the next
                    // message.
                    handler.sendMessage(msg);
                    bufferMsg = "";
                } catch (Exception e) {
                    e.printStackTrace();
                    // Leaving the loop on any error is what lets a closed stream end the thread.
                    break;
                }
            }

            // 读取结束，通知界面重置连接状态
            Message msg = new Message();
            msg.what = READ_THREAD_STOP;
            handler.sendMessage(msg);
        }
    }

    // 发送同步蓝牙数据线程
    public class syncThread extends Thread {
        @Override
        public void run() {
            // Sleeps before each send and rereads the volatile syncWalkMsg each time, so a new
            // request set by checkMsg is picked up. btRun is checked only before the sleep, so one
            // more send can follow a disconnect, and sendToDevice swallows its failure.
            Thread.currentThread().setName("SyncThread");
            while (btRun) {
                try {
                    Thread.sleep(5000);
                    sendToDevice(syncWalkMsg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
