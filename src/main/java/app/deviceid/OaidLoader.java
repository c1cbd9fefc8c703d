package app.deviceid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import device.identity.DeviceIdProvider;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.Observable;

import schedulers.SchedulerFactory;

/**
 * Runs one OAID lookup through the MSA SDK and publishes the result on a subject. init first sets
 * up the certificate and then the SDK, and this object is the listener the SDK calls back. Error
 * codes, the supplier callback, the permission callbacks and thrown errors all write into the
 * shared info object. Each of these paths ends in scheduleComplete, which emits info once and then
 * completes. Because the stream is a PublishSubject, it does not replay items, so a subscriber
 * that arrives after finishResult sees only the completion.
 */
public final class OaidLoader implements IIdentifierListener {
  /**
   * This static flag turns on logging for every instance and is also passed to InitSdk as its
   * debug flag.
   */
  public static boolean debugEnabled = false;
  public boolean requestPermission;
  public Context context;
  public Subject<MdidInfo> subject;
  /**
   * This flag is static, so once one loader has set up the certificate, later loaders skip that
   * step for the rest of the process.
   */
  public static boolean certReady = false;
  /**
   * The same object is updated in place by each callback and is what finishResult emits, so its
   * last state at emission time is what subscribers get.
   */
  public final MdidInfo info = new MdidInfo();

  static {
    // The native library loads when the class is first initialised, before any SDK call in this
    // class.
    System.loadLibrary("msaoaidsec");
  }

  public OaidLoader(Context context, boolean requestPermission) {
    this.context = context;
    this.requestPermission = requestPermission;
    this.subject = PublishSubject.create();
  }

  public static Observable<MdidInfo> fetchIds(Context context, String appId, boolean isJob) {
    BlockTracer2.enter(41175);
    // Each call makes a new loader with its own subject and info, so concurrent lookups share only
    // the static flags.
    Observable<MdidInfo> init = new OaidLoader(context, isJob).init(appId);
    BlockTracer2.exit(41175);
    return init;
  }

  private void onDelayed(Integer integer) {
    BlockTracer2.enter(41188);
    finishResult();
    BlockTracer2.exit(41188);
  }

  public final void finishResult() {
    BlockTracer2.enter(41185);
    // Emits and completes only while subject.hasComplete() is false. Otherwise it just logs.
    if (!subject.hasComplete()) {
      // hasComplete guards the emit, so a second scheduled completion only logs and never emits
      // info twice.
      subject.onNext(info);
      subject.onComplete();
      logInfo("complete");
    } else {
      logInfo("has complete");
    }
    BlockTracer2.exit(41185);
  }

  public final void scheduleComplete() {
    BlockTracer2.enter(41184);
    // Completion is emitted 50 ms later on the delivery scheduler rather than inline. A caller
    // that subscribes to the subject returned by init before then receives the item.
    Observable.just(1).delay(50L, TimeUnit.MILLISECONDS)
        .observeOn(SchedulerFactory.deliveryScheduler())
        .subscribe(value -> onDelayed((Integer) value));
    BlockTracer2.exit(41184);
  }

