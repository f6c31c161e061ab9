// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): the camera
// picker, a plain AlertDialog listing the USB monitor's devices. Written from this project's callers.
package com.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;

import java.util.List;

public class CameraDialog {

	/** What the activity showing the picker provides. */
	public interface CameraDialogParent {
		USBMonitor getUSBMonitor();
		void onDialogResult(boolean canceled);
	}

	/**
	 * Shows the picker over the parent, which must implement CameraDialogParent. OK asks permission
	 * for the chosen device; every close reports onDialogResult.
	 */
	public static AlertDialog showDialog(final Activity parent) {
		final CameraDialogParent dialogParent = (CameraDialogParent) parent;
		final List<UsbDevice> devices = dialogParent.getUSBMonitor().getDeviceList(null);
		final int[] chosen = {0};
		AlertDialog.Builder builder = new AlertDialog.Builder(parent).setTitle("Select a USB camera");
		if (devices.isEmpty()) {
			builder.setMessage("No USB camera found");
		} else {
			String[] names = new String[devices.size()];
			for (int i = 0; i < names.length; i++) {
				UsbDevice device = devices.get(i);
				names[i] = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
			}
			builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					chosen[0] = which;
				}
			});
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean failed = dialogParent.getUSBMonitor().requestPermission(devices.get(chosen[0]));
					dialogParent.onDialogResult(failed);
				}
			});
		}
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogParent.onDialogResult(true);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogParent.onDialogResult(true);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
