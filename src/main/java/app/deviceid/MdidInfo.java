/*
 * Holds one OAID lookup result: two support flags, the three identifiers a supplier gives and a
 * status message. All fields are mutable, and OaidLoader fills them one by one before emitting the
 * object.
 */
package app.deviceid;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final  class MdidInfo {
  public boolean supported = false;
  public boolean limited   = false;
  /**
   * Strings start empty, not null, so an unfilled result still prints cleanly.
   */
  public String oaid       = "";
  public String vaid       = "";
  public String aaid       = "";
  /**
   * An empty errMsg counts as success in IdResult.getIsSuccess, as do the two result messages that
   * OaidLoader sets.
   */
  public String errMsg     = "";

  public String getAaid() {
    return aaid;
  }
  public String getOaid() {
    return oaid;
  }
  public String getVaid() {
    return vaid;
  }
  public boolean getSupported() {
    return this.supported;
  }


  public void setAaid(String aaid) {
    this.aaid = aaid;
  }

  public void setErrMsg(String msg) {
    this.errMsg = msg;
  }

  public void setLimited(boolean limited) {
    this.limited = limited;
  }

  public void setOaid( String oaid) {
    this.oaid = oaid;
  }

  public void setSupported(boolean supported) {
    this.supported = supported;
  }

  public void setVaid( String vaid) {
    this.vaid = vaid;
  }

  @Override
  public String toString() {
    BlockTracer2.enter(40886);
    // OaidLoader writes this summary to its debug log once onSupport has copied the supplier's
    // values.
    String value = "Mdid{"
        + "support=" + supported
        + ", limit=" + limited
        + ", OAID='" + oaid + '\''
        + ", VAID='" + vaid + '\''
        + ", AAID='" + aaid + '\''
        + ", errMsg='" + errMsg + '\''
        + '}';
    BlockTracer2.exit(40886);
    return value;
  }


  /** Whether the device supports OAID, as the OAID report reads it. */
  public boolean isSupported() {
    return supported;
  }
}
