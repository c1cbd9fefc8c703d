package com.zentezo.quasafen.lthrift.service;

/**
 * The envelope of every IDL reply, {"code":0,"msg":"","data":{...}}, decoded by Gson into the
 * type the client's TypeToken names. Code 0 is success; a failed call is handed back with the
 * exception's code (or -1) and its message.
 */
public class ITResponse<T> {
    public int code;
    public String msg;
    public T data;
}
