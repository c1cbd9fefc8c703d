package app.deviceid;

import android.content.Context;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import identity.DeviceInfo;
import device.identity.MacAddress;

import reactive.Stream;

public abstract class IdSource {
	public static Stream<IdentifierSet> loadIdentifiers(Context context) {
		BlockTracer2.enter(40754);
		// All values are read synchronously before the stream is created, and the stream carries
		// this one snapshot.
		IdentifierSet mdidInfo = new IdentifierSet();
		// Field names do not match the sources: vaid holds the Android ID, oaid the IMEI, and udid
		// the MAC address.
		mdidInfo.setVaid(DeviceInfo.getAndroidId(context));
		mdidInfo.setAaid(DeviceInfo.getModel());
		mdidInfo.setCuid(DeviceInfo.getSerial());
		mdidInfo.setUdid(MacAddress.getMacAddress());
		mdidInfo.setOaid(DeviceInfo.getImei(context));
		Stream<IdentifierSet> result = Stream.just(mdidInfo);
		BlockTracer2.exit(40754);
		return result;
	}
}
