/*
 * A Bluetooth device found in a scan. Equality and hash use only the address, so the same device
 * found twice under different names is one entry in a HashSet. The address must be set before the
 * object is compared or hashed.
 */
package com.e5e.zfyc;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的蓝牙设备，按地址判断相同
 */
public class BluetoothBean {
    public String mBluetoothName;
    public String mBluetoothAddress;
    public BluetoothDevice mBluetoothDevice;

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothBean && mBluetoothAddress.equals(((BluetoothBean) o).mBluetoothAddress);
    }

    @Override
    public int hashCode() {
        return mBluetoothAddress.hashCode();
    }
}
