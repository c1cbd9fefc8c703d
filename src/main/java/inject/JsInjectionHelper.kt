package inject

import android.content.Context
import jsbridge.JsBridgeConfig

/**
 * The page side of the bridge, injected into each page when it finishes loading.
 *
 * A page calls LizhiJSBridge.call(func, params, callback) and listens with
 * LizhiJSBridge.on(event, handler). Calls wait in a queue; the page asks the app to fetch it by
 * loading scheme://dispatch_message/, and the app's _fetchQueue() hands it back as
 * scheme://private/setresult/SCENE_FETCHQUEUE&<base64 of a JSON array of JSON messages>. The app
 * answers through _handleMessageFromLizhi and raises events through _triggerEventsByNameAndArg.
 */
object JsInjectionHelper {

    @JvmStatic
    fun getInjectionScripts(): String {
        val scheme = JsBridgeConfig.scheme
        return """javascript:(function(){
if(window.LizhiJSBridge){return;}
var queue=[],callbacks={},listeners={},seq=0,frame=null;
function send(url){if(!frame){frame=document.createElement('iframe');frame.style.display='none';document.documentElement.appendChild(frame);}frame.src=url;}
function fire(name,params){var list=listeners[name]||[];for(var i=0;i<list.length;i++){try{list[i](params);}catch(e){}}}
window.LizhiJSBridge={
call:function(func,params,callback){var id='cb_'+(++seq)+'_'+Date.now();if(callback){callbacks[id]=callback;}
queue.push(JSON.stringify({__msg_type:'call',func:func,params:params||{},__callback_id:id}));send('$scheme://dispatch_message/');},
on:function(name,handler){(listeners[name]=listeners[name]||[]).push(handler);},
_fetchQueue:function(){if(!queue.length){return;}var msgs=JSON.stringify(queue);queue=[];
send('$scheme://private/setresult/SCENE_FETCHQUEUE&'+btoa(unescape(encodeURIComponent(msgs))));},
_continueSetResult:function(){if(queue.length){send('$scheme://dispatch_message/');}},
_handleMessageFromLizhi:function(msg){var cb=callbacks[msg.__callback_id];if(cb){delete callbacks[msg.__callback_id];cb(msg.__params);}},
_triggerEventsByNameAndArg:function(name,params){fire(name,params);},
_triggerEvents:function(){fire('ready',{});}
};
})();"""
    }

    /**
     * Run after the injection; it answers whether the page now holds the bridge.
     */
    @JvmStatic
    fun getInjectionDefaultRHS(context: Context): String {
        return "javascript:(typeof window.LizhiJSBridge)"
    }
}
