/*
 * Declares two parameterless remote reads, each as a Continuation form returning Object and a
 * callback form returning a Future.
 */
package fm.lizhi.ralrotec.platform.idl.config.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.platform.idl.config.response.GetAllVersionUpdateConfigResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface ConfigIdlService {

    Object getAllVersionUpdateConfig(Continuation cont);

    Future getAllVersionUpdateConfig(MethodCallback<ITResponse<GetAllVersionUpdateConfigResponse>> cb);

    Object getServerConfig(Continuation cont);

    /**
     * The result is a Map<String, String> rather than a response class, so the caller must
     * interpret any keys and values it reads.
     */
    Future getServerConfig(MethodCallback<ITResponse<Map<String, String>>> cb);
}
