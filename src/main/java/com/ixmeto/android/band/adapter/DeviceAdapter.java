/*
 * Feeds a list view of scanned Bluetooth devices. setData swaps in a whole new list and asks the
 * view to redraw. getView fills one recycled row with the device's name and address. getDevice
 * lets a click handler map a row position back to its BluetoothDevice.
 */
package com.ixmeto.android.band.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmeto.android.band.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的蓝牙设备列表：每行显示设备名和 MAC 地址
 */
public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater mInflator;
    private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

    public DeviceAdapter(Context context) {
        mInflator = LayoutInflater.from(context);
    }

    public void setData(List<BluetoothDevice> devices) {
        // The list is stored by reference, not copied, so later changes to it show on the next
        // redraw.
        mDevices = devices;
        notifyDataSetChanged();
    }

    public BluetoothDevice getDevice(int position) {
        return mDevices.get(position);
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever setData reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a convertView handed back by the list view is reused, and only its
        // two texts are overwritten.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.item_device, parent, false);
        }
        BluetoothDevice device = mDevices.get(position);
        // A device reporting a null or empty name is shown with the fixed unknown-device label
        // instead.
        String name = device.getName();
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(name == null || name.length() == 0 ? "未知设备" : name);
        ((TextView) convertView.findViewById(R.id.tv_device_address)).setText(device.getAddress());
        return convertView;
    }
}
