/*
 * Fetches the clone song list without any request argument, either through a callback call that
 * returns a Future or through a Kotlin Continuation call that returns Object.
 */
package fm.lizhi.ralrotec.content.idl.clonesong.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.clonesong.response.GetCloneSongListResponse;

import kotlin.coroutines.Continuation;

public interface CloneSongIdlService {
    Future getCloneSongList(MethodCallback<ITResponse<GetCloneSongListResponse>> method);

    Object getCloneSongList(Continuation result);
}
