/*
 * Lets the user pick a Bluetooth device and hands its address back as the activity result under
 * EXTRA_DEVICE_ADDRESS. When started with isAuto and a saved "addr" in the hbaConfig preferences,
 * it returns that address at once and shows nothing. Otherwise it lists the bonded devices and,
 * after the scan button, the devices the ACTION_FOUND receiver reports. Both lists share one click
 * listener, which cuts the address off the end of the tapped row's text, so every row must end
 * with the 17-character address. onDestroy undoes the receiver registration only when the list
 * path ran.
 */
package com.bridatia.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatia.R;

/**
 * 设备列表页面：列出已配对的设备和扫描到的设备，点击一个设备后把它的地址返回给调用者。
 */
public class DeviceListActivity extends Activity {

    // 返回结果中设备地址的键
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    // 蓝牙地址的长度，如 00:11:22:33:AA:BB
    private static final int ADDRESS_LENGTH = 17;

    private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    /**
     * Stays null on the auto-return path; onDestroy uses that null to tell that no receiver was
     * registered.
     */
    private ArrayAdapter<String> newDevices;

    // 扫描到新设备时加入列表
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bonded devices are skipped because the paired list already holds them. A device with
            // no name still gives a row such as "null\n00:11:22:33:CC:DD", whose last 17
            // characters are still the address.
            if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                newDevices.add(device.getName() + "\n" + device.getAddress());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 自动连接：有上次连接的地址时直接返回，不显示列表
        String addr = getSharedPreferences("hbaConfig", MODE_PRIVATE).getString("addr", null);
        if (getIntent().getBooleanExtra("isAuto", false) && addr != null) {
            returnAddress(addr);
            return;
        }

        setContentView(R.layout.hba_device_list);

        // 用户按返回键时结果为取消
        setResult(Activity.RESULT_CANCELED);

        ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
        for (BluetoothDevice device : bluetooth.getBondedDevices()) {
            pairedDevices.add(device.getName() + "\n" + device.getAddress());
        }
        newDevices = new ArrayAdapter<String>(this, R.layout.device_name);

        ListView pairedList = (ListView) findViewById(R.id.paired_devices);
        pairedList.setAdapter(pairedDevices);
        pairedList.setOnItemClickListener(deviceClick);

        ListView newList = (ListView) findViewById(R.id.new_devices);
        newList.setAdapter(newDevices);
        newList.setOnItemClickListener(deviceClick);

        registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        Button scan = (Button) findViewById(R.id.button_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
                // Clearing first keeps devices from an earlier scan out of the list. A scan that
                // is already running is cancelled, so startDiscovery begins a new one.
                newDevices.clear();
                if (bluetooth.isDiscovering()) {
                    bluetooth.cancelDiscovery();
                }
                bluetooth.startDiscovery();
            }
        });

        Button cancel = (Button) findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 点击设备：停止扫描，返回设备地址
    private final AdapterView.OnItemClickListener deviceClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bluetooth.cancelDiscovery();
            String info = ((TextView) view).getText().toString();
            // For "Band\n00:11:22:33:AA:BB", which is 22 characters long, this is substring(5),
            // which leaves exactly the address.
            returnAddress(info.substring(info.length() - ADDRESS_LENGTH));
        }
    };

    private void returnAddress(String address) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        // RESULT_OK here replaces the RESULT_CANCELED set in onCreate, so only a chosen device
        // reports success.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 自动连接时没有注册广播
        if (newDevices != null) {
            // Stops any scan the user left running before the receiver is removed.
            bluetooth.cancelDiscovery();
            unregisterReceiver(receiver);
        }
    }

}
