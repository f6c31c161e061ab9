// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): the USB monitor.
// It knows one stand-in UVC camera (no real USB device is opened), reports it on register(), grants
// permission to it and then calls onConnect. Written from this project's callers.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class USBMonitor {

	public interface OnDeviceConnectListener {
		void onAttach(UsbDevice device);
		void onDettach(UsbDevice device);
		void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
		void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
		void onCancel(UsbDevice device);
	}

	/** The opened link to a device, handed to UVCCameraHandler.open. */
	public static final class UsbControlBlock {
		private final UsbDevice mDevice;

		UsbControlBlock(UsbDevice device) {
			mDevice = device;
		}
	}

	private static boolean sStandInCameraAttached = true;
	private static UsbDevice sStandInCamera;

	/** For tests: whether the stand-in camera is plugged in (it is by default). */
	public static void setStandInCameraAttached(boolean attached) {
		sStandInCameraAttached = attached;
	}

	private final OnDeviceConnectListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRegistered;
	private boolean mDestroyed;

	public USBMonitor(Context context, OnDeviceConnectListener listener) {
		mListener = listener;
	}

	/** Starts watching; an attached camera is reported through onAttach. */
	public synchronized void register() {
		if (mDestroyed || mRegistered) return;
		mRegistered = true;
		if (sStandInCameraAttached) {
			final UsbDevice device = standInCamera();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mDestroyed) mListener.onAttach(device);
				}
			});
		}
	}

	public synchronized void destroy() {
		mDestroyed = true;
		mRegistered = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** The attached devices that match the filter (null: all of them). */
	public List<UsbDevice> getDeviceList(DeviceFilter filter) {
		List<UsbDevice> devices = new ArrayList<UsbDevice>();
		if (sStandInCameraAttached) {
			UsbDevice device = standInCamera();
			if (filter == null || filter.matches(device)) devices.add(device);
		}
		return devices;
	}

	/**
	 * Asks for permission to use the device. The stand-in grants it and calls onConnect on the main
	 * thread. Returns true when the request failed (device missing or monitor destroyed).
	 */
	public boolean requestPermission(final UsbDevice device) {
		if (mDestroyed || device == null || !sStandInCameraAttached || !device.equals(standInCamera())) {
			return true;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed) mListener.onConnect(device, new UsbControlBlock(device), true);
			}
		});
		return false;
	}

	private static synchronized UsbDevice standInCamera() {
		if (sStandInCamera == null) {
			// A UVC (video class 239/2) camera on bus 1.
			sStandInCamera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 239, 2, 1,
					"Stand-in", "Stand-in UVC camera", "1.0", new UsbConfiguration[0], "0001",
					false, false, false, false, true)
					.build(new IUsbSerialReader.Stub() {
						@Override
						public String getSerial(String packageName) {
							return "0001";
						}
					});
		}
		return sStandInCamera;
	}
}
