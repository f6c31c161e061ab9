// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): a USB device
// filter read from an XML resource of <usb-device> entries, written from this project's callers.
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
	private static final String TAG = "DeviceFilter";

	// -1 matches any value
	private final int mVendorId;
	private final int mProductId;
	private final int mClass;
	private final int mSubclass;
	private final int mProtocol;

	private DeviceFilter(int vendorId, int productId, int clasz, int subclass, int protocol) {
		mVendorId = vendorId;
		mProductId = productId;
		mClass = clasz;
		mSubclass = subclass;
		mProtocol = protocol;
	}

	/**
	 * One filter per <usb-device> element of the XML resource, in file order. Attributes
	 * vendor-id, product-id, class, subclass and protocol (decimal or 0x hex); a missing one
	 * matches anything.
	 */
	public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
		List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
		XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
					filters.add(new DeviceFilter(
							readInt(parser, "vendor-id"),
							readInt(parser, "product-id"),
							readInt(parser, "class"),
							readInt(parser, "subclass"),
							readInt(parser, "protocol")));
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read the device filter", e);
		} finally {
			parser.close();
		}
		return filters;
	}

	private static int readInt(XmlResourceParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		if (value == null || value.isEmpty()) return -1;
		try {
			return Integer.decode(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	boolean matches(UsbDevice device) {
		return (mVendorId == -1 || mVendorId == device.getVendorId())
				&& (mProductId == -1 || mProductId == device.getProductId())
				&& (mClass == -1 || mClass == device.getDeviceClass())
				&& (mSubclass == -1 || mSubclass == device.getDeviceSubclass())
				&& (mProtocol == -1 || mProtocol == device.getDeviceProtocol());
	}
}
