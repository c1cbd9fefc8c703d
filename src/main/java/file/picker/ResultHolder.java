/*
 * Base for operation results, carrying a success flag, an integer code, a count and an untyped
 * value, each set through a plain setter.
 */
package file.picker;

public abstract class ResultHolder {

    public boolean success;

    public int code;

    public int count;

    public Object value;

    public Object getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
