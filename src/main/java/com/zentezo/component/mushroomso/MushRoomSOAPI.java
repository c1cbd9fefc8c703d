/*
 * Wraps a native library. The wrapper loads the library, creates one native object per instance
 * and forwards each operation to a private native method along with that object's handle. The
 * handle lives in nativeObjectRef: the constructor sets it and dispose clears it. Every public
 * operation checks the handle first and returns -1 or false without entering native code when it
 * is zero. The static initializer tries to load the library when the class loads, and loadSo
 * retries if that failed. Each public method other than the constructor brackets its work with
 * BlockTracer2 enter and exit calls that share one id, on every return path.
 */
package com.zentezo.component.mushroomso;

import android.content.Context;
import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class MushRoomSOAPI {

    //so lib
    private static final String soname = "mushroomso";
    /**
     * Becomes true once either the static initializer or loadSo has loaded the library, and stays
     * false if every attempt failed.
     */
    public static boolean loadSoStatus = false;

    static {
        // UnsatisfiedLinkError is caught as well as Exception because a missing library raises an
        // Error. Catching Exception alone would let that Error escape and fail class
        // initialization.
        try {
            System.loadLibrary(soname);
            loadSoStatus = true;
        } catch (Exception | UnsatisfiedLinkError lle) {
            lle.printStackTrace();
        }
    }
    private static String Tag = "MushRoomSO";
    /**
     * Returns whether the library is loaded and retries only when earlier attempts failed, so a
     * call after a success does no work. It tries the library name first, then an absolute path
     * built from the package name; the context is used only to build that path.
     */
    public static boolean loadSo(Context context) {
        BlockTracer2.enter(53754);
        if (!loadSoStatus) {
            try {
                System.loadLibrary(soname);
                loadSoStatus = true;
            } catch (Exception | UnsatisfiedLinkError le) {
                le.printStackTrace();
                try {
                    // For example, for a package named a.b the fallback loads
                    // /data/data/a.b/lib/libmushroomso.so.
                    String libPath =  "/data/data/"+ context.getPackageName()+"/lib/";
                    System.load(libPath + "lib" + soname + ".so");
                    loadSoStatus = true;
                } catch (Exception | UnsatisfiedLinkError lle) {
                    lle.printStackTrace();
                }
            }

        }
        boolean result = loadSoStatus;
        BlockTracer2.exit(53754);
        return result;
    }

    /**
     * Call loadSo and check that it returned true before constructing an instance. If the library
     * is not loaded, createNative throws UnsatisfiedLinkError.
     */
    public MushRoomSOAPI() {
        nativeObjectRef = createNative();
        Log.i(Tag,"native object ref:"+nativeObjectRef);
    }

    /**
     * Zeroing the handle after freeing it makes a second call, including the one from finalize, do
     * nothing. Later operations then take their no-object branch instead of passing a freed
     * handle.
     */
    public void dispose(){
        BlockTracer2.enter(53756);
        if(nativeObjectRef != 0){
            disposeNative(nativeObjectRef);
            nativeObjectRef = 0;
        }
        BlockTracer2.exit(53756);
    }

    /**
     * Calls dispose, so an instance that is dropped without dispose still has its native object
     * freed once the garbage collector finalizes it. It does not call super.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        BlockTracer2.enter(53755);
        dispose();
        BlockTracer2.exit(53755);
    }

    private native long createNative();
    private native void disposeNative(long ref);


    /**
     * Zero means there is no native object, either because createNative returned zero or because
     * dispose ran. The field is public and non-final, and every wrapper forwards whatever nonzero
     * value it holds.
     */
    public long nativeObjectRef = 0;


    /**
     * 初次设置基础信息
     */
    public int setupMushroomSO(Context context, String CNTDataMgrEncrypt) {
        BlockTracer2.enter(53757);
        // A zero handle means there is no native object. This method returns -1 in that case,
        // unlike the boolean wrappers, which return false.
        if(nativeObjectRef == 0){
            Log.e(Tag, "setupMushroomSO no native object");
            int result = -1;
            BlockTracer2.exit(53757);
            return result;
        }
        // Forwards to the native overload of the same name, which differs only by taking the
        // handle first, and passes its int result through unchanged.
        int result = setupMushroomSO(nativeObjectRef, context,  CNTDataMgrEncrypt);
        BlockTracer2.exit(53757);
        return result;
    }

    /**
     * 设置扩散孢子
     */
    public boolean setPublicSpores(PublicSporeInfo[] publics, OutputResult outResult) {
        BlockTracer2.enter(53758);
        if(nativeObjectRef == 0){
            Log.e(Tag, "setPublicSpores no native object");
            boolean result = false;
            BlockTracer2.exit(53758);
            return result;
        }
        boolean result = setPublicSpores(nativeObjectRef, publics,  outResult);
        BlockTracer2.exit(53758);
        return result;
    }

    /**
     * 设置扩散孢子的增量信息
     */
    public boolean setIncreasedPublicSpores(byte[] increasedSpores){
        BlockTracer2.enter(53759);
        if(nativeObjectRef == 0){
            Log.e(Tag, "setIncreasedPublicSpores no native object");
            boolean result = false;
            BlockTracer2.exit(53759);
            return result;
        }
        boolean result = setIncreasedPublicSpores(nativeObjectRef, increasedSpores);
        BlockTracer2.exit(53759);
        return result;
    }

    /**
     * Passes the spore index and outResult straight to native code, and returns false when there
     * is no native object.
     */
    public  boolean invalidatePublicSpore(String sporeIndex, OutputResult outResult){
        BlockTracer2.enter(53760);
        if(nativeObjectRef == 0){
            Log.e(Tag, "invalidatePublicSpore no native object");
            boolean result = false;
            BlockTracer2.exit(53760);
            return result;
        }
        boolean result = invalidatePublicSpore(nativeObjectRef, sporeIndex,  outResult);
        BlockTracer2.exit(53760);
        return result;
    }

    /**
     * 检查公钥是否可用
     */
    public boolean hasValidatePublicSpore(){
        BlockTracer2.enter(53761);
        if(nativeObjectRef == 0){
            Log.e(Tag, "hasValidatePublicSpore no native object");
            boolean result = false;
            BlockTracer2.exit(53761);
            return result;
        }
        boolean result = hasValidatePublicSpore(nativeObjectRef);
        BlockTracer2.exit(53761);
        return result;
    }
    /**
     * @param data 要加密的字节
     */
    public boolean increasePayload(byte[] data, int algoVersion, IncreaseInfo increaseInfo, OutputResult outResult){
        BlockTracer2.enter(53762);
        if(nativeObjectRef == 0){
            Log.e(Tag, "payload no native object");
            boolean result = false;
            BlockTracer2.exit(53762);
            return result;
        }
       // algoVersion goes through as a raw int. AlgoType's values are 1 and 2, but nothing here
       // checks or converts the argument.
       boolean result =  increasePayload(nativeObjectRef, data, algoVersion, increaseInfo, outResult);
        BlockTracer2.exit(53762);
        return result;
    }

    /**
     * 解密数据
     */
    public int reduceData(byte[] data, IncreaseInfo increaseInfo, OutputResult outResult){
        // Returns -1 when there is no native object. Otherwise it returns the native int as is;
        // ReduceResult defines codes 0 through 5, but no mapping to that enum happens here.
        BlockTracer2.enter(53763);
        if(nativeObjectRef == 0){
            Log.e(Tag, "decryptData no native object");
            int result = -1;
            BlockTracer2.exit(53763);
            return result;
        }
        int result = reduceData(nativeObjectRef, data, increaseInfo, outResult);
        BlockTracer2.exit(53763);
        return result;
    }

    /**
     * These are the native counterparts of the public wrappers. Each takes the handle from
     * createNative as its first argument.
     */
    private native int  setupMushroomSO(long ref, Context context, String  CNTDataMgrEncrypt );

    private native boolean setPublicSpores(long ref, PublicSporeInfo [] publics, OutputResult outResult);

    private native boolean  increasePayload(long ref, byte[] data,int algoVersion, IncreaseInfo iinfo, OutputResult outResult);

    private native int reduceData(long ref, byte[] data, IncreaseInfo result, OutputResult outResult);

    private native boolean setIncreasedPublicSpores(long ref, byte [] increasedSpores);

    private native  boolean invalidatePublicSpore(long ref, String sporeIndex, OutputResult outResult);
    private native boolean hasValidatePublicSpore(long ref);

}
