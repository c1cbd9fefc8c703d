/*
 * Chooses, once at construction, which StringLookup serves configuration strings, and forwards
 * every lookup to it. The choice depends on a secret read from a string resource whose name
 * ResourcesUtils.getHashedResource derives, and which ActivityStackManager.decode turns back into
 * bytes.
 */
package security.resources;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import reader.StringLookup;

import java.io.UnsupportedEncodingException;

/**
 * 配置文件读取策略，封装特定的读取方案和兼容方案，对外提供同一个函数接口
 *
 */
public class ReaderStrategy {

    /**
     * 真正的阅读器实例
     */
    public final StringLookup reader;

    /**
     * 构造函数，用于获取真正的加解密阅读器实例
     *
     * @param context   上下文
     * @param modelName 资源所在的包名
     */
    public ReaderStrategy(final Context context, final String modelName) {
        // LegacyResourceReader is used when the secret is null or empty or the API level is below
        // 26; otherwise CryptoResourceReader is used. readSecret runs here, before reader is
        // assigned, and uses no instance state.
        reader = TextUtils.isEmpty(readSecret(context, modelName)) || Build.VERSION.SDK_INT < 26
                ? new LegacyResourceReader(context, modelName)
                : new CryptoResourceReader(context, modelName);
    }

    /**
     * 处理服务密钥信息
     *
     * @param context   上下文
     * @param modelName 资源所在的包名
     * @return 密钥信息
     */
    public final String readSecret(final Context context, final String modelName) {
        BlockTracer2.enter(59774);
        String secret = ResourcesUtils.getHashedResource(context, modelName, "agc_plugin_",
                "crypto");
        if (secret != null) {
            try {
                // The decoded bytes are read as UTF-8. If decode rejects the input with
                // IllegalArgumentException the method returns null, which makes the constructor
                // pick the legacy reader.
                secret = new String(ActivityStackManager.decode(secret), "utf-8");
                BlockTracer2.exit(59774);
                return secret;
            } catch (UnsupportedEncodingException | IllegalArgumentException exception) {
                Log.e("ReaderStrategy", "UnsupportedEncodingException" + exception.getMessage());
                BlockTracer2.exit(59774);
                return null;
            }
        }
        BlockTracer2.exit(59774);
        return null;
    }

    /**
     * 读取配置项的值
     *
     * @param key          配置项key值
     * @param defaultValue 配置项默认值
     * @return 配置项值
     */
    public String lookup(final String key, final String defaultValue) {
        BlockTracer2.enter(59775);
        String value = reader.getString(key, defaultValue);
        BlockTracer2.exit(59775);
        return value;
    }
}