  public final String getIdSafely(DeviceIdProvider deviceIdProvider) {
    BlockTracer2.enter(41182);
    String value;
    // On the main looper, nextId runs on the background scheduler while this thread blocks for the
    // result. On any other thread, it is called directly.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      value = (String) Single.fromCallable(() -> {
        return deviceIdProvider.nextId();
      }).subscribeOn(SchedulerFactory.backgroundScheduler()).blockingGet();
      BlockTracer2.exit(41182);
      return value;
    } else {
      value = deviceIdProvider.nextId();
      BlockTracer2.exit(41182);
      return value;
    }
  }

  public final Observable<MdidInfo> init(String appId) {
    BlockTracer2.enter(41176);
    initSdk(appId);
    // At this point the subject has completed only if finishResult has already run. In that case
    // the extra scheduled completion does nothing but log.
    if (subject.hasComplete()) {
      scheduleComplete();
    }
    Observable<MdidInfo> stream = subject;
    BlockTracer2.exit(41176);
    return stream;
  }

  public final void handleErrorCode(int code) {
    BlockTracer2.enter(41180);
    IdSupplier idSupplier = new IdSupplierImpl();
    // For each of these five error codes, the message is set and onSupport is called with a new
    // IdSupplierImpl. The supplier's values are copied into info and completion is scheduled.
    if (code == 1008616) {
      info.setErrMsg("cert not init or check not pass");
      onSupport(idSupplier);
    } else if (code == 1008612) {
      info.setErrMsg("device not supported");
      onSupport(idSupplier);
    } else if (code == 1008613) {
      info.setErrMsg("failed to load config file");
      onSupport(idSupplier);
    } else if (code == 1008611) {
      info.setErrMsg("manufacturer not supported");
      onSupport(idSupplier);
    } else if (code == 1008615) {
      info.setErrMsg("sdk call error");
      onSupport(idSupplier);
    } else if (code == 1008614) {
      // The two result codes set only the message and schedule nothing, so completion depends on
      // the SDK calling onSupport on this listener.
      info.setErrMsg("result delay (async)");
    } else if (code == 1008610) {
      info.setErrMsg("result ok (sync)");
    } else {
      // An unrecognised code completes the stream at once, with the code kept in errMsg.
      logInfo("getDeviceIds: unknown code: " + code);
      info.setErrMsg("unknown code:" + code);
      scheduleComplete();
    }
    BlockTracer2.exit(41180);
  }

  public final void initCertWithRetry(Context context, DeviceIdProvider deviceIdProvider, int attempt) {
    BlockTracer2.enter(41181);
    logInfo("init cert count " + attempt);
    String pubKey;
    // Once certReady is true, the method does nothing.
    if (!certReady) {
      pubKey = getIdSafely(deviceIdProvider);
      if (!TextUtils.isEmpty(pubKey)) {
        boolean ret = MdidSdkHelper.InitCert(context, pubKey);
        if (ret) {
          // The certificate is ready, so the SDK-wide timeout is set to 5000 ms.
          int timeout = 5 * 1000;
          MdidSdkHelper.setGlobalTimeout(timeout);
          certReady = true;
        } else if (attempt < 3) {
          initCertWithRetry(context, deviceIdProvider, attempt + 1);
        } else {
          RuntimeException e = new RuntimeException("MdidSDK InitCert error");
          BlockTracer2.exit(41181);
          throw e;
        }
      } else if (attempt < 3) {
        initCertWithRetry(context, deviceIdProvider, attempt + 1);
      } else {
        RuntimeException e2 = new RuntimeException("MdidSDK InitCert error");
        BlockTracer2.exit(41181);
        throw e2;
      }

      // This line runs at each level of the recursion on the way back, so it is logged once per
      // try that returned.
      pubKey = "initSdk: cert init result:" + certReady;
      logInfo(pubKey);
    }
    BlockTracer2.exit(41181);
  }

  public final void initSdk(String appId) {
    BlockTracer2.enter(41178);
    logInfo("initSdk sdk version=" + MdidSdkHelper.SDK_VERSION_CODE);
    try {
      // Any throwable from the certificate setup or InitSdk is caught below. It becomes an errMsg,
      // and the stream still completes with info.
      initCertWithRetry(context, new DeviceIdProvider(context, appId), 0);
      runInitSdk();
    } catch (Throwable ex) {
      logError(ex);
      info.setErrMsg("initSdk error:" + ex);
      scheduleComplete();
    }
    BlockTracer2.exit(41178);
  }

  public final void logInfo(String text) {
    BlockTracer2.enter(41186);
    if (debugEnabled) {
      Log.i("OAID", text);
    }
    BlockTracer2.exit(41186);
  }

  public final void logError(Throwable ex) {
    BlockTracer2.enter(41187);
    if (debugEnabled) {
      Log.e("OAID", "OAID", ex);
    }
    BlockTracer2.exit(41187);
  }

  @Override
  public void onSupport(IdSupplier idSupplier) {
    BlockTracer2.enter(41177);
    String message = "MDID OnSupport supplier=" + idSupplier + ", current thread=" + Thread.currentThread().getName();
    logInfo(message);

    // A null supplier leaves info unchanged and goes straight to completion.
    if (idSupplier != null) {
      info.setSupported(idSupplier.isSupported());
      info.setLimited(idSupplier.isLimited());
      info.setOaid(idSupplier.getOAID());
      info.setVaid(idSupplier.getVAID());
      info.setAaid(idSupplier.getAAID());

      if (requestPermission) {
        if (idSupplier.isLimited() && idSupplier.isSupportRequestOAIDPermission()) {
          // The flag is cleared before asking, so a later onSupport from the re-run after a grant
          // goes on to completion instead of asking again.
          requestPermission = false;
          requestPermission();
          // Completion now depends on a permission callback rather than this method.
          BlockTracer2.exit(41177);
          return;
        }
      }
    }

    message = "MDID OnSupport complete, mdid = " + info;
    logInfo(message);
    scheduleComplete();
    BlockTracer2.exit(41177);
  }

  public final void requestPermission() {
    BlockTracer2.enter(41183);
    // Both denial paths record why and complete; a grant runs InitSdk again, which leads back
    // through handleErrorCode and onSupport.
    MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
      @Override
      public void onDenied(List<String> list) {
        BlockTracer2.enter(41006);
        info.setErrMsg("user denied");
        scheduleComplete();
        BlockTracer2.exit(41006);
      }

      @Override
      public void onAskAgain(List<String> list) {
        BlockTracer2.enter(41007);
        info.setErrMsg("user denied and does not ask again");
        scheduleComplete();
        BlockTracer2.exit(41007);
      }

      @Override
      public void onGranted(String[] permissions) {
        BlockTracer2.enter(41005);
        runInitSdk();
        BlockTracer2.exit(41005);
      }
    });
    BlockTracer2.exit(41183);
  }

  public final void runInitSdk() {
    BlockTracer2.enter(41179);
    // The returned code is passed to handleErrorCode, which decides whether completion is
    // scheduled here or left to onSupport.
    int errCode = MdidSdkHelper.InitSdk(context, debugEnabled, this);
    logInfo("InitSdk errCode = " + errCode);
    handleErrorCode(errCode);
    BlockTracer2.exit(41179);
  }
}
