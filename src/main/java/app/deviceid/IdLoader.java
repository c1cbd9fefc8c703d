/*
 * Builds one observable that pairs an OAID lookup with device identifiers read on the spot, and
 * wraps each pair in an IdResult. zip emits only once both sources have emitted, so the pair waits
 * for the OAID result.
 */
package app.deviceid;

import android.content.Context;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.Observable;

public abstract class IdLoader {
	public static Observable<IdResult> createIdObservable(Context context, String appId, boolean isJob, boolean isDevice) {
		BlockTracer2.enter(40532);
		// When isDevice is false, no SDK lookup runs and an MdidInfo with its default empty fields
		// is zipped instead; isJob decides whether the loader may ask for OAID permission.
		Observable<MdidInfo> oaidInfoObs = isDevice ? OaidLoader.fetchIds(context, appId, isJob) : Observable.just(new MdidInfo());
		Observable<IdentifierSet> deviceInfoObs = IdSource.loadIdentifiers(context);
		Observable<IdResult> observable = Observable.zip(oaidInfoObs, deviceInfoObs,
				(first, second) -> new IdResult((MdidInfo) first, (IdentifierSet) second))
				.flatMap(result -> Observable.just(result));
		BlockTracer2.exit(40532);
		return observable;
	}
}
