/*
 * Builds the list of device workarounds once, at class load. The Huawei workaround is added only
 * for two specific brand and model pairs, and the default workaround is always added after it.
 */
package app.core;

import android.os.Build;

import java.util.ArrayList;

public final class DeviceWorkarounds {

	public static final WorkaroundList workarounds;

	static {
		final ArrayList list = new ArrayList<>();

		String brand = Build.BRAND;
		// these HUAWEI and HONOR models get an additional workaround
		boolean hasHuawei = ("HUAWEI".equalsIgnoreCase(brand) && "SNE-LX1".equalsIgnoreCase(Build.MODEL))
				|| ("HONOR".equalsIgnoreCase(brand) && "STK-LX1".equalsIgnoreCase(Build.MODEL));

		if (hasHuawei) {
			list.add(new HuaweiDeviceWorkaround());
		}
		list.add(new DefaultWorkaround());

		workarounds = new WorkaroundList(list);
	}
}
