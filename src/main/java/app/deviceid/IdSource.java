/*
 * Reads the Android id, model, serial number, MAC address and IMEI synchronously on the calling
 * thread, stores them in one IdentifierSet and returns an observable that emits that single set.
 */
package app.deviceid;

import android.content.Context;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import device.identity.DeviceInfo2;
import device.identity.MacAddress;

import io.reactivex.Observable;

public abstract class IdSource {
	public static Observable<IdentifierSet> loadIdentifiers(Context context) {
		BlockTracer2.enter(40754);
		IdentifierSet mdidInfo = new IdentifierSet();
		// Each value is kept in the field its setter names: the Android id in vaid, the model in
		// aaid, the serial in cuid, the MAC in udid and the IMEI in oaid.
		mdidInfo.setVaid(DeviceInfo2.getAndroidId(context));
		mdidInfo.setAaid(DeviceInfo2.getModel());
		mdidInfo.setCuid(DeviceInfo2.getSerial());
		mdidInfo.setUdid(MacAddress.getMacAddress());
		mdidInfo.setOaid(DeviceInfo2.getImei(context));
		Observable<IdentifierSet> result = Observable.just(mdidInfo);
		BlockTracer2.exit(40754);
		return result;
	}
}
